// Stand-in for the app's backend, which can't be had: a small HTTP server on the loopback interface
// that answers every endpoint the app calls, each reply computed from the request, its own state
// (rooms, members, analytics events, uploads, keys, face records) and a small data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Paths are matched by their ending, so any base path the app's server
 * setting puts in front of them ("/", "/funapi/", ...) reaches the same endpoint. Success is
 * {"status":"SUCCESS",...}; a refusal is {"status":"FAIL","message":...}. File URLs in replies are
 * built from the request's own Host header. The data folder is stubs/backend/data under the working
 * folder (the project's).
 */
public class BackendServer {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    /** How many members a room admits; sent back as the room's "total". */
    public static final int ROOM_CAPACITY = 50;
    /** Lifetime of the temporary COS keys, in seconds. */
    public static final int KEY_LIFETIME = 1800;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir = new File("stubs/backend/data").getAbsoluteFile();
    private final File filesDir = new File(dataDir, "files");
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;
    private ExecutorService executor;

    // state
    private final List<String> requests = new ArrayList<>();
    private final List<JsonObject> events = new ArrayList<>();
    private final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();
    private final Map<String, JsonObject> keys = new LinkedHashMap<>();
    private final Map<String, JsonObject> faces = new LinkedHashMap<>();
    private int roomSeq = 100000;

    public BackendServer() {
        // app ApiService
        route("POST", "funapi/melzg/appVersion/latest", this::latestVersion);
        route("POST", "funapi/melzg/advertisement/adScreenListFront", this::splashList);
        route("POST", "behavior/getBehaviorData", this::trackEvent);
        route("POST", "funapi/sso/usersso/mobileMenuList", this::menuList);
        route("POST", "funapi/saasmanage/noAuthorized/queryExternalData", this::externalData);
        route("POST", "gateway/ipls/productSearchTag/tag", this::tags);
        route("POST", "funapi/melzg/advertisement/adListFront", this::adList);
        route("POST", "gateway/ipls/product/getLists", this::products);
        route("POST", "funapi/melzg/advertisement/adPopupListFront", this::adPopup);
        route("GET", "mobileapi/config/tpTencent/cos/sign/{bucket}", this::cosSign);
        route("POST", "lzgapi/config/tpAuthenticationRecord/authentication", this::faceAuthentication);
        route("POST", "lzgapi/config/tpTencentFacerecognition/getFaceId", this::faceId);
        route("POST", "lzgapi/config/tpTencentFacerecognition/saveResult", this::faceResult);
        route("POST", "melzg/rtcRoom/create", this::createRoom);
        route("GET", "melzg/rtcRoom/getOpeningRoom/{saasId}/{userId}", this::openingRooms);
        // liteav ApiService
        route("POST", "melzg/rtcRoom/closeRoom", this::closeRoom);
        route("POST", "melzg/rtcRoom/onlineMembers", this::onlineMembers);
        route("POST", "cbsmh/mh/mhThirdService/getWxAppletUrlLink", this::appletUrlLink);
        // WeChat's OAuth server (a sign-in service, reached through Constants.WX_API_URL)
        route("GET", "sns/oauth2/access_token", this::wxAccessToken);
    }

    // ---------------------------------------------------------------- lifecycle

    /** Binds to the loopback interface; port 0 takes any free port. */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started on port " + getPort());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        server.start();
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    // ---------------------------------------------------------------- accessors for tests

    /** "METHOD /raw/path" of every request received, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The analytics events posted to the behaviour endpoint, as parsed. */
    public synchronized List<JsonObject> events() {
        return copies(events);
    }

    /** Every room created, open or closed, in creation order. */
    public synchronized List<JsonObject> rooms() {
        return copies(rooms.values());
    }

    public synchronized JsonObject room(String id) {
        JsonObject room = rooms.get(id);
        return room == null ? null : room.deepCopy();
    }

    /**
     * A viewer joins a room (viewers come in through the room's web page, not through the app).
     * False when the room is unknown, closed or full; joining twice keeps one entry.
     */
    public synchronized boolean join(String roomId, String userId, String nickName, String headUrl) {
        JsonObject room = rooms.get(roomId);
        if (room == null || !"OPEN".equals(str(room, "roomStatus"))) {
            return false;
        }
        JsonArray members = room.getAsJsonArray("members");
        for (JsonElement m : members) {
            if (userId.equals(str(m.getAsJsonObject(), "userId"))) {
                return true;
            }
        }
        if (members.size() >= room.get("total").getAsInt()) {
            return false;
        }
        int joined = room.get("joined").getAsInt() + 1;
        members.add(obj("number", String.valueOf(joined), "userId", userId, "nickName", nickName, "headUrl", headUrl));
        room.addProperty("joined", joined);
        return true;
    }

    /** The bytes stored by a COS PUT, by path ("/cos/bucket/key") or full URL; null if none. */
    public synchronized byte[] upload(String path) {
        String p = decode(path.replaceFirst("^[a-zA-Z]+://[^/]+", ""));
        byte[] bytes = uploads.get(p);
        return bytes == null ? null : bytes.clone();
    }

    /** Face records: one per getFaceId, with the saved result; then authentication records. */
    public synchronized List<JsonObject> faces() {
        return copies(faces.values());
    }

    private static List<JsonObject> copies(Iterable<JsonObject> items) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : items) {
            list.add(o.deepCopy());
        }
        return list;
    }

    // ---------------------------------------------------------------- app: version, splash, analytics

    private Reply latestVersion(Call c) {
        JsonObject req = c.json();
        String appType = need(req, "appType");
        JsonObject record = readJson("version.json");
        String terminal = str(req, "terminal");
        File apk = new File(filesDir, str(record, "file"));
        // No record for this app type and terminal: success with no version (nothing to update).
        if (appType.equals(str(record, "appType")) && (terminal.isEmpty() || terminal.equals(str(record, "terminal")))
                && apk.isFile()) {
            return ok("lmAppVersion", obj("versionCode", record.get("versionCode"),
                    "minorVersion", str(record, "minorVersion"),
                    "requireUpdate", str(record, "requireUpdate"),
                    "information", str(record, "information"),
                    "downloadUrl", c.fileUrl(apk.getName())));
        }
        return ok(new JsonObject());
    }

    private Reply splashList(Call c) {
        JsonObject screen = readJson("splash.json");
        // Images are published for the platform splash.json names; any other platform gets none.
        File[] images = !str(screen, "platformCode").equals(str(c.json(), "platformCode")) ? new File[0]
                : new File(filesDir, "splash").listFiles((d, n) -> n.toLowerCase(Locale.ROOT).endsWith(".png"));
        // Lowest image first; the app picks the one whose height is nearest its screen's.
        Arrays.sort(images, (a, b) -> Integer.compare(pngSize(a)[1], pngSize(b)[1]));
        JsonArray list = new JsonArray();
        for (File f : images) {
            int[] size = pngSize(f);
            list.add(obj("id", sha1(readBytes(f)).substring(0, 16),
                    "specs", size[0] + "*" + size[1],
                    "imageUrl", c.fileUrl("splash/" + f.getName())));
        }
        screen.addProperty("url", c.absolute(str(screen, "url")));
        return ok(obj("applicationScreen", screen, "applicationScreenImageList", list));
    }

    private Reply trackEvent(Call c) {
        JsonObject event = c.json();
        need(event, "event");
        if (!event.has("properties") || !event.get("properties").isJsonObject()) {
            return fail("properties不能为空");
        }
        events.add(event);
        return ok("count", events.size());
    }

    // ---------------------------------------------------------------- app: DataService fetches (portal.json)

    private Reply menuList(Call c) {
        JsonObject req = c.json();
        String terminal = need(req, "terminal");
        boolean loggedIn = !str(req, "userId").isEmpty();
        JsonArray data = new JsonArray();
        for (JsonElement e : readJson("portal.json").getAsJsonArray("menus")) {
            JsonObject m = e.getAsJsonObject();
            if (terminal.equals(str(m, "terminal")) && (loggedIn || !m.get("needLogin").getAsBoolean())) {
                JsonObject item = m.deepCopy();
                item.addProperty("menuUrl", c.absolute(str(m, "menuUrl")));
                data.add(item);
            }
        }
        return ok("data", data);
    }

    private Reply externalData(Call c) {
        String type = need(c.json(), "businessType");
        JsonObject portal = readJson("portal.json");
        JsonObject platform = portal.getAsJsonObject("platform");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonArray docs = new JsonArray();
        for (JsonElement e : portal.getAsJsonArray("docs")) {
            JsonObject d = e.getAsJsonObject();
            File file = new File(filesDir, str(d, "file"));
            if (!type.equals(str(d, "businessType")) || !file.isFile()) {
                continue;
            }
            JsonObject prop = obj("$PLATFORM_TERMINAL_NAME$", str(platform, "terminalName"),
                    "$PROXY_LICENSE_ADDRESS$", str(platform, "registeredAddress"),
                    "$TENANT_NAME$", str(platform, "tenantName"),
                    "$ENTERPRISE_NAME$", str(platform, "enterpriseName"),
                    "$PUBLISH_DATE$", str(d, "publishDate"),
                    "$PLATFORM_NAME$", str(platform, "platformName"),
                    "$COMPANY_EMAIL$", str(platform, "email"));
            docs.add(obj("docType", str(d, "docType"),
                    "docName", str(d, "docName"),
                    "docPath", c.fileUrl(file.getName()),
                    "modifydate", fmt.format(new Date(file.lastModified())),
                    "versionNo", str(d, "versionNo"),
                    "publishDate", str(d, "publishDate"),
                    "propMap", prop));
        }
        JsonObject out = platform.deepCopy();
        out.add("smMobileDocumentDTOList", docs);
        return ok(out);
    }

    private Reply tags(Call c) {
        JsonObject req = c.json();
        String defineId = need(req, "defineId");
        boolean all = "1".equals(str(req, "allOrPart"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : readJson("portal.json").getAsJsonArray("tags")) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            if (defineId.equals(str(t, "tagDefinedId")) && (all || t.get("effectFlag").getAsInt() == 1)) {
                t.addProperty("saasId", str(req, "saasId"));
                t.addProperty("platformCode", str(req, "platformCode"));
                found.add(t);
            }
        }
        found.sort((a, b) -> Integer.compare(a.get("seq").getAsInt(), b.get("seq").getAsInt()));
        JsonArray data = new JsonArray();
        found.forEach(data::add);
        return ok(obj("code", 0, "msg", "共" + data.size() + "个标签", "data", data));
    }

    private Reply adList(Call c) {
        JsonObject req = c.json();
        if (!req.has("adCodes") || !req.get("adCodes").isJsonArray()) {
            return fail("adCodes不能为空");
        }
        JsonArray data = new JsonArray();
        for (JsonElement code : req.getAsJsonArray("adCodes")) {
            data.add(obj("adCode", code.getAsString(), "adList", ads(c, code.getAsString(), str(req, "adRole"))));
        }
        return ok("data", data);
    }

    private Reply adPopup(Call c) {
        JsonObject req = c.json();
        JsonArray found = ads(c, need(req, "adCode"), str(req, "adRole"));
        return ok("data", found.size() == 0 ? JsonNull.INSTANCE : found.get(0));
    }

    private JsonArray ads(Call c, String code, String role) {
        JsonArray list = new JsonArray();
        for (JsonElement e : readJson("portal.json").getAsJsonArray("ads")) {
            JsonObject a = e.getAsJsonObject();
            if (code.equals(str(a, "adCode")) && (role.isEmpty() || role.equals(str(a, "adRole")))) {
                list.add(obj("id", str(a, "id"), "adCode", code, "title", str(a, "title"),
                        "imageUrl", c.fileUrl(str(a, "image")), "linkUrl", c.absolute(str(a, "linkUrl"))));
            }
        }
        return list;
    }

    private Reply products(Call c) {
        JsonObject req = c.json();
        int pageNum = req.has("pageNum") ? req.get("pageNum").getAsInt() : 1;
        int pageSize = req.has("pageSize") ? req.get("pageSize").getAsInt() : 10;
        if (pageNum < 1 || pageSize < 1) {
            return fail("分页参数错误");
        }
        List<String> tagIds = new ArrayList<>();
        if (req.has("tagIds") && req.get("tagIds").isJsonArray()) {
            req.getAsJsonArray("tagIds").forEach(t -> tagIds.add(t.getAsString()));
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : readJson("portal.json").getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean match = tagIds.isEmpty();
            for (JsonElement t : p.getAsJsonArray("tagIds")) {
                match |= tagIds.contains(t.getAsString());
            }
            if (match) {
                JsonObject item = p.deepCopy();
                item.remove("image");
                item.addProperty("imageUrl", c.fileUrl(str(p, "image")));
                found.add(item);
            }
        }
        if ("1".equals(str(req, "sortedRule"))) {
            found.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i < found.size() && i < pageNum * pageSize; i++) {
            list.add(found.get(i));
        }
        return ok("data", obj("total", found.size(), "pageNum", pageNum, "pageSize", pageSize, "list", list));
    }

    // ---------------------------------------------------------------- cloud upload (COS)

    private Reply cosSign(Call c) {
        String bucket = c.group(1);
        if (bucket.trim().isEmpty()) {
            return fail("bucket不能为空");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject key = obj("bucket", bucket, "tmpSecretId", "AKID" + hex(16), "tmpSecretKey", hex(20),
                "token", hex(32), "startTime", now, "expiredTime", now + KEY_LIFETIME);
        keys.put(str(key, "token"), key);
        return ok(key.deepCopy());
    }

    /** PUT http://host/cos/bucket/key stores the body; GET serves it back. */
    private Reply cosObject(Call c) {
        String[] parts = c.path.split("/", 4); // "", "cos", bucket, key
        if (parts.length < 4 || parts[2].isEmpty() || parts[3].isEmpty()) {
            return fail(400, "路径应为/cos/<bucket>/<key>");
        }
        if ("PUT".equals(c.method)) {
            String token = c.header("x-cos-security-token");
            if (token != null) {
                JsonObject key = keys.get(token);
                if (key == null || !parts[2].equals(str(key, "bucket"))
                        || System.currentTimeMillis() / 1000 > key.get("expiredTime").getAsLong()) {
                    return fail(403, "临时密钥无效或已过期");
                }
            }
            uploads.put(c.path, c.body);
            return new Reply(200, "text/plain; charset=utf-8", new byte[0]);
        }
        byte[] bytes = uploads.get(c.path);
        if (bytes == null) {
            return fail(404, "对象不存在: " + c.path);
        }
        return Reply.bytes(c, contentType(c.path), bytes);
    }

    // ---------------------------------------------------------------- face check

    private Reply faceAuthentication(Call c) {
        JsonObject req = c.json();
        if (req.size() == 0) {
            return fail("认证参数不能为空");
        }
        String id = "auth-" + (faces.size() + 1);
        faces.put(id, obj("id", id, "kind", "authentication", "request", req, "time", System.currentTimeMillis()));
        return ok("id", id);
    }

    private Reply faceId(Call c) {
        JsonObject req = c.json();
        if (req.size() == 0) {
            return fail("人脸核身参数不能为空");
        }
        String faceId = "face-" + hex(8);
        String orderNo = "order" + System.currentTimeMillis() + (faces.size() + 1);
        faces.put(faceId, obj("faceId", faceId, "orderNo", orderNo, "kind", "face", "request", req));
        return ok(obj("faceId", faceId, "orderNo", orderNo));
    }

    private Reply faceResult(Call c) {
        JsonObject req = c.json();
        JsonObject record = faces.get(str(req, "faceId"));
        if (record == null) {
            for (JsonObject r : faces.values()) {
                if (!str(req, "orderNo").isEmpty() && str(req, "orderNo").equals(str(r, "orderNo"))) {
                    record = r;
                }
            }
        }
        if (record == null) {
            return fail("未找到人脸核身记录");
        }
        record.add("result", req);
        return ok(obj("faceId", str(record, "faceId"), "orderNo", str(record, "orderNo")));
    }

    /** WeChat's code exchange: the tokens and ids are made from the code; WeChat's error form without one. */
    private Reply wxAccessToken(Call c) {
        // Only code is read here: appid, secret and grant_type are never checked, and any
        // non-empty code succeeds. WeChat's endpoint rejects an invalid or already used code.
        String code = c.query("code");
        if (code.isEmpty()) {
            return json(200, obj("errcode", 41008, "errmsg", "missing code"));
        }
        String made = sha1(code.getBytes(StandardCharsets.UTF_8));
        return json(200, obj("access_token", "AT" + made, "expires_in", 7200, "refresh_token", "RT" + made,
                "openid", "o" + made.substring(0, 27), "scope", "snsapi_userinfo", "unionid", "u" + made.substring(13)));
    }

    // ---------------------------------------------------------------- rooms

    /** Room calls carry the caller in the userId, saasId and token headers. */
    private static void needHeaders(Call c) {
        for (String h : new String[]{"userId", "saasId", "token"}) {
            if (c.header(h) == null || c.header(h).isEmpty()) {
                throw new Refused(h + "不能为空");
            }
        }
    }

    private Reply createRoom(Call c) {
        needHeaders(c);
        JsonObject req = c.json();
        String userId = str(req, "userId");
        String saasId = str(req, "saasId");
        if (!userId.equals(c.header("userId")) || !saasId.equals(c.header("saasId"))) {
            return fail("请求参数与请求头的用户不一致");
        }
        String id = String.valueOf(++roomSeq);
        rooms.put(id, obj("id", id, "saasId", saasId, "userId", userId,
                "operator", str(req, "operator"),
                "agentCode", str(req, "agentCode"),
                "platformCode", str(req, "platformCode"),
                "rtcAppointmentId", str(req, "rtcAppointmentId"),
                "total", ROOM_CAPACITY,
                "roomStatus", "OPEN",
                "createTime", System.currentTimeMillis(),
                "joined", 0,
                "members", new JsonArray()));
        return ok(obj("id", id, "total", ROOM_CAPACITY));
    }

    private Reply openingRooms(Call c) {
        needHeaders(c);
        JsonArray ids = new JsonArray();
        for (JsonObject room : rooms.values()) {
            if ("OPEN".equals(str(room, "roomStatus")) && c.group(1).equals(str(room, "saasId"))
                    && c.group(2).equals(str(room, "userId"))) {
                ids.add(str(room, "id"));
            }
        }
        return ok("ids", ids);
    }

    private Reply closeRoom(Call c) {
        needHeaders(c);
        JsonObject req = c.json();
        JsonObject room = rooms.get(str(req, "id"));
        if (room == null) {
            return fail("房间不存在: " + str(req, "id"));
        }
        if (!str(room, "saasId").equals(c.header("saasId"))) {
            return fail("无权关闭该房间");
        }
        if (!"OPEN".equals(str(room, "roomStatus"))) {
            return fail("房间已关闭");
        }
        room.addProperty("roomStatus", "CLOSED");
        room.addProperty("closedBy", str(req, "operator"));
        room.addProperty("closeTime", System.currentTimeMillis());
        room.add("members", new JsonArray());
        return ok("id", str(room, "id"));
    }

    private Reply onlineMembers(Call c) {
        JsonObject req = c.json();
        String id = str(req, "id").isEmpty() ? str(req, "roomId") : str(req, "id");
        JsonObject room = rooms.get(id);
        if (room == null) {
            return fail("房间不存在: " + id);
        }
        JsonArray members = room.getAsJsonArray("members");
        return ok(obj("id", id, "total", room.get("total").getAsInt(), "onlineCount", members.size(),
                "memberList", members.deepCopy()));
    }

    // ---------------------------------------------------------------- sharing

    private Reply appletUrlLink(Call c) {
        JsonObject req = c.json();
        String path = need(req, "path");
        String query = str(req, "query");
        return ok("urlLink", c.absolute("/applet/" + path.replaceFirst("^/", "")
                + (query.isEmpty() ? "" : "?" + query)));
    }

    // ---------------------------------------------------------------- files from the data folder

    private Reply dataFile(Call c) {
        String rel = decode(c.path.substring("/files/".length()));
        try {
            File root = filesDir.getCanonicalFile();
            File f = new File(root, rel).getCanonicalFile();
            if (!f.getPath().startsWith(root.getPath() + File.separator) || !f.isFile()) {
                return fail(404, "文件不存在: " + rel);
            }
            return Reply.bytes(c, contentType(f.getName()), Files.readAllBytes(f.toPath()));
        } catch (IOException e) {
            return fail(404, "文件不存在: " + rel);
        }
    }

    // ---------------------------------------------------------------- plumbing

    private interface Handler {
        Reply handle(Call c);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    /** A refusal of the request, answered as {"status":"FAIL","message":...}. */
    private static final class Refused extends RuntimeException {
        Refused(String message) {
            super(message, null, false, false);
        }
    }

    /** path is relative as in ApiService; {name} matches one path segment. */
    private void route(String method, String path, Handler handler) {
        String regex = "(?:^|/)" + path.replaceAll("\\{[^/]+\\}", "([^/]+)") + "$";
        routes.add(new Route(method, Pattern.compile(regex), handler));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Call c = new Call(ex);
            synchronized (this) {
                requests.add(c.method + " " + c.rawPath);
                reply = answer(c);
            }
        } catch (Refused e) {
            reply = fail(e.getMessage());
        } catch (RuntimeException | IOException e) {
            reply = fail(500, "服务器内部错误: " + e);
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply answer(Call c) {
        boolean get = "GET".equals(c.method);
        if (c.path.startsWith("/files/") && get) {
            return dataFile(c);
        }
        if (c.path.startsWith("/cos/") && (get || "PUT".equals(c.method))) {
            return cosObject(c);
        }
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(c.rawPath); // raw, so an encoded "/" stays inside its segment
            if (m.find()) {
                if (!r.method.equals(c.method)) {
                    return fail(405, "不支持的请求方法: " + c.method);
                }
                c.matcher = m;
                return r.handler.handle(c);
            }
        }
        return fail(404, "接口不存在: " + c.path);
    }

    /** One request: method, decoded path, headers, body. */
    private final class Call {
        final HttpExchange ex;
        final String method;
        final String path;
        final String rawPath;
        final byte[] body;
        Matcher matcher;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            this.method = ex.getRequestMethod();
            this.path = ex.getRequestURI().getPath();
            this.rawPath = ex.getRequestURI().getRawPath();
            this.body = ex.getRequestBody().readAllBytes();
        }

        String group(int i) {
            return decode(matcher.group(i));
        }

        /** A query parameter, decoded; "" when absent. */
        String query(String name) {
            String q = ex.getRequestURI().getRawQuery();
            for (String pair : q == null ? new String[0] : q.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return decode(pair.substring(name.length() + 1));
                }
            }
            return "";
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object; the request is refused when it is not one. */
        JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    return e.getAsJsonObject();
                }
            } catch (RuntimeException e) {
                // refused below
            }
            throw new Refused("请求参数不是JSON");
        }

        String host() {
            String host = header("Host");
            return host == null || host.isEmpty() ? "localhost:" + getPort() : host;
        }

        /** "/x" becomes http://host/x; absolute URLs stay. */
        String absolute(String url) {
            return url.startsWith("/") ? "http://" + host() + url : url;
        }

        String fileUrl(String rel) {
            return absolute("/files/" + rel);
        }
    }

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        /** Whole bytes, or the part asked for by a "Range: bytes=a-" or "bytes=a-b" header (206). */
        static Reply bytes(Call c, String type, byte[] all) {
            String range = c.header("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
            Reply r;
            if (m == null || !m.matches()) {
                r = new Reply(200, type, all);
            } else {
                int len = all.length;
                int from = Integer.parseInt(m.group(1));
                int to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Integer.parseInt(m.group(2)));
                if (from >= len || from > to) {
                    r = new Reply(416, type, new byte[0]);
                    r.headers.put("Content-Range", "bytes */" + len);
                    return r;
                }
                r = new Reply(206, type, Arrays.copyOfRange(all, from, to + 1));
                r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
            }
            r.headers.put("Accept-Ranges", "bytes");
            return r;
        }
    }

    /** A JSON object of key, value pairs (values: JsonElement, Number, String or null). */
    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive((String) v));
        }
        return o;
    }

    private static Reply ok(String key, Object value) {
        return ok(obj(key, value));
    }

    private static Reply ok(JsonObject out) {
        JsonObject body = obj("status", SUCCESS);
        for (Map.Entry<String, JsonElement> e : out.entrySet()) {
            if (!"status".equals(e.getKey())) {
                body.add(e.getKey(), e.getValue());
            }
        }
        return json(200, body);
    }

    private static Reply fail(String message) {
        return fail(200, message);
    }

    private static Reply fail(int code, String message) {
        return json(code, obj("status", FAIL, "message", message));
    }

    private static Reply json(int code, JsonObject body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A record file of the data folder. */
    private JsonObject readJson(String name) {
        return JsonParser.parseString(new String(readBytes(new File(dataDir, name)), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Width and height from a PNG's IHDR (big-endian ints at bytes 16 and 20). */
    private static int[] pngSize(File f) {
        byte[] png = readBytes(f);
        int[] size = new int[2];
        for (int i = 0; i < 8; i++) {
            size[i / 4] = (size[i / 4] << 8) | (png[16 + i] & 0xff);
        }
        return size;
    }

    private static byte[] readBytes(File f) {
        try {
            return Files.readAllBytes(f.toPath());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + f, e);
        }
    }

    /** A member's text, "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A member's text; the request is refused when it is empty. */
    private static String need(JsonObject o, String key) {
        String value = str(o, key);
        if (value.isEmpty()) {
            throw new Refused(key + "不能为空");
        }
        return value;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return toHex(b);
    }

    private static String sha1(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String contentType(String name) {
        String ext = name.toLowerCase(Locale.ROOT).substring(name.lastIndexOf('.') + 1);
        Map<String, String> types = new LinkedHashMap<>();
        types.put("png", "image/png");
        types.put("jpg", "image/jpeg");
        types.put("pdf", "application/pdf");
        types.put("apk", "application/vnd.android.package-archive");
        types.put("html", "text/html; charset=utf-8");
        types.put("mp4", "video/mp4");
        types.put("xmind", "application/zip");
        return types.getOrDefault(ext, "application/octet-stream");
    }
}

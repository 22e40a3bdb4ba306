// Stand-in for the app's backend, which can't be had: a small HTTP server on the loopback interface
// that answers every endpoint the app calls, each reply computed from the request, its own state
// (rooms, members, analytics events, uploads, keys, face and call records) and a small data folder.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
 * built from the request's own Host header.
 */
public class BackendServer {
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    /** How many members a room admits; sent back as the room's "total". */
    public static final int ROOM_CAPACITY = 50;
    /** Lifetime of the temporary COS keys, in seconds. */
    public static final int KEY_LIFETIME = 1800;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final File filesDir;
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
    private final List<JsonObject> callRecords = new ArrayList<>();
    private final List<JsonObject> reads = new ArrayList<>();
    private final Map<String, JsonObject> shares = new LinkedHashMap<>();
    private int roomSeq = 100000;

    /** Data folder from the system property backend.data, else stubs/backend/data or data under the working folder. */
    public BackendServer() {
        this(defaultDataDir());
    }

    public BackendServer(File dataDir) {
        this.dataDir = dataDir.getAbsoluteFile();
        this.filesDir = new File(this.dataDir, "files");
        // app ApiService
        route("POST", "funapi/melzg/appVersion/latest", this::latestVersion);
        route("POST", "funapi/melzg/advertisement/adScreenListFront", this::splashList);
        route("POST", "behavior/getBehaviorData", this::trackEvent);
        route("POST", "funapi/funzg/funzg/funCallRecord/{path}", this::callRecord);
        route("POST", "funapi/funzg/funshare/share/cRead/appRead", this::appRead);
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
        route("GET", "melzg/melzg/config/getDomainName", this::domainName);
        // liteav ApiService
        route("POST", "melzg/rtcRoom/closeRoom", this::closeRoom);
        route("GET", "melzg/rtcRoom/info/{id}", this::roomInfo);
        route("POST", "melzg/rtcRoom/onlineMembers", this::onlineMembers);
        route("POST", "funshare/share/uShare/sharing", this::sharing);
        route("POST", "funshare/share/uShare/setShareUrl", this::setShareUrl);
        route("POST", "cbsmh/mh/mhThirdService/getWxAppletUrlLink", this::appletUrlLink);
    }

    private static File defaultDataDir() {
        String prop = System.getProperty("backend.data");
        if (prop != null && !prop.isEmpty()) {
            return new File(prop);
        }
        File inProject = new File("stubs/backend/data");
        return inProject.isDirectory() ? inProject : new File("data");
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
        JsonObject member = new JsonObject();
        member.addProperty("number", String.valueOf(room.get("joined").getAsInt() + 1));
        member.addProperty("userId", userId);
        member.addProperty("nickName", nickName);
        member.addProperty("headUrl", headUrl);
        room.addProperty("joined", room.get("joined").getAsInt() + 1);
        members.add(member);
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

    public synchronized List<JsonObject> callRecords() {
        return copies(callRecords);
    }

    public synchronized List<JsonObject> reads() {
        return copies(reads);
    }

    public synchronized List<JsonObject> shares() {
        return copies(shares.values());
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
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String appType = str(req, "appType");
        if (appType.isEmpty()) {
            return fail("appType不能为空");
        }
        JsonObject record = readJson("version.json");
        JsonObject out = new JsonObject();
        String terminal = str(req, "terminal");
        File apk = new File(filesDir, str(record, "file"));
        // No record for this app type and terminal: success with no version (nothing to update).
        if (appType.equals(str(record, "appType")) && (terminal.isEmpty() || terminal.equals(str(record, "terminal")))
                && apk.isFile()) {
            JsonObject v = new JsonObject();
            v.add("versionCode", record.get("versionCode"));
            v.addProperty("minorVersion", str(record, "minorVersion"));
            v.addProperty("requireUpdate", str(record, "requireUpdate"));
            v.addProperty("information", str(record, "information"));
            v.addProperty("downloadUrl", c.fileUrl(apk.getName()));
            out.add("lmAppVersion", v);
        }
        return ok(out);
    }

    private Reply splashList(Call c) {
        if (c.json() == null) {
            return fail("请求参数不是JSON");
        }
        File[] images = new File(filesDir, "splash").listFiles((d, n) -> n.toLowerCase(Locale.ROOT).endsWith(".png"));
        if (images == null || images.length == 0) {
            return fail("暂无开屏图片");
        }
        // Lowest image first; the app picks the one whose height is nearest its screen's.
        Arrays.sort(images, (a, b) -> Integer.compare(pngSize(a)[1], pngSize(b)[1]));
        JsonArray list = new JsonArray();
        for (File f : images) {
            int[] size = pngSize(f);
            JsonObject item = new JsonObject();
            item.addProperty("id", sha1(readBytes(f)).substring(0, 16));
            item.addProperty("specs", size[0] + "*" + size[1]);
            item.addProperty("imageUrl", c.fileUrl("splash/" + f.getName()));
            list.add(item);
        }
        JsonObject screen = readJson("splash.json");
        screen.addProperty("url", c.absolute(str(screen, "url")));
        JsonObject out = new JsonObject();
        out.add("applicationScreen", screen);
        out.add("applicationScreenImageList", list);
        return ok(out);
    }

    private Reply trackEvent(Call c) {
        JsonObject event = c.json();
        if (event == null) {
            return fail("事件数据不是JSON");
        }
        if (str(event, "event").isEmpty()) {
            return fail("event不能为空");
        }
        if (!event.has("properties") || !event.get("properties").isJsonObject()) {
            return fail("properties不能为空");
        }
        events.add(event);
        JsonObject out = new JsonObject();
        out.addProperty("count", events.size());
        return ok(out);
    }

    private Reply callRecord(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        if (str(req, "sessionId").isEmpty()) {
            return fail("sessionId不能为空");
        }
        req.addProperty("path", c.group(1));
        req.addProperty("id", String.valueOf(callRecords.size() + 1));
        callRecords.add(req);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(req, "id"));
        return ok(out);
    }

    private Reply appRead(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        req.addProperty("readTime", System.currentTimeMillis());
        reads.add(req);
        JsonObject out = new JsonObject();
        out.addProperty("readTime", req.get("readTime").getAsLong());
        return ok(out);
    }

    private Reply domainName(Call c) {
        JsonObject out = new JsonObject();
        out.addProperty("domainName", c.absolute("/"));
        return ok(out);
    }

    // ---------------------------------------------------------------- app: DataService fetches (portal.json)

    private Reply menuList(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String terminal = str(req, "terminal");
        if (terminal.isEmpty()) {
            return fail("terminal不能为空");
        }
        boolean loggedIn = !str(req, "userId").isEmpty();
        JsonArray data = new JsonArray();
        for (JsonElement e : array(readJson("portal.json"), "menus")) {
            JsonObject m = e.getAsJsonObject();
            if (terminal.equals(str(m, "terminal")) && (loggedIn || !m.get("needLogin").getAsBoolean())) {
                JsonObject item = m.deepCopy();
                item.addProperty("menuUrl", c.absolute(str(m, "menuUrl")));
                data.add(item);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    private Reply externalData(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String type = str(req, "businessType");
        if (type.isEmpty()) {
            return fail("businessType不能为空");
        }
        JsonObject portal = readJson("portal.json");
        JsonObject platform = portal.has("platform") ? portal.getAsJsonObject("platform") : new JsonObject();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        JsonArray docs = new JsonArray();
        for (JsonElement e : array(portal, "docs")) {
            JsonObject d = e.getAsJsonObject();
            File file = new File(filesDir, str(d, "file"));
            if (!type.equals(str(d, "businessType")) || !file.isFile()) {
                continue;
            }
            JsonObject doc = new JsonObject();
            doc.addProperty("docType", str(d, "docType"));
            doc.addProperty("docName", str(d, "docName"));
            doc.addProperty("docPath", c.fileUrl(file.getName()));
            doc.addProperty("modifydate", fmt.format(new Date(file.lastModified())));
            doc.addProperty("versionNo", str(d, "versionNo"));
            doc.addProperty("publishDate", str(d, "publishDate"));
            JsonObject prop = new JsonObject();
            prop.addProperty("$PLATFORM_TERMINAL_NAME$", str(platform, "terminalName"));
            prop.addProperty("$PROXY_LICENSE_ADDRESS$", str(platform, "registeredAddress"));
            prop.addProperty("$TENANT_NAME$", str(platform, "tenantName"));
            prop.addProperty("$ENTERPRISE_NAME$", str(platform, "enterpriseName"));
            prop.addProperty("$PUBLISH_DATE$", str(d, "publishDate"));
            prop.addProperty("$PLATFORM_NAME$", str(platform, "platformName"));
            prop.addProperty("$COMPANY_EMAIL$", str(platform, "email"));
            doc.add("propMap", prop);
            docs.add(doc);
        }
        JsonObject out = platform.deepCopy();
        out.add("smMobileDocumentDTOList", docs);
        return ok(out);
    }

    private Reply tags(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String defineId = str(req, "defineId");
        if (defineId.isEmpty()) {
            return fail("defineId不能为空");
        }
        boolean all = "1".equals(str(req, "allOrPart"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : array(readJson("portal.json"), "tags")) {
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
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.addProperty("msg", "共" + data.size() + "个标签");
        out.add("data", data);
        return ok(out);
    }

    private Reply adList(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        if (!req.has("adCodes") || !req.get("adCodes").isJsonArray()) {
            return fail("adCodes不能为空");
        }
        JsonArray data = new JsonArray();
        for (JsonElement code : req.getAsJsonArray("adCodes")) {
            JsonObject group = new JsonObject();
            group.addProperty("adCode", code.getAsString());
            group.add("adList", ads(c, code.getAsString(), str(req, "adRole")));
            data.add(group);
        }
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    private Reply adPopup(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String code = str(req, "adCode");
        if (code.isEmpty()) {
            return fail("adCode不能为空");
        }
        JsonArray found = ads(c, code, str(req, "adRole"));
        JsonObject out = new JsonObject();
        out.add("data", found.size() == 0 ? JsonNull.INSTANCE : found.get(0));
        return ok(out);
    }

    private JsonArray ads(Call c, String code, String role) {
        JsonArray list = new JsonArray();
        for (JsonElement e : array(readJson("portal.json"), "ads")) {
            JsonObject a = e.getAsJsonObject();
            if (code.equals(str(a, "adCode")) && (role.isEmpty() || role.equals(str(a, "adRole")))) {
                JsonObject ad = new JsonObject();
                ad.addProperty("id", str(a, "id"));
                ad.addProperty("adCode", code);
                ad.addProperty("title", str(a, "title"));
                ad.addProperty("imageUrl", c.fileUrl(str(a, "image")));
                ad.addProperty("linkUrl", c.absolute(str(a, "linkUrl")));
                list.add(ad);
            }
        }
        return list;
    }

    private Reply products(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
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
        for (JsonElement e : array(readJson("portal.json"), "products")) {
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
        JsonObject data = new JsonObject();
        data.addProperty("total", found.size());
        data.addProperty("pageNum", pageNum);
        data.addProperty("pageSize", pageSize);
        data.add("list", list);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    // ---------------------------------------------------------------- cloud upload (COS)

    private Reply cosSign(Call c) {
        String bucket = c.group(1);
        if (bucket.trim().isEmpty()) {
            return fail("bucket不能为空");
        }
        long now = System.currentTimeMillis() / 1000;
        JsonObject key = new JsonObject();
        key.addProperty("bucket", bucket);
        key.addProperty("tmpSecretId", "AKID" + hex(16));
        key.addProperty("tmpSecretKey", hex(20));
        key.addProperty("token", hex(32));
        key.addProperty("startTime", now);
        key.addProperty("expiredTime", now + KEY_LIFETIME);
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
            Reply r = new Reply(200, "text/plain; charset=utf-8", new byte[0]);
            r.headers.put("ETag", "\"" + md5(c.body) + "\"");
            return r;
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
        if (req == null || req.size() == 0) {
            return fail("认证参数不能为空");
        }
        String id = "auth-" + (faces.size() + 1);
        JsonObject record = new JsonObject();
        record.addProperty("id", id);
        record.addProperty("kind", "authentication");
        record.add("request", req);
        record.addProperty("time", System.currentTimeMillis());
        faces.put(id, record);
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return ok(out);
    }

    private Reply faceId(Call c) {
        JsonObject req = c.json();
        if (req == null || req.size() == 0) {
            return fail("人脸核身参数不能为空");
        }
        String faceId = "face-" + hex(8);
        String orderNo = "order" + System.currentTimeMillis() + (faces.size() + 1);
        JsonObject record = new JsonObject();
        record.addProperty("faceId", faceId);
        record.addProperty("orderNo", orderNo);
        record.addProperty("kind", "face");
        record.add("request", req);
        faces.put(faceId, record);
        JsonObject out = new JsonObject();
        out.addProperty("faceId", faceId);
        out.addProperty("orderNo", orderNo);
        return ok(out);
    }

    private Reply faceResult(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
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
        JsonObject out = new JsonObject();
        out.addProperty("faceId", str(record, "faceId"));
        out.addProperty("orderNo", str(record, "orderNo"));
        return ok(out);
    }

    // ---------------------------------------------------------------- rooms

    /** Room calls carry the caller in the userId, saasId and token headers. */
    private String missingHeader(Call c) {
        for (String h : new String[]{"userId", "saasId", "token"}) {
            if (c.header(h) == null || c.header(h).isEmpty()) {
                return h + "不能为空";
            }
        }
        return null;
    }

    private Reply createRoom(Call c) {
        String missing = missingHeader(c);
        if (missing != null) {
            return fail(missing);
        }
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String userId = str(req, "userId");
        String saasId = str(req, "saasId");
        if (!userId.equals(c.header("userId")) || !saasId.equals(c.header("saasId"))) {
            return fail("请求参数与请求头的用户不一致");
        }
        JsonObject room = new JsonObject();
        room.addProperty("id", String.valueOf(++roomSeq));
        room.addProperty("saasId", saasId);
        room.addProperty("userId", userId);
        room.addProperty("operator", str(req, "operator"));
        room.addProperty("agentCode", str(req, "agentCode"));
        room.addProperty("platformCode", str(req, "platformCode"));
        room.addProperty("rtcAppointmentId", str(req, "rtcAppointmentId"));
        room.addProperty("total", ROOM_CAPACITY);
        room.addProperty("roomStatus", "OPEN");
        room.addProperty("createTime", System.currentTimeMillis());
        room.addProperty("joined", 0);
        room.add("members", new JsonArray());
        rooms.put(str(room, "id"), room);
        JsonObject out = new JsonObject();
        out.addProperty("id", str(room, "id"));
        out.addProperty("total", ROOM_CAPACITY);
        return ok(out);
    }

    private Reply openingRooms(Call c) {
        String missing = missingHeader(c);
        if (missing != null) {
            return fail(missing);
        }
        JsonArray ids = new JsonArray();
        for (JsonObject room : rooms.values()) {
            if ("OPEN".equals(str(room, "roomStatus")) && c.group(1).equals(str(room, "saasId"))
                    && c.group(2).equals(str(room, "userId"))) {
                ids.add(str(room, "id"));
            }
        }
        JsonObject out = new JsonObject();
        out.add("ids", ids);
        return ok(out);
    }

    private Reply closeRoom(Call c) {
        String missing = missingHeader(c);
        if (missing != null) {
            return fail(missing);
        }
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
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
        JsonObject out = new JsonObject();
        out.addProperty("id", str(room, "id"));
        return ok(out);
    }

    private Reply roomInfo(Call c) {
        JsonObject room = rooms.get(c.group(1));
        if (room == null) {
            return fail("房间不存在: " + c.group(1));
        }
        return ok(room.deepCopy());
    }

    private Reply onlineMembers(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String id = str(req, "id").isEmpty() ? str(req, "roomId") : str(req, "id");
        JsonObject room = rooms.get(id);
        if (room == null) {
            return fail("房间不存在: " + id);
        }
        JsonArray members = room.getAsJsonArray("members");
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        out.addProperty("total", room.get("total").getAsInt());
        out.addProperty("onlineCount", members.size());
        out.add("memberList", members.deepCopy());
        return ok(out);
    }

    // ---------------------------------------------------------------- sharing

    private Reply setShareUrl(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        if (str(req, "shareUrl").isEmpty()) {
            return fail("shareUrl不能为空");
        }
        String shareId = str(req, "shareId").isEmpty() ? "share-" + (shares.size() + 1) : str(req, "shareId");
        JsonObject share = req.deepCopy();
        share.addProperty("shareId", shareId);
        share.addProperty("time", System.currentTimeMillis());
        shares.put(shareId, share);
        JsonObject out = new JsonObject();
        out.addProperty("shareId", shareId);
        return ok(out);
    }

    private Reply sharing(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        JsonObject share = shares.get(str(req, "shareId"));
        if (share == null) {
            return fail("分享信息不存在: " + str(req, "shareId"));
        }
        return ok(share.deepCopy());
    }

    private Reply appletUrlLink(Call c) {
        JsonObject req = c.json();
        if (req == null) {
            return fail("请求参数不是JSON");
        }
        String path = str(req, "path");
        if (path.isEmpty()) {
            return fail("path不能为空");
        }
        String query = str(req, "query");
        JsonObject out = new JsonObject();
        out.addProperty("urlLink", c.absolute("/applet/" + path.replaceFirst("^/", "")
                + (query.isEmpty() ? "" : "?" + query)));
        return ok(out);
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
        } catch (RuntimeException | IOException e) {
            reply = fail(500, "服务器内部错误: " + e);
        }
        try {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            ex.getResponseHeaders().set("Content-Type", reply.type);
            if ("HEAD".equals(ex.getRequestMethod())) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
                ex.sendResponseHeaders(reply.code, -1);
            } else {
                ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } finally {
            ex.close();
        }
    }

    private Reply answer(Call c) {
        boolean read = "GET".equals(c.method) || "HEAD".equals(c.method);
        if (c.path.startsWith("/files/") && read) {
            return dataFile(c);
        }
        if (c.path.startsWith("/cos/") && (read || "PUT".equals(c.method))) {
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
        private JsonObject json;
        private boolean parsed;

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

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object, or null when it is not one. */
        JsonObject json() {
            if (!parsed) {
                parsed = true;
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    json = e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException e) {
                    json = null;
                }
            }
            return json;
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

        /** Whole bytes, or the part asked for by a "Range: bytes=a-b" header (206). */
        static Reply bytes(Call c, String type, byte[] all) {
            String range = c.header("Range");
            Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
            if (m == null || !m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
                Reply r = new Reply(200, type, all);
                r.headers.put("Accept-Ranges", "bytes");
                return r;
            }
            long len = all.length;
            long from;
            long to;
            if (m.group(1).isEmpty()) { // last N bytes
                from = Math.max(0, len - Long.parseLong(m.group(2)));
                to = len - 1;
            } else {
                from = Long.parseLong(m.group(1));
                to = m.group(2).isEmpty() ? len - 1 : Math.min(len - 1, Long.parseLong(m.group(2)));
            }
            if (from >= len || from > to) {
                Reply r = new Reply(416, type, new byte[0]);
                r.headers.put("Content-Range", "bytes */" + len);
                return r;
            }
            Reply r = new Reply(206, type, Arrays.copyOfRange(all, (int) from, (int) to + 1));
            r.headers.put("Accept-Ranges", "bytes");
            r.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + len);
            return r;
        }
    }

    private static Reply ok(JsonObject out) {
        JsonObject body = new JsonObject();
        body.addProperty("status", SUCCESS);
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
        JsonObject body = new JsonObject();
        body.addProperty("status", FAIL);
        body.addProperty("message", message);
        return json(code, body);
    }

    private static Reply json(int code, JsonObject body) {
        return new Reply(code, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A record file of the data folder; an absent file reads as {} (nothing published). */
    private JsonObject readJson(String name) {
        File f = new File(dataDir, name);
        if (!f.isFile()) {
            return new JsonObject();
        }
        return JsonParser.parseString(new String(readBytes(f), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** Width and height from a PNG's IHDR (big-endian ints at bytes 16 and 20). */
    private static int[] pngSize(File f) {
        byte[] png = readBytes(f);
        if (png.length < 24) {
            return new int[]{0, 0};
        }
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

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    /** A member's text, "" when absent or null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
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
        return digest("SHA-1", data);
    }

    private static String md5(byte[] data) {
        return digest("MD5", data);
    }

    private static String digest(String algorithm, byte[] data) {
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(data));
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
        String n = name.toLowerCase(Locale.ROOT);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        Map<String, String> types = new LinkedHashMap<>();
        types.put("png", "image/png");
        types.put("jpg", "image/jpeg");
        types.put("jpeg", "image/jpeg");
        types.put("pdf", "application/pdf");
        types.put("apk", "application/vnd.android.package-archive");
        types.put("html", "text/html; charset=utf-8");
        types.put("json", "application/json; charset=utf-8");
        types.put("txt", "text/plain; charset=utf-8");
        types.put("mp4", "video/mp4");
        types.put("xmind", "application/zip");
        return types.getOrDefault(ext, "application/octet-stream");
    }
}

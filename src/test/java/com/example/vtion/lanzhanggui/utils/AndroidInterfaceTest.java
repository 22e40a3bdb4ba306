/*
 * Exercises the JavaScript bridges that MainActivity registers on its web view, in three groups:
 * sharing, account and downloads. Each test builds MainActivity and takes the objects registered
 * as android and mobile_obj from the shadow web view. It calls their methods as the page would and
 * checks what follows: requests captured by ShadowWeChat into SENT, started activities, toasts,
 * content-resolver inserts, or page functions evaluated back in JavaScript. Much of the work
 * finishes on other threads or later on the main looper, so the helpers at the end poll with
 * idle(). setUp and tearDown reset the shared static state: sticky EventBus events, SENT,
 * Constants.IS_START and FileProvider's root cache.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.actities.MainActivity;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.wxapi.WXEntryActivity;
import com.example.vtion.lanzhanggui.wxapi.WXPayEntryActivity;
import com.google.zxing.client.android.CaptureActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.BackendServer;

/** The page's bridge on MainActivity ("android", "mobile_obj"): sharing, account, downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidInterfaceTest.ShadowWeChat.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bitmaps as a device draws them: WeChat thumbnails stay under 32 KB
public class AndroidInterfaceTest {

    /**
     * Every request the shadowed SDK accepted, oldest first. It is static because the shadow holds
     * no reference to the test, and synchronized because requests may be added from worker threads
     * while the test thread polls. setUp clears it and sent() consumes it from the front.
     */
    private static final List<BaseReq> SENT = Collections.synchronizedList(new ArrayList<BaseReq>());

    /** WeChat on the device as its SDK sees it: there when its package is, taking each request. */
    @Implements(className = "com.tencent.mm.opensdk.openapi.BaseWXApiImplV10", isInAndroidSdk = false)
    public static class ShadowWeChat {
        /**
         * Ties WeChat's presence to whether install() has put its package into the shadow package
         * manager, as PackageUtils judges it. One install() call therefore switches on every
         * WeChat path.
         */
        @Implementation
        protected boolean isWXAppInstalled() {
            return PackageUtils.isAlreadyInstall(RuntimeEnvironment.getApplication(), "com.tencent.mm");
        }

        @Implementation
        protected int getWXAppSupportAPI() {
            // With the app installed, this reports the SDK level for customer-service chat, so the
            // customer-service request meets it; without the app it reports 0.
            return isWXAppInstalled() ? Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT : 0;
        }

        @Implementation
        protected boolean sendReq(BaseReq req) {
            // The && short-circuits: without the app nothing is recorded and false is returned.
            // This is how the missing-app tests end with SENT empty.
            return isWXAppInstalled() && SENT.add(req);
        }
    }

    private BackendServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AndroidInterface android;

    @Before
    public void setUp() {
        // A fresh backend for each test; file() builds its URLs from this server's port.
        server = TestBackend.start();
        // Sticky events outlive a test on the default bus, so they are dropped before MainActivity
        // is built, and again in tearDown.
        EventBus.getDefault().removeAllStickyEvents();
        SENT.clear();
        // setup() takes the activity through create, start, resume and visible, so the web view
        // and its bridges exist when they are read below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The bridge is read back from the shadow WebView under the page's name for it, so the
        // tests call the very instance the activity registered.
        android = (AndroidInterface) shadowOf(web()).getJavascriptInterface("android");
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // Cleared so that the next test's MainActivity starts with the same value of this static
        // flag.
        Constants.IS_START = false;
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps its roots in a static cache, but each test has its own files folder
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    // ------------------------------------------------------------------ job 4: sharing

    @Test
    public void eachWeChatShareKindReachesWeChat() throws Exception {
        // Each sent() below takes the oldest request from SENT, so the share calls must run in the
        // same order as their checks.
        install("com.tencent.mm");
        String image = file("image.png");
        android.goShardWxFriends(new JSONObject().put("link", "https://app.example/a").put("title", "标题")
                .put("desc", "说明").put("imgUrl", image).toString());
        SendMessageToWX.Req link = sent(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneSession, link.scene);
        assertEquals("https://app.example/a", ((WXWebpageObject) link.message.mediaObject).webpageUrl);
        assertEquals("标题", link.message.title);
        // The thumbnail is fetched from the local backend, which logs each request line.
        assertTrue(server.requests().contains("GET /files/image.png"));

        // The title and description are empty, and the moments share falls back to the application
        // name for the title, as checked next.
        android.goShardWxCircle("https://app.example/b", "", "", image);
        SendMessageToWX.Req moments = sent(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals(AppInfoUtils.getApplicationName(activity), moments.message.title);

        // Only the poster, with flag 0, has its scene checked (timeline). The flag 1 cases check
        // only their media objects.
        android.share("{\"type\":\"text\",\"text\":\"你好\",\"flag\":\"1\"}");
        assertEquals("你好", ((WXTextObject) sent(SendMessageToWX.Req.class).message.mediaObject).text);

        android.share("{\"type\":\"poster\",\"link\":\"" + image + "\",\"flag\":\"0\"}");
        SendMessageToWX.Req poster = sent(SendMessageToWX.Req.class);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, poster.scene);
        // The poster goes to WeChat as bytes, not as a path, so a non-empty array shows the
        // download finished before the request was sent.
        assertTrue(((WXImageObject) poster.message.mediaObject).imageData.length > 0);

        android.share("{\"type\":\"course\",\"link\":\"https://app.example/v.mp4\",\"title\":\"课\",\"flag\":\"1\"}");
        assertEquals("https://app.example/v.mp4", ((WXVideoObject) sent(SendMessageToWX.Req.class).message.mediaObject).videoUrl);

        // originalId becomes the mini program's userName, and url becomes its path.
        android.callMiniApps("{\"url\":\"pages/index\",\"originalId\":\"gh_123\"}");
        WXLaunchMiniProgram.Req mini = sent(WXLaunchMiniProgram.Req.class);
        assertEquals("gh_123", mini.userName);
        assertEquals("pages/index", mini.path);

        android.jsToAppForWeChatCustomerService("{\"companyId\":\"ww1\",\"kfUrl\":\"https://work.example/kf\"}");
        WXOpenCustomerServiceChat.Req service = sent(WXOpenCustomerServiceChat.Req.class);
        assertEquals("ww1", service.corpId);
        assertEquals("https://work.example/kf", service.url);

        // KunLunShare on the mobile_obj bridge takes its own keys (url, desr, imgurl) but ends as
        // the same webpage request.
        kunLun().KunLunShare("{\"url\":\"https://app.example/k\",\"title\":\"昆仑\",\"desr\":\"d\",\"imgurl\":\"" + image + "\"}");
        assertEquals("https://app.example/k", ((WXWebpageObject) sent(SendMessageToWX.Req.class).message.mediaObject).webpageUrl);
    }

    @Test
    public void weComAndWhatsAppGetTheShareIntent() throws Exception {
        // Both packages are installed, so neither share stops at a not-installed toast.
        install("com.tencent.wework");
        install("com.whatsapp");
        android.jsToAppForShareWeWork("{\"shareType\":\"text\",\"content\":\"企业微信文字\"}");
        Intent text = started();
        assertEquals("com.tencent.wework", text.getPackage());
        assertEquals("企业微信文字", text.getStringExtra(Intent.EXTRA_TEXT));

        android.jsToAppForShareWeWork(new JSONObject().put("shareType", "image").put("fileName", "海报.png")
                .put("path", file("image.png")).toString());
        Intent image = started();
        assertEquals("com.tencent.wework", image.getPackage());
        assertEquals("image/png", image.getType());
        assertServed("image.png", image);

        android.jsToAppForShareWhatsApp("{\"isText\":true,\"text\":\"hello\"}");
        Intent whatsApp = started();
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("hello", whatsApp.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppFileShareWaitsForStoragePermissionThenShares() throws Exception {
        install("com.whatsapp");
        // No storage permission is granted beforehand, so this file share first shows the app's
        // permission dialog.
        android.jsToAppForShareWhatsApp(new JSONObject().put("isText", false).put("fileDownloadUrl", file("sample.pdf"))
                .put("fileName", "条款").put("fileExtension", ".pdf").toString());
        // grantAfterDialog confirms the dialog, grants the permissions and asserts the request
        // code the app used.
        grantAfterDialog(1022);
        Intent pdf = started();
        assertEquals("com.whatsapp", pdf.getPackage());
        assertServed("sample.pdf", pdf);
    }

    @Test
    public void whatsAppTakingNoShareSaysSharingFailed() throws Exception {
        install("com.whatsapp"); // there, but no screen of it takes the share (e.g. turned off)
        // checkActivities(true) makes startActivity throw when no activity resolves the intent.
        // The installed package declares none, so the send fails and the app's toast names the
        // action.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        android.jsToAppForShareWhatsApp("{\"isText\":true,\"text\":\"hello\"}");
        assertEquals("分享失败：" + Intent.ACTION_SEND, ShadowToast.getTextOfLatestToast());
        // Reset so that awaitToast below cannot match the toast just shown.
        ShadowToast.reset();
        // Granted up front so the file share goes straight to download and send, without a dialog.
        grantStorage();
        android.jsToAppForShareWhatsApp(new JSONObject().put("isText", false).put("fileDownloadUrl", file("sample.pdf"))
                .put("fileName", "条款").put("fileExtension", ".pdf").toString());
        // The file path downloads first, so the same failure toast comes later and is polled for.
        awaitToast("分享失败：" + Intent.ACTION_SEND);
    }

    @Test
    public void withoutTheAppEachShareSaysItIsMissing() throws Exception {
        // No package is installed, so ShadowWeChat reports WeChat as missing for every WeChat call
        // below.
        android.goShardWxFriends("https://app.example/a", "", "", "");
        assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        android.share("{\"type\":\"text\",\"text\":\"t\",\"flag\":\"1\"}"); // asks the WeChat SDK
        assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        kunLun().KunLunShare("{\"url\":\"https://app.example/k\"}");
        assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());
        android.jsToAppForShareWeWork("{\"shareType\":\"text\",\"content\":\"c\"}");
        assertEquals("该设备未尚未安装企业微信", ShadowToast.getTextOfLatestToast());
        android.jsToAppForShareWhatsApp("{\"isText\":true,\"text\":\"t\"}");
        assertEquals("暂未安装WhatsApp", ShadowToast.getTextOfLatestToast());
        // the multi-picture share opens WeChat in openWeChat(context) once its downloads are in; they come from a
        // fixed web address and save on threads where native bitmaps abort this JVM, so openWeChat is called here
        for (Class<?> bridge : new Class<?>[]{AndroidInterface.class, JsUtils.class}) {
            ShadowToast.reset();
            // getDeclaredMethod finds openWeChat only where it is declared in that class itself,
            // and invoke(null, ...) works only because it is static there.
            Method openWeChat = bridge.getDeclaredMethod("openWeChat", Context.class);
            openWeChat.setAccessible(true);
            openWeChat.invoke(null, activity);
            assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());
        }
        // One more idle lets any late background send appear before the test asserts that none
        // happened.
        idle();
        assertTrue(SENT.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void duringAScreenExplanationSharingIsRefused() throws Exception {
        install("com.tencent.mm");
        install("com.tencent.wework");
        // Puts the activity in the screen-explanation state, which both share entry points check
        // before doing anything.
        activity.setScreenCaptured(true);
        android.goShardWxFriends("{\"link\":\"https://app.example/a\"}");
        assertEquals("同屏讲解中，暂不能分享", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        android.jsToAppForShareWeWork("{\"shareType\":\"text\",\"content\":\"c\"}");
        assertEquals("同屏讲解中，暂不能分享", ShadowToast.getTextOfLatestToast());
        idle();
        assertTrue(SENT.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ job 5: account

    @Test
    public void tokensAndTheLoggedInUserAreKept() {
        Context app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "device_token", "xg-1");
        // The push token is read straight from preferences under device_token.
        assertEquals("xg-1", android.JsToAppGetXGToken());
        android.JSToAppSaveToken("{\"token\":\"t-1\"}");
        assertEquals("t-1", SPUtils.get(app, "token", ""));
        // Clearing writes an empty string rather than removing the key; if the key were removed,
        // the default "none" would come back and the next check would fail.
        android.JSToAppClearToken();
        assertEquals("", SPUtils.get(app, "token", "none"));
        // loginResult writes the user id both to the static Constants.USERID and to preferences
        // under user_id.
        android.loginResult("{\"userId\":\"u-1\"}");
        assertEquals("u-1", Constants.USERID);
        assertEquals("u-1", SPUtils.get(app, "user_id", ""));
    }

    @Test
    public void weChatPayGoesToWeChatAndItsAnswerIsShown() throws Exception {
        install("com.tencent.mm");
        JSONObject order = new JSONObject().put("appid", "wx-app").put("partnerId", "p-1").put("prepayId", "pp-1")
                .put("nonceStr", "n-1").put("timeStamp", "1700000000").put("packageValue", "Sign=WXPay");
        // Without a sign the app refuses with a toast and sends nothing. The next sent() therefore
        // returns the signed request, not this one.
        android.startWxPay(order.toString());
        assertEquals("微信支付签名不能为空！", ShadowToast.getTextOfLatestToast());
        android.startWxPay(order.put("sign", "s-1").toString());
        // Only appId, prepayId and sign are checked among the fields copied from the order JSON.
        PayReq pay = sent(PayReq.class);
        assertEquals("wx-app", pay.appId);
        assertEquals("pp-1", pay.prepayId);
        assertEquals("s-1", pay.sign);

        // Simulates WeChat's reply: fromWeChat builds the intent the SDK delivers, and setup()
        // runs WXPayEntryActivity's handling of it, which shows the result toast.
        PayResp answer = new PayResp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(answer, WXPayEntryActivity.class)).setup();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatLoginCodeIsExchangedAndTheOutcomeToldToThePage() throws Exception {
        install("com.tencent.mm");
        // An empty argument still produces an auth request with scope snsapi_userinfo.
        android.JSRequestWxCode("");
        SendAuth.Req auth = sent(SendAuth.Req.class);
        assertEquals("snsapi_userinfo", auth.scope);

        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "code-1";
        // The reply carries the same state the request was sent with.
        answer.state = auth.state;
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(answer, WXEntryActivity.class)).setup();
        // awaitCall returns the argument list of AppToJsWxCode, whose first element is JSON text.
        JSONObject told = new JSONObject(awaitCall("AppToJsWxCode").getString(0));
        assertEquals("success", told.getString("status"));
        // WeChat's OAuth server (the stand-in, through the server setting) gives this openid for the code
        String exchange = new String(new java.net.URL(Constants.WX_API_URL + "sns/oauth2/access_token?code=code-1")
                .openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertEquals(new JSONObject(exchange).getString("openid"), told.getString("openid"));
    }

    @Test
    public void oneTapLoginTellsThePageWhyNoTokenCame() throws Exception {
        android.JSPhoneIdentification("{\"slogan\":\"欢迎登录\"}");
        // The page gets two string arguments: a status, here "2", and the reason text.
        JSONArray result = awaitCall("appToJSPreLoginResult");
        assertEquals("2", result.getString(0));
        assertEquals("no carrier gateway is reachable", result.getString(1));
    }

    @Test
    public void scanToLoginShowsTheConfirmPanelAndAnswersThePage() throws Exception {
        android.JSToAppScanLogin("");
        // The scan is started for a result. The captured intent is both launched as
        // CaptureActivity and used to deliver the result back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        // The scanner's own result code is fed back with no data, and the page gets code 100 for
        // that case.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner.get()).getResultCode(), null);
        assertEquals("100", new JSONObject(awaitCall("AppToJsScanData").getString(0)).getString("code"));

        android.JSToAppScanLogin("");
        scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_OK with a barcode extra is the success path: code 0 with the scanned data, and
        // the confirm panel shown.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "login:abc"));
        JSONObject scanned = new JSONObject(awaitCall("AppToJsScanData").getString(0));
        assertEquals("0", scanned.getString("code"));
        assertEquals("login:abc", scanned.getString("data"));
        View panel = activity.findViewById(R.id.rl_barcode_login);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Confirming reports code 1, hides the panel and brings the web layout back.
        activity.findViewById(R.id.btn_login_confirm).performClick();
        assertEquals("1", new JSONObject(awaitCall("AppToJsScanData").getString(0)).getString("code"));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, activity.getShowLayout().getVisibility());
    }

    // ------------------------------------------------------------------ job 6: downloads

    @Test
    public void posterAndSeveralImagesLandInTheGallery() throws Exception {
        grantStorage();
        android.downLoadosterP(new JSONObject().put("url", file("image.png")).toString());
        awaitToast("图片已保存到相册");
        byte[] png = served("image.png");
        // A data URL is decoded in place rather than downloaded, and its file is announced by a
        // media-scan broadcast. Reading broadcast 0 relies on the URL download above having sent
        // none.
        android.downLoadosterP(new JSONObject().put("url", "data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP)).toString());
        assertEquals("图片下载成功，已通知到相册", ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertArrayEquals(png, Files.readAllBytes(new File(scan.getData().getPath()).toPath()));

        android.jsToAppForDownloadMoreImages(new JSONObject().put("images", new JSONArray()
                .put(new JSONObject().put("imgUrl", file("image.png"))).put(new JSONObject().put("imgUrl", file("banner.png")))).toString());
        awaitCall("AppToJsPicDownComplete");
        // 3 image inserts: 1 from the first poster URL download plus 2 from this batch. The
        // data-URL save was a broadcast, not an insert.
        assertEquals(3, gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        // two pictures in one call: each download keeps its own file, so both reach the gallery
        android.JSToPicDown(new String[]{file("image.png"), file("banner.png")});
        // Two more inserts bring the running total to 5, polled for up to 100 idles of about 50 ms
        // each.
        for (int i = 0; i < 100 && gallery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) < 5; i++) {
            idle();
        }
        Set<Integer> widths = new HashSet<>();
        // Sorted by _ID descending, so the first two rows are the two images just saved.
        try (Cursor saved = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, MediaStore.MediaColumns._ID + " DESC")) {
            for (int n = 0; n < 2 && saved.moveToNext(); n++) { // the newest two
                try (InputStream in = activity.getContentResolver().openInputStream(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getLong(0)))) {
                    widths.add(BitmapFactory.decodeStream(in).getWidth());
                }
            }
        }
        // image.png and banner.png differ in width (200 and 320), so a set holding both proves
        // that neither download overwrote the other's file.
        assertEquals(new HashSet<>(Arrays.asList(200, 320)), widths);
    }

    @Test
    public void videoGoesToTheAlbumAndFilesAreDownloadedAndShared() throws Exception {
        grantStorage();
        // A flag of 1 with the .mp4 extension saves the clip to the album instead of sharing it.
        android.jsToAppForShareFileForIntelligent(new JSONObject().put("url", file("clip.mp4")).put("extension", ".mp4")
                .put("flag", 1).toString());
        awaitToast("视频已保存到相册");
        // Exactly 1 insert into the video collection.
        assertEquals(1, gallery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));

        // With flag 1 the file share is addressed to com.tencent.mm. startActivity is only
        // recorded here, so no install is needed.
        android.jsToAppForShareFile(new JSONObject().put("url", file("sample.pdf")).put("extension", ".pdf")
                .put("flag", 1).put("name", "条款").toString());
        Intent share = started();
        assertEquals("com.tencent.mm", share.getPackage());
        assertServed("sample.pdf", share);

        android.downloadFile(new JSONObject().put("name", "说明.pdf").put("url", file("sample.pdf")).toString());
        // downloadFile saves under the external cache dir with the given name, and the success
        // toast holds that absolute path.
        File saved = new File(activity.getExternalCacheDir(), "说明.pdf");
        awaitToast("文件已成功保存在" + saved.getAbsolutePath());
        assertArrayEquals(served("sample.pdf"), Files.readAllBytes(saved.toPath()));

        // Shares the saved file through the liteav FileUtils helper, which starts an ACTION_SEND
        // carrying a readable stream of the file.
        com.tencent.liteav.utils.FileUtils.shareFile(activity, saved.getAbsolutePath());
        share = started();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertServed("sample.pdf", share);

        // Without flag, both share entry points refuse with the unknown-type toast.
        String noFlag = new JSONObject().put("url", file("sample.pdf")).put("extension", ".pdf").toString();
        android.jsToAppForShareFile(noFlag);
        assertEquals("分享应用类型未知", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        android.jsToAppForShareFileForIntelligent(noFlag);
        assertEquals("分享应用类型未知", ShadowToast.getTextOfLatestToast());
    }

    /** The same share calls on JsUtils, the bridge no screen registers today. */
    @Test
    public void jsUtilsSharesMeetMissingFieldsAndWeChat() throws Exception {
        grantStorage();
        // Built directly on the activity, not taken from the web view.
        JsUtils js = new JsUtils(activity);
        String noFlag = new JSONObject().put("url", file("sample.pdf")).put("extension", ".pdf").toString();
        js.jsToAppForShareFile(noFlag);
        assertEquals("分享应用类型未知", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        js.jsToAppForShareFileForIntelligent(noFlag);
        assertEquals("分享应用类型未知", ShadowToast.getTextOfLatestToast());
        js.jsToAppForShareFileForIntelligent(new JSONObject().put("url", file("clip.mp4")).put("extension", ".mp4").put("flag", 1).toString());
        awaitToast("视频已保存到相册");

        install("com.tencent.mm");
        // A null description falls back to the application name.
        js.goShardWxFriends("https://app.example/a", null, "", file("image.png"));
        assertEquals(AppInfoUtils.getApplicationName(activity), sent(SendMessageToWX.Req.class).message.description);
        // With the extra fifth argument, the description becomes a fixed name instead of the
        // application name.
        js.goShardWxFriends("https://app.example/a", null, "", file("image.png"), "");
        assertEquals("示例助手", sent(SendMessageToWX.Req.class).message.description);
    }

    // ------------------------------------------------------------------ the page's side

    private android.webkit.WebView web() {
        // The show layout wraps a platform WebView; the shadow records the bridges and evaluated
        // scripts on that view.
        return (android.webkit.WebView) activity.getShowLayout().getView();
    }

    private String file(String name) {
        return "http://localhost:" + server.getPort() + "/files/" + name;
    }

    private KunLunInterface kunLun() {
        return (KunLunInterface) shadowOf(web()).getJavascriptInterface("mobile_obj");
    }

    private static byte[] served(String name) throws Exception {
        // Reads the file from the backend's data folder, relative to the working directory, so it
        // yields the same bytes the server sends under name.
        return Files.readAllBytes(new File("stubs/backend/data/files", name).toPath());
    }

    /** The shared stream holds the file the backend serves under name. */
    private static void assertServed(String name, Intent share) throws Exception {
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is opened through the application's resolver, the same way a receiving app would
        // read it.
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
            assertArrayEquals(served(name), in.readAllBytes());
        }
    }

    private static void grantStorage() {
        // Grants every permission in PermissionUtils.permissions_33 ahead of any request, so no
        // dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.permissions_33);
    }

    /** Confirms the app's permission dialog and grants what it then asks for. */
    private void grantAfterDialog(int requestCode) throws Exception {
        // Idles first so that a dialog the app posts to the main looper is showing before it is
        // clicked.
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        assertEquals(requestCode, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int[n] is all zeros, which equals PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // The result is fed straight to the activity, since Robolectric does not call
        // onRequestPermissionsResult on its own.
        activity.onRequestPermissionsResult(requestCode, request.requestedPermissions, granted);
    }

    /** How many items the app put into this gallery collection. */
    private static int gallery(Uri collection) {
        // Counts the shadow resolver's insert statements whose URI equals the collection. The
        // statements accumulate over the whole test, so expected counts are running totals.
        int count = 0;
        for (ShadowContentResolver.InsertStatement insert
                : shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements()) {
            count += insert.getUri().equals(collection) ? 1 : 0;
        }
        return count;
    }

    private Intent started() throws Exception {
        Intent intent = null;
        // Polls up to 100 idles; the assignment inside the condition keeps the intent that was
        // read last.
        for (int i = 0; i < 100 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            idle();
        }
        assertNotNull("nothing was shared", intent);
        // A chooser is unwrapped to its inner intent, so callers check the actual share either
        // way.
        return Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
    }

    private static void awaitToast(String text) throws Exception {
        // showedToast matches any toast shown since the last reset, not just the newest one.
        for (int i = 0; i < 100 && !ShadowToast.showedToast(text); i++) {
            idle();
        }
        assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }

    /** The arguments of the page function the app last called, waiting for a call to it. */
    private JSONArray awaitCall(String function) throws Exception {
        for (int i = 0; i < 100; i++) {
            // Only the last evaluated script is visible, so a call that a later script overwrote
            // is missed.
            String js = shadowOf(web()).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(function + "(")) {
                web().evaluateJavascript("", null); // so the next call is told apart
                // Strips "function(" and the final character and wraps the rest in brackets, so
                // AppToJsWxCode('{...}') yields a one-element array. This assumes the script ends
                // with ')'.
                return new JSONArray("[" + js.substring(function.length() + 1, js.length() - 1) + "]");
            }
            idle();
        }
        throw new AssertionError("the page's " + function + " was not called");
    }

    /** The intent by which WeChat hands its answer to the app's entry activity. */
    private static Intent fromWeChat(BaseResp answer, Class<?> entry) {
        Context app = RuntimeEnvironment.getApplication();
        // Fills the SDK's message args as WeChat's reply would. send() starts an activity, which
        // the shadow application records and hands back.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // send returns false when it rejects the args; asserting it here stops a bad intent from
        // failing later and less clearly.
        assertTrue(MMessageActV2.send(app, args));
        return shadowOf((android.app.Application) app).getNextStartedActivity();
    }

    /**
     * Registers a bare package with the shadow package manager and declares no activities, so
     * intents addressed to it are only recorded unless checkActivities is turned on.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static void idle() throws InterruptedException {
        // Runs the pending main-looper work, then sleeps 50 ms to give other threads time. The
        // polling loops of 100 calls thus wait about five seconds.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    private static <T extends BaseReq> T sent(Class<T> type) throws Exception {
        for (int i = 0; i < 100 && SENT.isEmpty(); i++) {
            idle();
        }
        assertFalse("nothing reached WeChat", SENT.isEmpty());
        // Removes and casts the oldest request. A request of another type fails with
        // ClassCastException, which shows that the requests arrived in an unexpected order.
        return type.cast(SENT.remove(0));
    }
}

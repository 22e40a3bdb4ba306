/*
 * Tests FuXingBaoWebActivity by acting as the page's half of WebViewJavascriptBridge. callHandler
 * sends a handler call as the page's fetched message queue through the WebViewClient's URL hook,
 * and awaitAnswer reads the native reply from the last JavaScript the activity evaluated, matching
 * it by callback id. loaded replays the engine's page callbacks in order, which is also when the
 * activity injects the bridge script and sets the title. Other tests drive the share button the
 * page enables, back-key history and results from child pages.
 */
package com.example.vtion.lanzhanggui.actities.fxb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.views.MayWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import backend.BackendServer;

/** The JsBridge web page: started with its URL, the page's bridge calls, the share button, back. */
@RunWith(RobolectricTestRunner.class)
public class FuXingBaoWebActivityTest {

    /**
     * The address is only recorded by the shadow WebView; the tests raise the page's events
     * themselves through loaded and callHandler.
     */
    private static final String URL = "https://app.example/fxb/index.html";

    @Test
    public void startedWithUrlLoadsItAndShowsThePageTitle() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());

        loaded(web, URL, "保单详情");
        assertEquals("保单详情", title(activity));
        // the page side of the bridge is put into the finished page
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("WebViewJavascriptBridge"));
        // a title that is only the page's address is not shown
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "https://app.example/fxb/next.html");
        assertEquals("保单详情", title(activity));
    }

    @Test
    public void setWebviewTitleSetsTheTitleBar() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        callHandler(web(activity), "setWebviewTitle", new JSONObject().put("title", "确认投保信息"));
        assertEquals("确认投保信息", title(activity));
    }

    @Test
    public void downloadImageSavesTheBase64ImageToPicturesAndAnswersTheCode() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        // The bytes begin with the PNG signature; the saved file must equal them byte for byte, so
        // the handler writes the decoded bytes unchanged.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4};
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        String call = callHandler(web, "downloadImage", new JSONObject().put("imageBase64", Base64.encodeToString(image, Base64.NO_WRAP)));
        // Success answers "0", writes one file to the public Pictures folder and broadcasts a
        // media-scanner intent with that file's URI.
        assertEquals("0", awaitAnswer(web, call));
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

        // Input that does not decode as Base64 answers "-2" and shows the failure toast.
        call = callHandler(web, "downloadImage", new JSONObject().put("imageBase64", "@@not base64@@"));
        assertEquals("-2", awaitAnswer(web, call));
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hudWebviewShowsThePageOverTheScreenUntilHidden() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        // showHudWebview answers {"result":0} and shows a dialog whose content holds a WebView
        // loaded with the given URL; hideHudWebview gives the same answer and dismisses that
        // dialog.
        String call = callHandler(web, "showHudWebview", new JSONObject().put("url", "https://app.example/fxb/loading.html"));
        assertEquals("{\"result\":0}", awaitAnswer(web, call));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        ViewGroup content = (ViewGroup) hud.findViewById(android.R.id.content);
        assertEquals("https://app.example/fxb/loading.html",
                shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

        call = callHandler(web, "hideHudWebview", null);
        assertEquals("{\"result\":0}", awaitAnswer(web, call));
        assertFalse(hud.isShowing());
    }

    @Test
    public void callOtherAppAnswersMinusOneForAMissingApp() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        // An uninstalled package answers "-1" and the toast starts with the package name.
        String call = callHandler(web(activity), "callOtherApp", new JSONObject().put("packageName", "com.example.absent"));
        assertEquals("-1", awaitAnswer(web(activity), call));
        assertEquals("com.example.absent ：应用未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraPhotoReachesThePageThroughOnActivityResult() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        // With the camera permission already granted, the handler starts the capture intent
        // directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        String call = callHandler(web, "callCamera", null);
        Intent capture = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names the output URI; the test writes a 40 × 30 PNG there through the
        // content resolver, as a camera app would, before returning RESULT_OK.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera writes its photo to the given place
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        // The answer JSON names the file user.jpg and holds non-empty Base64 image data read from
        // that output.
        JSONObject answer = new JSONObject(awaitAnswer(web, call));
        assertEquals("user.jpg", answer.getString("fileName"));
        assertTrue(Base64.decode(answer.getString("fileString"), Base64.NO_WRAP).length > 0);
    }

    @Test
    public void shareButtonAfterShareWeChatTellsWhenWeChatIsMissing() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        // The helper checks that the share button stays invisible until the page calls
        // shareWeChat.
        View share = shareButtonAfterShareWeChat(activity, "https://app.example/share.png");

        share.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // This popup hides the ll_wework option, and ll_friends without the com.tencent.mm package
        // installed shows the not-installed toast.
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.ll_wework).getVisibility());
        popup.getContentView().findViewById(R.id.ll_friends).performClick();
        assertEquals("该设备未尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithWeChatInstalledFetchesTheShareImage() throws Exception {
        // With com.tencent.mm installed, tapping ll_circle fetches the share image from the
        // backend; the loop polls the server's request log for up to 100 × 50 ms.
        BackendServer server = TestBackend.start();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        FuXingBaoWebActivity activity = start(URL);
        String image = "http://localhost:" + server.getPort() + "/files/image.png";
        View share = shareButtonAfterShareWeChat(activity, image);

        share.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.ll_circle).performClick();
        for (int i = 0; i < 100 && !server.requests().contains("GET /files/image.png"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests().contains("GET /files/image.png"));
        // showedToast checks every toast shown in the test, so the not-installed message must
        // never have appeared.
        assertFalse(ShadowToast.showedToast("该设备未尚未安装微信"));
    }

    @Test
    public void backKeyStepsBackThroughHistoryThenCloses() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        String next = "https://app.example/fxb/detail.html";
        // the engine's history: the first page, then a link the user followed
        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory(next);
        loaded(web, next, "详情");

        // The first back press calls goBack once and keeps the screen; the second press finishes
        // it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void childPageResultReloadsOrStepsBackOnce() throws Exception {
        FuXingBaoWebActivity activity = start(URL);
        MayWebView web = web(activity);
        // Request code 1003 with KEY_INTENT_REFRESH set reloads the page once.
        activity.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra(BaseActivity.KEY_INTENT_REFRESH, true));
        assertEquals(1, shadowOf(web).getReloadInvocations());

        shadowOf(web).pushEntryToHistory(URL);
        shadowOf(web).pushEntryToHistory("https://app.example/fxb/detail.html");
        loaded(web, "https://app.example/fxb/detail.html", "详情");
        // With KEY_INTENT_BACK set and a two-entry history, the same request code steps back once
        // and leaves the screen open.
        activity.onActivityResult(1003, Activity.RESULT_OK, new Intent().putExtra(BaseActivity.KEY_INTENT_BACK, true));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    // ------------------------------------------------------------------ the page's side

    private static FuXingBaoWebActivity start(String url) {
        // The activity reads its start address from the "intent_url_key" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FuXingBaoWebActivity.class)
                .putExtra("intent_url_key", url);
        return Robolectric.buildActivity(FuXingBaoWebActivity.class, intent).setup().get();
    }

    private static MayWebView web(Activity activity) {
        return (MayWebView) activity.findViewById(R.id.bridgeWebView);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    /** The engine's calls for a page that loads url with the given title. */
    private static void loaded(MayWebView web, String url, String title) {
        // Started, title, finished is the order the engine uses; the title is shown and the bridge
        // is injected from these callbacks.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /**
     * The counter is static and never reset, so callback ids stay unique across all calls and
     * tests in the run.
     */
    private static int sCallbackId;

    /**
     * WebViewJavascriptBridge.callHandler(name, data, callback): the page's queue reaching the
     * client. Returns the callback's id.
     */
    private static String callHandler(MayWebView web, String name, JSONObject data) throws Exception {
        // The first call in a run gets "cb_1", the next "cb_2".
        String callbackId = "cb_" + (++sCallbackId);
        JSONObject message = new JSONObject().put("handlerName", name).put("callbackId", callbackId);
        // Calls without data, such as hideHudWebview and callCamera, send no data key at all.
        if (data != null) {
            message.put("data", data);
        }
        String queue = new JSONArray().put(message).toString();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + Uri.encode(queue));
        return callbackId;
    }

    /** The data the page's callback callbackId receives, waiting for it up to 5 s. */
    private static String awaitAnswer(MayWebView web, String callbackId) throws Exception {
        // Only replies in this form are read, and only the last evaluated script is checked on
        // each pass.
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadowOf(web).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                // Dropping the prefix and the last two characters leaves the call's argument, a
                // JavaScript string literal; wrapping it in brackets lets JSONArray unescape it
                // into the message JSON text.
                String literal = js.substring(prefix.length(), js.length() - 2);
                JSONObject response = new JSONObject(new JSONArray("[" + literal + "]").getString(0));
                // A reply for another callback id is skipped and the wait goes on.
                if (callbackId.equals(response.getString("responseId"))) {
                    return response.getString("responseData");
                }
            }
            Thread.sleep(50);
        }
        // After 100 passes of 50 ms, about 5 s, the test fails with the missing callback id.
        throw new AssertionError("no answer to the page's " + callbackId);
    }

    private static View shareButtonAfterShareWeChat(Activity activity, String imgUrl) throws Exception {
        View share = activity.findViewById(R.id.bt_right);
        // The share button (bt_right) is invisible until shareWeChat supplies the image URL, text,
        // link and title, and visible afterwards.
        assertEquals(View.INVISIBLE, share.getVisibility());
        callHandler(web(activity), "shareWeChat", new JSONObject().put("imgUrl", imgUrl)
                .put("desc", "一份保障").put("link", "https://app.example/fxb/share.html").put("title", "分享标题"));
        assertEquals(View.VISIBLE, share.getVisibility());
        return share;
    }
}

/*
 * Exercises MainActivity's web shell under Robolectric with native graphics. It covers the home
 * URL and JavaScript bridges, the offline and error views, connectivity broadcasts, back-key
 * routing, external app schemes, payment Referer reloads, the page's file input, and the
 * screen-explanation room flow on the shared backend. setUp gives every test a fresh activity
 * whose RxJava computation scheduler is a TestScheduler, so timers fire only when advance moves
 * that clock. Network work is waited for with await, and tearDown posts a leave event and destroys
 * the activity so nothing carries over.
 */
package com.example.vtion.lanzhanggui.actities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.utils.AndroidInterface;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.tencent.liteav.beans.EvenInfoBean;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The main web shell as a person and the page use it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * This virtual clock stands in for the computation scheduler, so nothing scheduled on it runs
     * until advance is called.
     */
    private final TestScheduler ticker = new TestScheduler();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private android.webkit.WebView page;

    @Before
    public void setUp() {
        // Called before the activity is built so that BASE_URL and the port are already local when
        // the page loads.
        TestBackend.start();
        // timers (splash countdown, reload delay, exit) run on this clock, so the exit never kills the JVM
        RxJavaPlugins.setComputationSchedulerHandler(s -> ticker);
        // setup runs the activity through create, start and resume. The scheduler handler is
        // installed before it so that timers created during startup land on ticker.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The shown layout wraps the WebView, which the tests drive through its shadow.
        page = (android.webkit.WebView) activity.getShowLayout().getView();
    }

    @After
    public void tearDown() {
        // out of any room, whatever the test left (the room is one per process)
        EvenInfoBean leave = new EvenInfoBean();
        // Code 1004 is posted on the default EventBus before the activity is destroyed.
        leave.setCode(1004);
        EventBus.getDefault().post(leave);
        // Some tests destroy the controller themselves, so it is destroyed here only when still
        // alive.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        // Restores the real schedulers so that the next setUp starts from the defaults.
        RxJavaPlugins.reset();
    }

    /**
     * Moves the virtual clock by whole seconds, firing every task that falls due, then runs the
     * main-looper work those tasks posted; advance(0) fires only tasks already due.
     */
    private void advance(int seconds) {
        ticker.advanceTimeBy(seconds, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reports 100 percent progress to the page's chrome client, as a finished load would.
     */
    private void loaded() {
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
    }

    /**
     * Sets the shadow ConnectivityManager's active network to a connected Wi-Fi network, or to
     * null for no network at all.
     */
    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Sends a back key-down straight to the activity and returns whether it consumed it.
     */
    private boolean back() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void homePageComesFromTheServerSettingWithTheBridge() {
        // BASE_URL must sit on the local server's port under /fhronsapp/, and both bridge names
        // must be registered on the page.
        assertEquals(Constants.BASE_URL, shadowOf(page).getLastLoadedUrl());
        assertTrue(Constants.BASE_URL.startsWith("http://localhost:" + Constants.LOCAL_SERVER_PORT + "/fhronsapp/"));
        assertTrue(shadowOf(page).getJavascriptInterface("android") != null);
        assertTrue(shadowOf(page).getJavascriptInterface("mobile_obj") != null);
    }

    @Test
    public void offlineLoadShowsTheErrorViewAndReloadBringsThePageBack() {
        // Offline, a finished load ends on the error view in place of the page once six seconds
        // have passed.
        network(false);
        loaded();
        advance(6); // splash countdown over
        View error = activity.findViewById(R.id.net_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, activity.getShowLayout().getVisibility());

        // Reload while still offline only shows the no-network toast and keeps the error view.
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals("当前网络未连接，请检查后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());

        // Once online, reload hides the error view and calls WebView.reload once; the page itself
        // reappears after five more seconds on the virtual clock.
        network(true);
        activity.findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(1, shadowOf(page).getReloadInvocations());
        advance(5);
        assertEquals(View.VISIBLE, activity.getShowLayout().getVisibility());
    }

    @Test
    public void networkLossToastsAndItsReturnChecksForAnUpdate() throws Exception {
        BackendServer server = TestBackend.start();
        network(false);
        // The activity's connectivity receiver handles this broadcast. advance(0) runs work
        // already due, and advance(3) passes three more seconds, after which the offline toast is
        // expected.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
        advance(3);
        assertEquals("当前网络未连接", ShadowToast.getTextOfLatestToast());

        // Counts version checks before reconnecting, so the wait below needs a new request and not
        // an earlier one.
        long checks = latestVersionChecks(server);
        network(true);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        advance(0);
        advance(3);
        // The version check goes over a real socket, so it is awaited in real time instead of on
        // the virtual clock.
        await(() -> latestVersionChecks(server) > checks);
        // Clears the sticky events left on the default bus so they do not reach the next test's
        // activity.
        EventBus.getDefault().removeAllStickyEvents();
        // After destroy, no receiver may remain for the connectivity action.
        controller.destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
    }

    private static long latestVersionChecks(BackendServer server) {
        // Counts only request lines that end in appVersion/latest.
        return server.requests().stream().filter(r -> r.endsWith("appVersion/latest")).count();
    }

    @Test
    public void statusBarTakesThePagesTopColour() {
        // Lets the six-second countdown pass first, as the offline test does, before colouring the
        // page.
        advance(6);
        // Once loading finishes, the status bar must match the layout's background colour exactly,
        // alpha included.
        activity.getShowLayout().setBackgroundColor(0xFF2255AA);
        loaded();
        assertEquals(0xFF2255AA, activity.getWindow().getStatusBarColor());
    }

    @Test
    public void backKeyRules() {
        // A non-empty REDIRECTURL is the target that back must load from the pay-result page.
        Constants.REDIRECTURL = "http://localhost/course/detail";
        // Each row holds a page URL and the prefix of the URL that back must load; null means the
        // last loaded URL stays the page's own.
        String[][] cases = {
                {"http://localhost/fhronsapp/changepassword", null},
                {Constants.SOURCE_MATERIAL_URL + "screenIndex", Constants.MINE},
                {"http://localhost/courseMobile/payResult", Constants.REDIRECTURL},
                {"http://localhost/noteEntry", Constants.MINE + "?timestamp="},
        };
        for (String[] c : cases) {
            activity.getShowLayout().loadUrl(c[0]);
            // Back must be consumed on every listed page.
            assertTrue(c[0], back());
            String loaded = shadowOf(page).getLastLoadedUrl();
            assertTrue(c[0] + " -> " + loaded, loaded.startsWith(c[1] == null ? c[0] : c[1]));
        }
        // With REDIRECTURL empty and history available, back falls through to WebView.goBack,
        // called exactly once.
        Constants.REDIRECTURL = "";
        shadowOf(page).setCanGoBack(true);
        assertTrue(back());
        assertEquals(1, shadowOf(page).getGoBackInvocations());
    }

    @Test
    public void doubleBackWithinTheIntervalExits() {
        // The first back is not consumed and only shows the toast. A second one straight after,
        // inside the interval, is consumed and finishes the activity.
        assertFalse(back());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(back());
        assertTrue(activity.isFinishing());
        // Destroying the activity must unregister it from the default EventBus.
        controller.destroy();
        assertFalse(EventBus.getDefault().isRegistered(activity));
    }

    private boolean route(String url) {
        // Asks the activity's WebViewClient whether it takes the URL; true means the app handled
        // it instead of the page.
        return shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    @Test
    public void appSchemesGoToTheirAppsOrSayTheAppIsMissing() {
        // tel: URLs become an ACTION_VIEW intent that carries the same URI.
        assertTrue(route("tel:10086"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // This scheme depends on the map package being installed. Without it the route only shows
        // a toast and starts nothing; once the package is installed, the URI is opened.
        assertTrue(route("amapuri://route/plan?dname=A"));
        assertEquals("尚未安裝高德地图APP", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        PackageInfo map = new PackageInfo();
        map.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(map);
        assertTrue(route("amapuri://route/plan?dname=A"));
        assertEquals("amapuri://route/plan?dname=A", shadowOf(activity).getNextStartedActivity().getDataString());

        // no app takes weixin:// here: the URL is left to the page
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities makes startActivity fail when nothing resolves the intent, so the route
        // returns false and the page keeps the URL.
        assertFalse(route("weixin://dl/business/?t=x"));
    }

    @Test
    public void payPagesReloadWithTheirPartnersReferer() {
        // The redirect_url parameter is matched in its URL-encoded form, so each case encodes its
        // return address.
        String tenpay = "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=wx1&redirect_url=";
        String gateway = tenpay + URLEncoder.encode("https://om.paygateway.example/back");
        String[][] cases = { // page URL, URL loaded, Referer sent
                {tenpay + URLEncoder.encode(Constants.AS_REFERER + "/ok"), null, Constants.AS_REFERER},
                {tenpay + "https%3a%2f%2ftk.insurer.example%2fok", null, Constants.TK_REFERER},
                {"https://payapp.weixin.qq.com/pay?x=1", null, Constants.TPYJK_REFERER},
                {gateway, gateway.replace("om.paygateway.example", "mergepay.payhub.example"), "https://mergepay.payhub.example"},
                {tenpay + URLEncoder.encode(Constants.RHSF_REFERER + "/back"), null, "https://mergepay.payhub.example"},
                {tenpay + URLEncoder.encode(Constants.ZGRMRS_REFERER + "/ok"), null, Constants.ZGRMRS_REFERER},
                {tenpay + URLEncoder.encode("https://shop.example/ok"), null, null},
        };
        // For each case the route must be taken. The loaded URL must be either the original or its
        // rewrite, and the Referer must match the expected value; null means no Referer header was
        // sent.
        for (String[] c : cases) {
            assertTrue(route(c[0]));
            assertEquals(c[1] == null ? c[0] : c[1], shadowOf(page).getLastLoadedUrl());
            Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
            assertEquals(c[0], c[2], headers == null ? null : headers.get("Referer"));
        }
    }

    @Test
    public void mainFrameLoadErrorShowsTheErrorView() {
        // Built by hand because WebResourceRequest is an interface; it marks a GET for BASE_URL as
        // a main-frame request.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(Constants.BASE_URL); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        // A host-lookup failure on the main frame must swap the page for the error view.
        shadowOf(page).getWebViewClient().onReceivedError(page, request, new WebResourceError() {
            public int getErrorCode() { return android.webkit.WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, activity.getShowLayout().getVisibility());
    }

    private ValueCallback<Uri[]> chooser(final Uri[][] answer) {
        // Seeds the slot with a one-element array holding Uri.EMPTY. A later null then shows that
        // the callback was called with null, not that it was never called.
        answer[0] = new Uri[]{Uri.EMPTY};
        // The callback stores whatever the activity hands back into the shared slot.
        return value -> answer[0] = value;
    }

    /** The page's file input; option is the popup row tapped (0 for none: not an image or video input). */
    private Intent choose(String accept, int option, ValueCallback<Uri[]> callback) {
        // Minimal params: single-file open mode, one accept type and no capture.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{accept}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        // The chrome client must claim the chooser by returning true.
        assertTrue(shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, params));
        // Image and video inputs show a popup whose tapped row decides the intent; other types
        // start an intent straight away, so there is nothing to tap.
        if (option != 0) {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(option).performClick();
        }
        // peek leaves the for-result intent queued so that answer can take it and deliver the
        // result to it.
        return shadowOf(activity).peekNextStartedActivityForResult().intent;
    }

    private void answer(int resultCode, Intent data) {
        // Takes the queued for-result intent and delivers resultCode and data back to the
        // activity, as if the started activity had finished.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void fileInputIsAnsweredWithTheImagePickedInTheAlbum() {
        // Media read permissions are granted first, before the album row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Uri[][] answer = new Uri[1][];
        Intent pick = choose("image/*", R.id.tv_album, chooser(answer));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        answer(Activity.RESULT_OK, new Intent().setData(picked));
        // The page receives exactly the URI that the picker returned.
        assertEquals(picked, answer[0][0]);
    }

    @Test
    public void fileInputPhotoVideoFileAndCancel() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO);
        Uri[][] answer = new Uri[1][];
        // photo: the camera writes into the file the app made, whose uri the page gets
        Intent camera = choose("image/*", R.id.tv_photo, chooser(answer));
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app creates the capture file before starting the camera; it is taken as the first
        // entry of the app's pictures directory and given content, as a real camera would.
        File shot = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()[0];
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[]{1, 2, 3});
        }
        answer(Activity.RESULT_OK, null);
        // With RESULT_OK and no data, the answer is the EXTRA_OUTPUT uri that was handed to the
        // camera.
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answer[0][0]);
        // cancelled camera: the page is told nothing was picked
        choose("image/*", R.id.tv_photo, chooser(answer));
        answer(Activity.RESULT_CANCELED, null);
        // A cancel answers with null, replacing the Uri.EMPTY seed.
        assertNull(answer[0]);
        // video: the recorder's uri
        Intent recorder = choose("video/*", R.id.tv_video, chooser(answer));
        // Video inputs start the recorder, and its returned data uri is passed on as it is.
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.getAction());
        Uri video = Uri.parse("content://media/external/video/media/3");
        answer(Activity.RESULT_OK, new Intent().setData(video));
        assertEquals(video, answer[0][0]);
        // any other type: the file manager
        Intent files = choose("application/pdf", 0, chooser(answer));
        // Non-media types skip the popup and get a chooser intent for the file manager.
        assertEquals(Intent.ACTION_CHOOSER, files.getAction());
        Uri pdf = Uri.parse("content://downloads/doc/1");
        answer(Activity.RESULT_OK, new Intent().setData(pdf));
        assertEquals(pdf, answer[0][0]);
    }

    // ------------------------------------------------------------ screen explanation from the page

    private static final String SPEAKER = "{\"userId\":\"%s\",\"saasId\":\"s7\",\"token\":\"t7\",\"agentCode\":\"A7\",\"userName\":\"王五\","
            + "\"contentType\":\"poster\",\"contentId\":\"c9\",\"fromName\":\"chat\"}";

    /**
     * Polls up to 100 times, draining the main looper and then sleeping 50 ms (about five
     * seconds), so that work posted from background threads runs. It fails with "timed out" if
     * done is still false.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Grants camera, microphone and the overlay permission, then calls the bridge's start method
     * as the page would, with SPEAKER filled in with userId.
     */
    private AndroidInterface startExplaining(String userId) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        AndroidInterface bridge = (AndroidInterface) shadowOf(page).getJavascriptInterface("android");
        bridge.jsToAppForStartScreenExplanation(String.format(SPEAKER, userId));
        return bridge;
    }

    private static String room(BackendServer backend, String userId, String status) {
        // Scans the backend's rooms for one with this userId and status and returns its id, or
        // null; if several match, the first in iteration order wins.
        for (JsonObject room : backend.rooms()) {
            if (userId.equals(room.get("userId").getAsString()) && status.equals(room.get("roomStatus").getAsString())) {
                return room.get("id").getAsString();
            }
        }
        return null;
    }

    /** Waits for the backend to open a room (other than not) and for the app to have taken it (its capacity kept). */
    private String awaitRoom(BackendServer backend, String userId, String not) throws InterruptedException {
        String[] id = new String[1];
        // Done when an OPEN room for userId exists, differs from not (a null not excludes
        // nothing), and SP holds ROOM_CAPACITY under that room's id, which shows the app stored
        // it.
        await(() -> (id[0] = room(backend, userId, "OPEN")) != null && !id[0].equals(not)
                && (int) SPUtils.get(activity, id[0], 0) == BackendServer.ROOM_CAPACITY);
        // One more idle runs UI work that was posted once the room was stored.
        shadowOf(Looper.getMainLooper()).idle();
        return id[0];
    }

    /**
     * Returns the first window view added through the window manager that contains the floating
     * back button, or null if there is none.
     */
    private static View floatWindow() {
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
                .getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(com.tencent.liteav.tuiroom.R.id.tv_float_back) != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Clicks every view in the latest dialog whose text equals text exactly; findViewsWithText
     * also matches substrings regardless of case, hence the second check.
     */
    private static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                view.performClick();
            }
        }
    }

    @Test
    public void screenExplanationOpensSharesAndClosesItsRoom() throws Exception {
        // The backend handle is kept because room ids and statuses are read from its record.
        BackendServer backend = TestBackend.start();
        AndroidInterface bridge = startExplaining("u7");
        String id = awaitRoom(backend, "u7", null);

        // Sharing starts only after the room exists; screen capture, IS_START and the floating
        // window must all follow.
        bridge.jsToAppForStartScreenSharing();
        await(activity::isScreenCaptured);
        assertTrue(Constants.IS_START);
        assertTrue(floatWindow() != null);
        // The floating material button loads a material-list URL built from SPEAKER's agentCode,
        // userId and saasId, the room id, PLATFORM_CODE, and SPEAKER's contentType, contentId and
        // fromName.
        floatWindow().findViewById(com.tencent.liteav.tuiroom.R.id.tv_float_material).performClick();
        String material = Constants.SOURCE_MATERIAL_URL + "loginQyWx/A7-APP-u7-s7/materialList-" + id + "-lzg-"
                + Constants.PLATFORM_CODE + "-poster-c9-chat";
        await(() -> material.equals(shadowOf(page).getLastLoadedUrl()));
        // While sharing, back is consumed and only shows a toast.
        assertTrue(back());
        await(() -> "屏幕录制中，暂不能使用返回键".equals(ShadowToast.getTextOfLatestToast()));
        bridge.jsToAppQueryShareScreenState();
        // The share-state query answers the page by evaluating AppToJsCurrentShareScreenState with
        // "1" while sharing is on.
        assertEquals("AppToJsCurrentShareScreenState(\"1\")", shadowOf(page).getLastEvaluatedJavascript());

        // Stopping loads the ScreenStop page, closes the room on the backend, ends capture and
        // removes the floating window.
        bridge.jsToAppForStopScreenSharing();
        String stopped = Constants.SOURCE_MATERIAL_URL + "screenIndex?type=ScreenStop";
        await(() -> stopped.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals("CLOSED", backend.room(id).get("roomStatus").getAsString());
        assertFalse(activity.isScreenCaptured());
        assertNull(floatWindow());
    }

    @Test
    public void restartingClosesTheOpenRoomAndTheFloatingBackEndsTheNewOne() throws Exception {
        BackendServer backend = TestBackend.start();
        AndroidInterface bridge = startExplaining("u8");
        String first = awaitRoom(backend, "u8", null);

        // A second start while a room is open asks through a dialog. Tapping the option with that
        // label must close the first room and open a different one.
        bridge.jsToAppForStartScreenExplanation(String.format(SPEAKER, "u8"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap("重新发起");
        String second = awaitRoom(backend, "u8", first);
        assertEquals("CLOSED", backend.room(first).get("roomStatus").getAsString());

        bridge.jsToAppForStartScreenSharing();
        await(() -> floatWindow() != null);
        // The floating back button asks for confirmation. Confirming evaluates
        // AppToJsStopScreenSharing(), closes the second room and removes the window.
        floatWindow().findViewById(com.tencent.liteav.tuiroom.R.id.tv_float_back).performClick();
        await(() -> ShadowDialog.getLatestDialog().isShowing());
        tap(activity.getString(R.string.dialog_confirm));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("AppToJsStopScreenSharing()", shadowOf(page).getLastEvaluatedJavascript());
        await(() -> "CLOSED".equals(backend.room(second).get("roomStatus").getAsString()) && floatWindow() == null);
        assertFalse(activity.isScreenCaptured());
    }

    @Test
    public void withoutTheOverlayGrantSharingAsksForItAndAddsNoWindow() throws Exception {
        BackendServer backend = TestBackend.start();
        AndroidInterface bridge = startExplaining("u9");
        awaitRoom(backend, "u9", null);
        // The overlay grant is withdrawn only after the room opens, so only the sharing step sees
        // it missing.
        ShadowSettings.setCanDrawOverlays(false);

        // Capture still starts, but instead of a floating window the app opens the overlay
        // settings screen for its own package.
        bridge.jsToAppForStartScreenSharing();
        await(activity::isScreenCaptured);
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());
        assertNull(floatWindow());
    }
}

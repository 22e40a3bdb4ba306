/*
 * Drives the device and app calls of MainActivity's "android" bridge under Robolectric, setting
 * device state through shadows before each call. That state covers locale, network, SIM,
 * notifications, installed packages, location and the geocoder. A test checks either the bridge
 * method's return value or the page answer read through CaptureBridgeTest.answer. Dialogs the app
 * raises are confirmed with confirmDialog, and settings-screen results are fed back with
 * receiveResult. The activity's controller is kept so one test can send the app to the background
 * and back.
 */
package com.example.vtion.lanzhanggui.utils;

import static com.example.vtion.lanzhanggui.utils.CaptureBridgeTest.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.actities.MainActivity;
import com.example.vtion.lanzhanggui.actities.WebBrowsingActivity;
import com.example.vtion.lanzhanggui.actities.WebOutsideActivity;
import com.example.vtion.lanzhanggui.constants.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The page's device and app calls on the "android" bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceBridgeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the activity through pause, stop, restart and resume.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private WebView page;
    private AndroidInterface bridge;

    @Before
    public void setUp() {
        // The backend must run for the activity to load, though these tests never read from it.
        TestBackend.start();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        page = (WebView) activity.getShowLayout().getView();
        bridge = (AndroidInterface) shadowOf(page).getJavascriptInterface("android");
    }

    @Test
    public void infoAnswersCarryTheDeviceAndAppState() throws Exception {
        Locale locale = Locale.getDefault();
        // Hong Kong Chinese must map to "zh_T"; the default locale is JVM-wide, so it is restored
        // in finally.
        Locale.setDefault(new Locale("zh", "HK"));
        try {
            assertEquals("zh_T", bridge.jsToAppForGetCurrentSystemLanguage());
        } finally {
            Locale.setDefault(locale);
        }

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network answers 1; with no active network the answer is -1.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, bridge.getNetWorkState());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(-1, bridge.getNetWorkState());

        JSONObject platform = new JSONObject(bridge.getPlatformCode());
        // The three fields are joined and compared in one assertion against the same three
        // constants.
        assertEquals(Constants.PLATFORM_CODE + Constants.SASSID + Constants.PLATFORM_ID,
                platform.getString("platformCode") + platform.getString("sassid") + platform.getString("platformId"));

        // The stored "sVersionCode" of 7 must come back as serverVersionCode next to the installed
        // version fields.
        SPUtils.put(app, "sVersionCode", 7);
        JSONObject version = new JSONObject(bridge.jsToAPPForVersionInfo());
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        assertEquals(info.versionName, version.getString("versionName"));
        assertEquals(info.versionCode, version.getInt("versionCode"));
        assertEquals(7, version.getInt("serverVersionCode"));

        // SIM state is set on the managers of both the application and the activity, so the values
        // hold whichever context the bridge reads from.
        for (Context context : new Context[]{app, activity}) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setSimOperatorName("中国移动");
            shadowOf(telephony).setSimCountryIso("cn");
        }
        assertTrue(bridge.jsToAPPForIsInsertSim());
        JSONObject sim = new JSONObject(bridge.jsToAppForGetSimCountryIsoInfo());
        assertEquals("中国移动", sim.getString("simOperatorName"));
        assertEquals("cn", sim.getString("simCountryIso"));

        // With notifications turned off, the notice-permission state answers false.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(bridge.JSToAppNoticeAuthState());
    }

    @Test
    public void pageIsAnsweredAboutCacheLaunchAndLoading() throws Exception {
        // 4096 bytes in the cache dir make the reported size something other than "0B".
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            out.write(new byte[4096]);
        }
        bridge.jsToAppForWebCacheSize();
        assertFalse("0B".equals(answer(page, "AppToJSWebCacheSize").getString(0)));
        // After clearing, the page must be told it finished, and the next size query must answer
        // "0B".
        bridge.jsToAppForClearWebViewCache();
        answer(page, "AppToJSClearCacheComplete");
        bridge.jsToAppForWebCacheSize();
        assertEquals("0B", answer(page, "AppToJSWebCacheSize").getString(0));

        // "0" right after the launch (the splash was shown); "1" once the app has been in the background
        bridge.JSToAppLaunchData();
        assertEquals("0", new JSONObject(answer(page, "AppToJSLaunchData").getString(0)).getString("isDidLaunch"));
        // A full background and foreground cycle, after which the launch flag turns "1".
        controller.pause().stop().restart().start().resume();
        bridge.JSToAppLaunchData();
        assertEquals("1", new JSONObject(answer(page, "AppToJSLaunchData").getString(0)).getString("isDidLaunch"));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_loading).getVisibility());
        bridge.JSToAppHideAnimation();
        // Hiding is posted to the main thread, so the looper runs before the visibility is
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, activity.findViewById(R.id.img_loading).getVisibility());
    }

    @Test
    public void forbiddenScreenshotsHoldForNewPagesUntilAllowed() {
        // Forbidding sets FLAG_SECURE on this activity and on WebOutsideActivity pages built
        // afterwards; allowing clears it for both.
        bridge.jsToAppForForbidScreenRecording();
        ShadowLooper.idleMainLooper();
        assertTrue(secure(activity));
        assertTrue(secure(Robolectric.buildActivity(WebOutsideActivity.class, newPage(Constants.BASE_URL)).setup().get()));

        bridge.jsToAppForAllowScreenRecording();
        ShadowLooper.idleMainLooper();
        assertFalse(secure(activity));
        assertFalse(secure(Robolectric.buildActivity(WebOutsideActivity.class, newPage(Constants.BASE_URL)).setup().get()));
    }

    @Test
    public void dialSettingsBrowserAndNewPageOpenAsAsked() throws Exception {
        // The number is trimmed of its spaces, so " 95500 " dials tel:95500.
        bridge.goTakePhone("{\"phoneNo\":\" 95500 \"}");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:95500"), dial.getData());

        // the settings screen answers as Android's does: RESULT_CANCELED
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        bridge.JSToAppGetNoticeAuth();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.intent.getAction());
        assertEquals(app.getPackageName(), settings.intent.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // With notifications enabled, the page is told "1" once the settings screen returns.
        assertEquals("1", answer(page, "AppToJsPostNoticeAuthState").getString(0));

        // The address goes to WebBrowsingActivity as its "url" extra.
        bridge.jsToAppPushYouZan("{\"url\":\"https://shop.example/item/1\"}");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebBrowsingActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://shop.example/item/1", browser.getStringExtra("url"));

        String url = Constants.BASE_URL + "news";
        bridge.jsToAppForPreviewNewPage(url);
        IntentForResult newPage = shadowOf(activity).getNextStartedActivityForResult();
        // The new page is started for result with request code 2001; building it from that intent
        // must load the given URL.
        assertEquals(2001, newPage.requestCode);
        WebOutsideActivity outside = Robolectric.buildActivity(WebOutsideActivity.class, newPage.intent).setup().get();
        WebView outsidePage = (WebView) outside.getShowLayout().getView();
        assertEquals(url, shadowOf(outsidePage).getLastLoadedUrl());
    }

    @Test
    public void appsOpenWhenInstalledElseThroughTheFirstInstalledMarketOrTheBrowser() {
        // The package is installed with a launcher activity, so the bridge opens it directly.
        install("com.tencent.wework");
        bridge.JsToDownloadWework();
        assertEquals("com.tencent.wework", shadowOf(activity).getNextStartedActivity().getPackage());

        // The app is not installed but this market is, so after the confirm dialog the market page
        // of that package opens inside this market.
        install("com.xiaomi.market");
        bridge.JsToDownloadWechat();
        confirmDialog();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.tencent.mm"), market.getData());
        assertEquals("com.xiaomi.market", market.getPackage());

        // With flag "0", confirming the dialog opens downloadUrl in a plain VIEW intent.
        bridge.download("{\"flag\":\"0\",\"agentCode\":\"A1\",\"phoneNo\":\"13800138000\",\"downloadUrl\":\"https://dl.example/record.apk\"}");
        confirmDialog();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://dl.example/record.apk"), browser.getData());
    }

    @Test
    @Config(shadows = DeviceBridgeTest.DeviceGeocoder.class)
    public void locationAsksForGpsThenPermissionThenAnswersFromTheDevice() throws Exception {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers off makes the bridge ask for GPS first; confirming opens the location
        // settings screen.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        bridge.jsToAppGetLocationInfo();
        confirmDialog();
        IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        // GPS is switched on before the settings screen returns, so the app's recheck finds it on
        // and shows the toast.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("您已开启GPS定位服务", ShadowToast.getTextOfLatestToast());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setLatitude(fix.getLatitude());
        address.setLongitude(fix.getLongitude());
        // The shadow geocoder returns this one address for any coordinates.
        DeviceGeocoder.sAddresses = Collections.singletonList(address);

        bridge.jsToAppGetLocationInfo();
        confirmDialog();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        // Called directly with request code 1005 and both results 0, PERMISSION_GRANTED, as the
        // permission prompt would report.
        activity.onRequestPermissionsResult(1005, location, new int[]{0, 0});
        // The answer is longitude, latitude, province and city joined by commas:
        // 120.5,30.25,浙江省,杭州市.
        assertEquals("120.5,30.25,浙江省,杭州市", answer(page, "appToJsForLocationInfo").getString(0));
    }

    /** The device's geocoder: it knows the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static so a test sets it before the bridge runs; empty unless a test gives addresses.
         */
        static List<Address> sAddresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return sAddresses;
        }
    }

    private Intent newPage(String url) {
        return new Intent(app, WebOutsideActivity.class).putExtra(AndroidInterface.OUT_SIDE_URL, url);
    }

    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /**
     * Installs the package and registers a launcher activity for it, so a lookup of the package's
     * MAIN/LAUNCHER activity resolves.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    private static void confirmDialog() {
        // The dialog is shown from a posted task, so the looper runs first; then the confirm
        // button is clicked.
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm_tv).performClick();
    }
}

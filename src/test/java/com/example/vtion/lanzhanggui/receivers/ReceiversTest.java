/*
 * Drives the app's push feedback broadcast under Robolectric and checks two outcomes against the
 * local backend. The first test starts the application with the agreement flag already set and
 * expects a device token to be stored. It then sends a notification-clicked broadcast and polls
 * the backend's event log for an AppPushClick event that carries the pushed title and content. The
 * second test sends a click whose intent URI carries a URL-encoded page address. It checks that
 * the started activity resolves to WebBrowsingActivity and that its web view loads the decoded
 * address.
 */
package com.example.vtion.lanzhanggui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.actities.WebBrowsingActivity;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import backend.BackendServer;

/** Push: registration token and a notification click recorded by the backend; a pushed link opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void registrationTokenIsKeptAndNotificationClickIsRecorded() throws Exception {
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isAgree", true); // a later run, after the agreement
        app.onCreate();
        // Runs whatever onCreate left on the main looper, so the token check sees its result.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SPUtils.get(app, "device_token", null));

        app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("feedback", "notification_clicked").putExtra("title", "新消息")
                .putExtra("content", "您有一条待办").putExtra("activity", "com.example.vtion.lanzhanggui.actities.MainActivity"));
        JsonObject event = null;
        // Polls up to 100 times at 50 ms, about five seconds, because the event reaches the
        // backend asynchronously. Within one pass the last matching event is kept, and the loop
        // ends after the first pass that finds one.
        for (int i = 0; i < 100 && event == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (JsonObject e : server.events()) {
                if ("AppPushClick".equals(e.get("event").getAsString())) {
                    event = e;
                }
            }
        }
        assertNotNull(event);
        JsonObject properties = event.getAsJsonObject("properties");
        assertEquals("新消息", properties.get("app_push_msg_title").getAsString());
        assertEquals("您有一条待办", properties.get("app_push_msg_content").getAsString());
    }

    @Test
    public void clickedPushLinkOpensTheBrowserOnTheDecodedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String address = "http://localhost:" + TestBackend.start().getPort() + "/files/promo.html?a=1&b=2";
        app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("feedback", "notification_clicked").putExtra("title", "活动")
                .putExtra("intent", "lzg://push?param1=" + URLEncoder.encode(address, "UTF-8")));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager, and then pinned to the
        // resolved class so that buildActivity launches that very screen.
        ResolveInfo target = app.getPackageManager().resolveActivity(opened, 0);
        assertEquals(WebBrowsingActivity.class.getName(), target.activityInfo.name);
        WebBrowsingActivity browser = Robolectric.buildActivity(WebBrowsingActivity.class,
                opened.setClassName(app, target.activityInfo.name)).setup().get();
        // The app's web view wraps a platform WebView, and getView() yields it so the Robolectric
        // shadow can report the last loaded URL.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) browser.findViewById(R.id.webView)).getView();
        assertEquals(address, shadowOf(page).getLastLoadedUrl());
    }
}

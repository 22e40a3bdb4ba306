/*
 * Starts the shared test backend, initialises SmallUtils, then records a login and a splash
 * exposure through SensorsDataUtils. It then polls until three things hold: the SDK reports the
 * login id, the SDK carries the product_name super property, and the backend has received a
 * startupExposure event with the expected name. Finally it checks the event's startup id and app
 * id, and that the super property equals the application name.
 */
package com.example.vtion.lanzhanggui.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Analytics: the login and the public property through the SDK, an event posted to the backend's behaviour endpoint. */
@RunWith(RobolectricTestRunner.class)
public class SensorsDataUtilsTest {

    @Test
    public void loginReachesTheSdkAndSplashExposureIsRecorded() throws Exception {
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        SmallUtils.init(app); // as after the privacy agreement

        SensorsDataUtils.recordLogin("u1001");
        SensorsDataUtils.startupExposure("7", "春季开屏");
        JsonObject event = null;
        // At most 100 rounds of 50 ms. The loop ends early only when all three conditions hold, so
        // on a timeout event can still be null or the SDK checks below fail.
        for (int i = 0; i < 100 && (event == null || !"u1001".equals(SensorsDataAPI.sharedInstance().getLoginId())
                || !SensorsDataAPI.sharedInstance().getSuperProperties().has("product_name")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Every round rescans all events the backend has received so far. When more than one
            // matches, the last one wins.
            for (JsonObject e : server.events()) {
                // the backend is shared: other tests' splash exposures may arrive late
                if ("startupExposure".equals(e.get("event").getAsString())
                        && new JsonPrimitive("春季开屏").equals(e.getAsJsonObject("properties").get("startup_name"))) {
                    event = e;
                }
            }
        }
        assertEquals("u1001", SensorsDataAPI.sharedInstance().getLoginId());
        assertNotNull(event);
        JsonObject properties = event.getAsJsonObject("properties");
        assertEquals("7", properties.get("startup_id").getAsString());
        // The $app_id property is expected to equal the application's package name.
        assertEquals(app.getPackageName(), properties.get("$app_id").getAsString());
        // the public property goes with the SDK's own events too
        assertEquals(AppInfoUtils.getApplicationName(app),
                SensorsDataAPI.sharedInstance().getSuperProperties().optString("product_name"));
    }
}

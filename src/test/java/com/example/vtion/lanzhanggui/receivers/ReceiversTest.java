package com.example.vtion.lanzhanggui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Push: registration token and a notification click recorded by the backend. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void registrationTokenIsKeptAndNotificationClickIsRecorded() throws Exception {
        BackendServer server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        SPUtils.put(app, "isAgree", true); // a later run, after the agreement
        app.onCreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(SPUtils.get(app, "device_token", null));

        app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.FEEDBACK").setPackage(app.getPackageName())
                .putExtra("feedback", "notification_clicked").putExtra("title", "新消息")
                .putExtra("content", "您有一条待办").putExtra("activity", "com.example.vtion.lanzhanggui.actities.MainActivity"));
        JsonObject event = null;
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
}

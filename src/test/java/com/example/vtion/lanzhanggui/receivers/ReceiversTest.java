package com.example.vtion.lanzhanggui.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.beans.event.EventBusInfoBean;
import com.example.vtion.lanzhanggui.utils.SPUtils;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Push: registration token and a notification click recorded by the backend; network loss and return. */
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

    @Test
    public void lossToastsAndReturnPostsTheUpdateCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetWorkChangReceiver receiver = new NetWorkChangReceiver();
        EventBus.getDefault().removeStickyEvent(EventBusInfoBean.class);

        setNetwork(app, false);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("当前网络未连接", ShadowToast.getTextOfLatestToast());
        assertNull(EventBus.getDefault().getStickyEvent(EventBusInfoBean.class));

        setNetwork(app, true);
        receiver.onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBusInfoBean back = null;
        for (int i = 0; i < 100 && back == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            back = EventBus.getDefault().getStickyEvent(EventBusInfoBean.class);
        }
        assertNotNull(back);
        assertEquals(1010, back.getCode());
    }

    private static void setNetwork(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}

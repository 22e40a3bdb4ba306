/*
 * Robolectric tests that run TUIRoom against the BackendServer returned by TestBackend.start(),
 * checking both the listener calls the room makes and the state the backend keeps. setUp first
 * gets a room id from the backend through RetrofitUtils. Each test then signs in through TUILogin,
 * creates the TUIRoom with that id and drives it with EvenInfoBean codes posted on EventBus. Work
 * runs on several threads, so every wait is a bounded loop of idle(). The calls list, filled by a
 * reflective proxy, is the only record of what the room reported.
 */
package com.tencent.liteav.tuiroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.beans.response.QueryRoomNoResponseBean;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.utils.GenerateTestUserSig;
import com.example.vtion.lanzhanggui.utils.retrofit2.RetrofitUtils;
import com.tencent.liteav.beans.EvenInfoBean;
import com.tencent.liteav.interfaces.OnOperationListener;
import com.tencent.liteav.tuiroom.model.TUIRoomCoreDef;
import com.tencent.liteav.tuiroom.ui.MemberListActivity;
import com.tencent.qcloud.tuicore.TUILogin;
import com.tencent.qcloud.tuicore.interfaces.TUICallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** The room as the bridge drives it: backend room, IM login, TUIRoom, the events the app posts. */
@RunWith(RobolectricTestRunner.class)
public class TUIRoomTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** OnOperationListener calls, by method name. */
    private final List<String> calls = new ArrayList<>();
    private BackendServer backend;
    /**
     * Set by the queryRoomNo callback in setUp; it stays null when no success arrives, which
     * setUp's assertion catches.
     */
    private String roomId;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // Makes Settings.canDrawOverlays report true under Robolectric; floatWindow() later
        // expects one view attached to the window manager.
        ShadowSettings.setCanDrawOverlays(true);
        // the bridge creates the room on the backend first
        Map<String, String> headers = new HashMap<>();
        // The userId and saasId headers repeat the body's values; the backend's createRoom refuses
        // a request where they differ, and it needs all three headers non-empty.
        headers.put("userId", "u1");
        headers.put("saasId", "s1");
        headers.put("token", "t1");
        RetrofitUtils.queryRoomNo(headers, "{\"userId\":\"u1\",\"saasId\":\"s1\",\"operator\":\"王五\"}",
                new OnResultListener<QueryRoomNoResponseBean>() {
                    @Override
                    public void onSuccess(QueryRoomNoResponseBean bean) {
                        roomId = bean.getId();
                    }

                    @Override
                    public void onFail(String e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
        // Waits at most 100 rounds of idle(), about 5 s of sleeping, for the reply. onFail and
        // onComplete do nothing, so a refusal shows only as the null roomId below.
        for (int i = 0; i < 100 && roomId == null; i++) {
            idle();
        }
        assertNotNull(roomId);
    }

    @After
    public void tearDown() throws Exception {
        // the room is one per process: leave it as the app does before re-creating one
        post(1004);
    }

    /**
     * Runs every task queued on Robolectric's main looper, then sleeps 50 ms so work on other
     * threads, such as the backend's request threads, can advance before the next check.
     */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(50);
    }

    /**
     * postSticky keeps this bean as EventBus's latest sticky EvenInfoBean and replaces any earlier
     * one, so a subscriber that registers after the post still receives it; idle() then lets
     * main-thread subscribers run.
     */
    private void post(int code) throws InterruptedException {
        EvenInfoBean bean = new EvenInfoBean();
        bean.setCode(code);
        EventBus.getDefault().postSticky(bean);
        idle();
    }

    /**
     * Polls the same way as setUp. The failure message lists every call recorded so far, for
     * example loginError, and only presence is checked, not order or count.
     */
    private void await(String call) throws InterruptedException {
        for (int i = 0; i < 100 && !calls.contains(call); i++) {
            idle();
        }
        assertTrue(calls + " lacks " + call, calls.contains(call));
    }

    /**
     * The JSON handed to room.setParams. saasId is a parameter so refusedCloseIsReportedAndRetried
     * can pass one the room was not created under; the backend's closeRoom refuses a caller whose
     * saasId header differs from the room's.
     */
    private JSONObject params(String saasId) {
        JSONObject params = new JSONObject();
        params.put("userId", "u1");
        params.put("saasId", saasId);
        params.put("token", "t1");
        params.put("userName", "王五");
        params.put("roomId", roomId);
        params.put("tUserId", "user_u1");
        return params;
    }

    /** Signs in and creates the room as the bridge's login() does, then starts sharing (1001). */
    private TUIRoom createRoomAndShare() throws InterruptedException {
        final TUIRoom room = TUIRoom.sharedInstance(app);
        // Records the name of every listener method the room invokes and returns null; the tests
        // only look at these names.
        final OnOperationListener listener = (OnOperationListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{OnOperationListener.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return null;
                });
        // The room is configured and created only in onSuccess, after sign-in. Params and listener
        // are set before createRoom so calls made while creating reach the proxy.
        TUILogin.login(app, GenerateTestUserSig.SDKAPPID, "user_u1", GenerateTestUserSig.genTestUserSig("user_u1"),
                new TUICallback() {
                    @Override
                    public void onSuccess() {
                        room.setParams(params("s1").toJSONString());
                        room.setOnOperationListener(listener);
                        room.createRoom(roomId, TUIRoomCoreDef.SpeechMode.FREE_SPEECH, false, true);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // A failed sign-in is recorded rather than thrown, so it appears in
                        // await's failure message.
                        calls.add("loginError");
                    }
                });
        idle();
        post(1001);
        await("onStartScreenCaptured");
        return room;
    }

    /**
     * Reads the views held by Robolectric's window manager shadow; exactly one must be attached,
     * and it is taken as the floating window.
     */
    private View floatWindow() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** The floating window's member button lists the viewers the backend has in the room. */
    @Test
    public void memberListShowsTheRoomsViewersFromTheBackend() throws Exception {
        createRoomAndShare();
        // Each join numbers the member from the room's joined counter, so 张三 gets "1" and 李四 gets
        // "2"; join only adds members while the room is OPEN and below its 50-member capacity.
        backend.join(roomId, "v1", "张三", "");
        backend.join(roomId, "v2", "李四", "");

        // Robolectric only records a started activity, so the loop polls getNextStartedActivity
        // until an Intent appears.
        floatWindow().findViewById(R.id.tv_float_member).performClick();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            idle();
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        // setup() takes the activity through create, start, resume and visible, which lays out the
        // RecyclerView so findViewHolderForAdapterPosition can return a row.
        MemberListActivity list = Robolectric.buildActivity(MemberListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_memberList);
        assertEquals(2, rows.getAdapter().getItemCount());
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_member_no)).getText().toString());
        assertEquals("李四", ((TextView) second.findViewById(R.id.tv_member_name)).getText().toString());
    }

    /** A close the backend refuses is reported, the room stays open, and the next 1003 closes it. */
    @Test
    public void refusedCloseIsReportedAndRetried() throws Exception {
        TUIRoom room = createRoomAndShare();
        // With saasId other-saas the next close is refused. The backend answers HTTP 200 with
        // status FAIL, not an HTTP error.
        room.setParams(params("other-saas").toJSONString());
        post(1003);
        await("onError");
        // Sharing still stops on the refused close, while onRoomDestroyed is not reported and the
        // backend keeps the room OPEN.
        assertTrue(calls.contains("onStopScreenCaptured"));
        assertFalse(calls.contains("onRoomDestroyed"));
        assertEquals("OPEN", backend.room(roomId).get("roomStatus").getAsString());

        // Restoring s1 lets a second 1003 close the same room; the backend then marks it CLOSED
        // and empties its members.
        room.setParams(params("s1").toJSONString());
        post(1003);
        await("onRoomDestroyed");
        assertEquals("CLOSED", backend.room(roomId).get("roomStatus").getAsString());
    }
}

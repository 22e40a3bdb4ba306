/*
 * Checks how RetrofitUtils.request reports the latest-version call to an OnResultListener,
 * recorded as "success" or as "fail:" plus the reason. A request without appType is refused and
 * the server's message is passed on. A request to a port where nothing listens fails with a
 * transport error. BaseObserver.onError passes the exception's message on.
 */
package com.example.vtion.lanzhanggui.utils.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.vtion.lanzhanggui.TestBackend;
import com.example.vtion.lanzhanggui.constants.Constants;
import com.example.vtion.lanzhanggui.interfaces.OnResultListener;
import com.example.vtion.lanzhanggui.observers.BaseObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

/** How a backend answer reaches the caller: only status SUCCESS is a success. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitUtilsTest {

    @Test
    public void refusalPassesTheServersMessageAndTransportFailureItsError() throws Exception {
        TestBackend.start();
        // The empty JSON object lacks appType, and the expected reason is the server's own
        // message.
        assertEquals("fail:appType不能为空", latestVersion("{}"));

        // Port 0 picks a free port, which is closed when the try block ends, so nothing listens
        // there. BASE_SERVER_URL is a static field, so the next request goes to that port.
        try (ServerSocket closed = new ServerSocket(0)) {
            Constants.BASE_SERVER_URL = "http://localhost:" + closed.getLocalPort() + "/";
        }
        String answer = latestVersion("{\"appType\":\"1\"}");
        // The backend is restarted before asserting, so a failing assertion cannot skip it.
        TestBackend.start();
        assertNotNull(answer);
        // Only the "fail:" prefix is compared. The reason after it is not checked.
        assertEquals("fail:", answer.substring(0, 5));
    }

    @Test
    public void baseObserverPassesAFailedRequestOn() {
        final String[] answer = new String[1];
        // onError hands the exception's message to onFail.
        new BaseObserver<Object>(recordInto(answer)).onError(new IOException("network is down"));
        assertEquals("fail:network is down", answer[0]);
    }

    private static String latestVersion(String json) throws InterruptedException {
        final String[] answer = new String[1];
        RetrofitUtils.request(json, recordInto(answer));
        // Up to 100 rounds of 50 ms. The method returns null if neither callback ran in that time.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    /** A listener that writes "success" or "fail:" and the reason into answer[0]. */
    private static OnResultListener recordInto(final String[] answer) {
        return new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = "success";
            }

            @Override
            public void onFail(String reason) {
                answer[0] = "fail:" + reason;
            }

            @Override
            public void onComplete() {
            }
        };
    }
}

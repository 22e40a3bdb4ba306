// Stand-in for the unserved TUICore (com.tencent.qcloud.tuicore): IM sign-in (no IM service here: the sign-in is recorded on the device).
package com.tencent.qcloud.tuicore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.interfaces.TUICallback;
import com.tencent.qcloud.tuicore.interfaces.TUILoginListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TUILogin {
    private static final List<TUILoginListener> sListeners = new CopyOnWriteArrayList<>();
    private static volatile int sSdkAppId;
    private static volatile String sUserId;
    private static volatile String sUserSig;

    private TUILogin() {
    }

    public static void addLoginListener(TUILoginListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeLoginListener(TUILoginListener listener) {
        sListeners.remove(listener);
    }

    /**
     * Signs userId in: on the main thread the listeners hear onConnecting and onConnectSuccess, the user
     * is recorded and callback.onSuccess() follows. An empty userId or userSig gets onError(-1, ...).
     */
    public static void login(Context context, final int sdkAppId, final String userId, final String userSig,
                             final TUICallback callback) {
        // No IM server is reached here: any non-empty userSig succeeds, while TUICore's login has
        // the IM service verify it and can report onConnectFailed.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
                    if (callback != null) {
                        callback.onError(-1, "userId 或 userSig 为空");
                    }
                    return;
                }
                for (TUILoginListener listener : sListeners) {
                    listener.onConnecting();
                }
                sSdkAppId = sdkAppId;
                sUserId = userId;
                sUserSig = userSig;
                for (TUILoginListener listener : sListeners) {
                    listener.onConnectSuccess();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /** The signed-in user's sdkAppId, user id and userSig (0 / null before a sign-in). */
    public static int getSdkAppId() {
        return sSdkAppId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static String getUserSig() {
        return sUserSig;
    }
}

// Stand-in for the unserved TUICore (com.tencent.qcloud.tuicore): the sign-in connection's events.
package com.tencent.qcloud.tuicore.interfaces;

public abstract class TUILoginListener {

    public void onConnecting() {
    }

    public void onConnectSuccess() {
    }

    public void onConnectFailed(int code, String error) {
    }

    public void onKickedOffline() {
    }

    public void onUserSigExpired() {
    }
}

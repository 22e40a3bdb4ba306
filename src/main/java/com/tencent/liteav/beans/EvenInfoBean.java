/*
 * Carries only an int code, which is 0 unless set. Receivers decide what each value means; nothing
 * here checks it.
 */
package com.tencent.liteav.beans;

/**
 * EventBus event for the room: 1001 start sharing, 1003 stop, 1004 close before re-creating, 1005 app in background, 1007 back in foreground.
 */
public class EvenInfoBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

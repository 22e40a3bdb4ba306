/*
 * Carries only an int code, which is 0 unless set; nothing here checks its value.
 */
package com.tencent.liteav.beans;

/**
 * EventBus event that closes PreviewFileActivity.
 */
public class EvenBean {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}

/*
 * Read-only holder of a status, a message, a temporary key pair, a token and a validity window;
 * with no setters, only reflection fills it.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of cos/sign: temporary COS credentials; startTime and expiredTime are epoch seconds.
 */
public class ImgSignResponseBean {
    private String status;
    private String message;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String token;
    /**
     * Boxed Long, so a missing time reads as null, and unboxing it into a long then throws
     * NullPointerException.
     */
    private Long startTime;
    private Long expiredTime;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getToken() {
        return token;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getExpiredTime() {
        return expiredTime;
    }
}

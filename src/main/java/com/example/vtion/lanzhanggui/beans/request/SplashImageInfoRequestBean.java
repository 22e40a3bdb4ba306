/*
 * Holds a platform id, tenant id, current-time string and platform code for one splash query; all
 * are strings, null until set.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of advertisement/adScreenListFront.
 */
public class SplashImageInfoRequestBean {
    private String platformId;
    private String saasId;
    /**
     * nowTime is a String, so the caller chooses its format and clock; the class never reads the
     * system time itself, so whatever value was set is sent as is.
     */
    private String nowTime;
    private String platformCode;

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }
}

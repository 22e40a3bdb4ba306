/*
 * Holds app type, platform, tenant and terminal codes for one version query as four independent
 * strings, each null until its setter runs.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of appVersion/latest.
 */
public class UpdateInfoRequestBean {
    /**
     * appType and terminal are free strings; this class enforces no allowed values for them.
     */
    private String appType;
    private String platformCode;
    private String saasId;
    private String terminal;

    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }
}

/*
 * Holds five strings naming a business type plus platform, tenant, terminal and system codes for
 * one query; each is null until set and none is validated.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of noAuthorized/queryExternalData.
 */
public class QueryExternalDataRequestBean {
    /**
     * businessType is free text here; the class defines no allowed values, so any selection it
     * drives happens where the request is handled.
     */
    private String businessType;
    private String platformCode;
    private String saasId;
    private String terminal;
    /**
     * systemCode is kept apart from platformCode; setting one never fills the other.
     */
    private String systemCode;

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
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

    public String getSystemCode() {
        return systemCode;
    }

    public void setSystemCode(String systemCode) {
        this.systemCode = systemCode;
    }
}

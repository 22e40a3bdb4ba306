/*
 * Holds eight strings that together describe one popup ad query by tenant, ad code, role, user,
 * company, channel, platform and last login; each is null until set and none is checked here.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of advertisement/adPopupListFront.
 */
public class AdPopupListFrontRequestBean {
    private String saasId;
    /**
     * adCode holds a single code, unlike the list of codes in AdListFrontResquestBean.
     */
    private String adCode;
    private String adRole;
    private String userId;
    /**
     * comcode and channelCode are independent strings; setting one never fills the other.
     */
    private String comcode;
    private String channelCode;
    private String platformCode;
    /**
     * lastLoginTime is a String, so its format is whatever the caller writes; no parsing or time
     * zone conversion happens in this class.
     */
    private String lastLoginTime;

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdRole() {
        return adRole;
    }

    public void setAdRole(String adRole) {
        this.adRole = adRole;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComcode() {
        return comcode;
    }

    public void setComcode(String comcode) {
        this.comcode = comcode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }
}

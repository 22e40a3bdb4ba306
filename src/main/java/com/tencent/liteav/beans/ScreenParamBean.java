/*
 * Plain holder for the parameters of one screen explanation. Every value is a String, ids
 * included, so numeric values arrive as text and stay null unless set.
 */
package com.tencent.liteav.beans;

/**
 * Screen-explanation parameters sent by the page.
 */
public class ScreenParamBean {
    /**
     * No field is checked or defaulted, so a user of this bean must handle null for any value the
     * page left out.
     */
    private String userId;
    private String saasId;
    /**
     * The token is stored and returned exactly as given; nothing here encodes or checks it.
     */
    private String token;
    private String agentCode;
    private String userName;
    private String rtcAppointmentId;
    private String contentType;
    private String contentId;
    private String fromName;
    /**
     * Kept as a plain String and never parsed here, so a malformed URL is only noticed where it is
     * used.
     */
    private String screenDetailUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRtcAppointmentId() {
        return rtcAppointmentId;
    }

    public void setRtcAppointmentId(String rtcAppointmentId) {
        this.rtcAppointmentId = rtcAppointmentId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getScreenDetailUrl() {
        return screenDetailUrl;
    }

    public void setScreenDetailUrl(String screenDetailUrl) {
        this.screenDetailUrl = screenDetailUrl;
    }
}

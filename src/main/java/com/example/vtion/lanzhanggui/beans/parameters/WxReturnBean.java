/*
 * Collects the result of a WeChat authorization in one mutable bean: a code and status, app and
 * user identifiers, a token pair with its lifetime, the granted scope and a union id. Every string
 * starts null and expiresIn starts at 0; nothing here derives one field from another.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * WeChat authorization result returned to the page.
 */
public class WxReturnBean {
    private String code;
    /**
     * status and code are separate strings; this class never sets one from the other.
     */
    private String status;
    private String appid;
    private String openid;
    /**
     * accessToken and refreshToken are stored as given; this class never refreshes them or tracks
     * expiry.
     */
    private String accessToken;
    private String refreshToken;
    /**
     * expiresIn is an int defaulting to 0, so a value of 0 cannot tell an unset field from a
     * lifetime of zero.
     */
    private int expiresIn;
    private String scope;
    private String unionid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}

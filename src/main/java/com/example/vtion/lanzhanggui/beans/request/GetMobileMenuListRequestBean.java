/*
 * Holds the platform code, terminal and user id for one menu query as three independent strings,
 * each null until set; the class adds no defaults, so every value comes from the caller.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of usersso/mobileMenuList.
 */
public class GetMobileMenuListRequestBean {
    private String platformCode;
    private String terminal;
    private String userId;

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getTerminal() {
        return terminal;
    }

    public void setTerminal(String terminal) {
        this.terminal = terminal;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

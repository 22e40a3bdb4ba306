/*
 * Holds three independent string identifiers as a mutable bean; each starts null and is read and
 * written only through its paired getter and setter, with no validation, defaults or link between
 * them.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * Platform information returned to the page.
 */
public class PlatformInfoBean {
    private String platformCode;
    private String sassid;
    private String platformId;

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getSassid() {
        return sassid;
    }

    public void setSassid(String sassid) {
        this.sassid = sassid;
    }

    public String getPlatformId() {
        return platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }
}

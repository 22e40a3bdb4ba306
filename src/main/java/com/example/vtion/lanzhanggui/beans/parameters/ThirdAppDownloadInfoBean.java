/*
 * Groups four independent strings into a mutable bean with no checks; each is null until its
 * setter runs, and none is derived from another.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * Data for opening or downloading another app.
 */
public class ThirdAppDownloadInfoBean {
    private String agentCode;
    private String phoneNo;
    /**
     * flag is a free string; this class fixes no set of values for it, so any choice it drives is
     * made by the code that reads it.
     */
    private String flag;
    private String downloadUrl;

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}

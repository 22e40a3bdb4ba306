/*
 * Pairs a file name with an agent code; both strings are stored as given, so any path or extension
 * in filename passes through untouched.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request of a COS upload signature.
 */
public class ImgSignRequestBean {
    private String filename;
    private String agentCode;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAgentCode() {
        return agentCode;
    }

    public void setAgentCode(String agentCode) {
        this.agentCode = agentCode;
    }
}

/*
 * Holds a version name with two integer version codes, one local and one from the server; the ints
 * default to 0 and the name to null.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * Version information returned to the page.
 */
public class VersionInfoBean {
    private String versionName;
    private int versionCode;
    /**
     * Nothing here compares the two codes; a test such as serverVersionCode > versionCode gives
     * false when neither was set, since both are 0.
     */
    private int serverVersionCode;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getServerVersionCode() {
        return serverVersionCode;
    }

    public void setServerVersionCode(int serverVersionCode) {
        this.serverVersionCode = serverVersionCode;
    }
}

/*
 * Holds four strings for one tag query; each is null until set and none is checked.
 */
package com.example.vtion.lanzhanggui.beans.request;

/**
 * Request body of productSearchTag/tag.
 */
public class TagRequestBean {
    /**
     * allOrPart is free text here with no allowed values defined, and defineId is kept
     * independently of it, so a caller can set either without the other.
     */
    private String allOrPart;
    private String defineId;
    private String platformCode;
    private String saasId;

    public String getAllOrPart() {
        return allOrPart;
    }

    public void setAllOrPart(String allOrPart) {
        this.allOrPart = allOrPart;
    }

    public String getDefineId() {
        return defineId;
    }

    public void setDefineId(String defineId) {
        this.defineId = defineId;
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
}

/*
 * Holds the filter values for one ad list query: tenant and platform codes, a role and a list of
 * ad codes, each null until set.
 */
package com.example.vtion.lanzhanggui.beans.request;

import java.util.List;

/**
 * Request body of advertisement/adListFront.
 */
public class AdListFrontResquestBean {
    private String saasId;
    private String platformCode;
    private String adRole;
    /**
     * The setter stores the caller's list itself, so adding to that list after the call also
     * changes what getAdCodes returns; null and an empty list stay distinct values.
     */
    private List<String> adCodes;

    public String getSaasId() {
        return saasId;
    }

    public void setSaasId(String saasId) {
        this.saasId = saasId;
    }

    public String getPlatformCode() {
        return platformCode;
    }

    public void setPlatformCode(String platformCode) {
        this.platformCode = platformCode;
    }

    public String getAdRole() {
        return adRole;
    }

    public void setAdRole(String adRole) {
        this.adRole = adRole;
    }

    public List<String> getAdCodes() {
        return adCodes;
    }

    public void setAdCodes(List<String> adCodes) {
        this.adCodes = adCodes;
    }
}

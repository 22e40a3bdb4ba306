/*
 * Mutable bean of four strings with a getter and setter each; all stay null until set or filled
 * from the page's data.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * Face check parameters sent by the page.
 */
public class FaceParameterBean {
    private String cardno;
    private String name;
    private String platformSaasId;
    /**
     * A string like the others, not a boolean, so checks on it must compare the text itself.
     */
    private String videoDataFlag;

    public String getCardno() {
        return cardno;
    }

    public void setCardno(String cardno) {
        this.cardno = cardno;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPlatformSaasId() {
        return platformSaasId;
    }

    public void setPlatformSaasId(String platformSaasId) {
        this.platformSaasId = platformSaasId;
    }

    public String getVideoDataFlag() {
        return videoDataFlag;
    }

    public void setVideoDataFlag(String videoDataFlag) {
        this.videoDataFlag = videoDataFlag;
    }
}

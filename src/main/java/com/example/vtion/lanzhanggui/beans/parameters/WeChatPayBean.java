/*
 * Carries the seven string fields of a WeChat pay request as a mutable bean; none is checked or
 * computed here, and each stays null until set.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * WeChat pay order sent by the page.
 */
public class WeChatPayBean {
    private String appid;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    /**
     * timeStamp is a String, so its unit and format are whatever the sender wrote; no conversion
     * happens here.
     */
    private String timeStamp;
    /**
     * Named packageValue because package is a Java keyword and cannot be used as a field name.
     */
    private String packageValue;
    /**
     * sign is stored exactly as given; this class neither computes it from the other fields nor
     * checks it against them.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}

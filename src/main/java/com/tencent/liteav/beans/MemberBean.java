/*
 * Plain holder for one room member: number, avatar URL and nickname, all Strings that stay null
 * unless set.
 */
package com.tencent.liteav.beans;

import java.io.Serializable;

/**
 * A room member shown in the member list (travels in an Intent extra).
 */
public class MemberBean implements Serializable {
    /**
     * Serialization works because every field is a String; adding a field of a non-serializable
     * type would break passing it as an Intent extra.
     */
    private String number;
    private String headUrl;
    private String nickName;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}

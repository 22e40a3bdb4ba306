/*
 * Mutable event bean whose fields the sender sets one by one; any field left unset arrives as 0 or
 * null, so receivers should check code before trusting the others.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * EventBus event of the app; code tells what happened, the other fields carry its data.
 */
public class EventBusInfoBean {
    private int code;
    private String json;
    private String faceCode;
    private String faceDesc;
    private String type;
    /**
     * Defaults to 0 when the sender never calls setFlag, which cannot be told apart from an
     * explicit 0.
     */
    private int flag;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getFaceCode() {
        return faceCode;
    }

    public void setFaceCode(String faceCode) {
        this.faceCode = faceCode;
    }

    public String getFaceDesc() {
        return faceDesc;
    }

    public void setFaceDesc(String faceDesc) {
        this.faceDesc = faceDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}

/*
 * Read-only from Java: Gson fills the four fields directly, so keys must match imgUrl, desc, link
 * and title, and any absent key reads as null.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * Share data of the JsBridge handler "shareWeChat" (parsed with Gson).
 */
public class JSBridgeShareBean {
    private String imgUrl;
    private String desc;
    private String link;
    private String title;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }
}

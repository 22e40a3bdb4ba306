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

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

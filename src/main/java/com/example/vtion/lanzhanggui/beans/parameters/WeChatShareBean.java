/*
 * Gathers seven strings describing one share; every field is optional here, and nothing ties which
 * fields are filled to the value of type.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * WeChat share data sent by the page.
 */
public class WeChatShareBean {
    /**
     * type and flag are plain strings with no fixed set of values in this class; any branching on
     * them happens where the bean is read.
     */
    private String type;
    private String text;
    private String title;
    private String desc;
    private String flag;
    /**
     * imgUrl and link are stored unparsed, so a malformed URL passes through unchanged.
     */
    private String imgUrl;
    private String link;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}

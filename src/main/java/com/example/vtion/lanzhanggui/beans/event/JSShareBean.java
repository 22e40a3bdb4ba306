/*
 * Mutable share bean filled either through its setters or by Gson, which sets fields directly by
 * name; all fields stay null until filled.
 */
package com.example.vtion.lanzhanggui.beans.event;

import java.util.ArrayList;

/**
 * Share data shown behind the title bar's share button (built by MayWebView or parsed with Gson).
 */
public class JSShareBean {
    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    /**
     * Has a setter but no getter, so Java code can only write it; Gson still reads and writes the
     * field by name.
     */
    private ArrayList<String> platformTypes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPlatformTypes(ArrayList<String> platformTypes) {
        this.platformTypes = platformTypes;
    }
}

/*
 * Holds up to ten strings describing one share, covering several kinds of content at once. The
 * bean never clears fields that a given shareType leaves unused, so several may be filled
 * together; every field starts null and is set independently of the rest.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

/**
 * WeCom share data sent by the page.
 */
public class WeWorkShareBean {
    /**
     * shareType is free text here; the class enforces no mapping from a shareType value to the
     * fields it requires.
     */
    private String shareType;
    private String text;
    private String title;
    private String description;
    /**
     * userName and path are stored independently; setting one never fills or clears the other.
     */
    private String userName;
    private String path;
    private String thumbUrl;
    /**
     * thumbUrl and webPageUrl are kept as raw strings with no URL parsing or checking.
     */
    private String webPageUrl;
    /**
     * fileName and content are plain strings; content is not read from a file or encoded here, so
     * the caller supplies its final value.
     */
    private String fileName;
    private String content;

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getWebPageUrl() {
        return webPageUrl;
    }

    public void setWebPageUrl(String webPageUrl) {
        this.webPageUrl = webPageUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Describes one share that is either text or a file, chosen by a boolean; both groups of fields
 * can be filled at once, and only the flag says which applies.
 */
package com.example.vtion.lanzhanggui.beans.parameters;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * WhatsApp share data sent by the page: the flag "isText" picks the text or the file.
 */
public class WhatsShareBean {
    /**
     * The annotation pins the JSON key to isText; from the boolean getter isText() alone, bean
     * naming would derive the property name text, which collides with the String text field.
     */
    @JSONField(name = "isText")
    private boolean isText;
    private String text;
    private String fileDownloadUrl;
    private String fileName;
    /**
     * fileExtension is stored apart from fileName; nothing here joins them or checks that fileName
     * already ends with it.
     */
    private String fileExtension;

    public boolean isText() {
        return isText;
    }

    /**
     * Named setIsText rather than setText, because setText already stores the text string.
     */
    public void setIsText(boolean isText) {
        this.isText = isText;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public void setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}

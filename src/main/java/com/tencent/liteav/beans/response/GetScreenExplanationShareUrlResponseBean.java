/*
 * Holds the share-link reply: status and message, as in the other replies, plus the link to share.
 */
package com.tencent.liteav.beans.response;

/**
 * Reply of getWxAppletUrlLink. Only "SUCCESS" in status means success; message is the reason otherwise.
 */
public class GetScreenExplanationShareUrlResponseBean {
    private String status;
    private String message;
    /** The link that opens the room in the mini program. */
    private String urlLink;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * urlLink stays null unless set, so check status before using it.
     */
    public String getUrlLink() {
        return urlLink;
    }

    public void setUrlLink(String urlLink) {
        this.urlLink = urlLink;
    }
}

/*
 * Plain mutable holder: each setter stores its string as given and the matching getter returns it,
 * with no validation, and every field is null until set.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * A cached web resource: its url and the Last-Modified and ETag the server last sent for it.
 */
public class CacheEntry {
    private String url;
    /**
     * Kept as header text; no date parsing happens here.
     */
    private String lastModified;
    private String etag;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public String getEtag() {
        return etag;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }
}

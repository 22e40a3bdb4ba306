/*
 * Carries an int code and the JSON text; only the JSON has a getter, so receivers read just the
 * text.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * EventBus event carrying the page's course validation JSON to VideoPlayerActivity.
 */
public class ClassBean {
    private int code;
    private String json;

    public void setCode(int code) {
        this.code = code;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}

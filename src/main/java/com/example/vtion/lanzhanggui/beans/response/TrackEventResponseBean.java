/*
 * Holds the analytics reply as read-only data. It has no setters or constructor, so its fields are
 * filled only by reflective parsing.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of behavior/getBehaviorData. Only "SUCCESS" in status means success; message is the reason otherwise.
 */
public class TrackEventResponseBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Read-only pair of strings: no setters exist, so values arrive only by reflection and a missing
 * key leaves null.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of tpAuthenticationRecord/authentication. Only "SUCCESS" in status means success;
 * otherwise message says why.
 */
public class FaceRecognitionResponseBean {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}

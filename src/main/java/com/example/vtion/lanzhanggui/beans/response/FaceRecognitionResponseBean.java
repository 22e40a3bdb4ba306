package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of tpAuthenticationRecord/authentication. Only "SUCCESS" in status means success.
 */
public class FaceRecognitionResponseBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

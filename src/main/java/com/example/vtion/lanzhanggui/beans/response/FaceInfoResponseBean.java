package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of tpTencentFacerecognition/getFaceId. Only "SUCCESS" in status means success.
 */
public class FaceInfoResponseBean {
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

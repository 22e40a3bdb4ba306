/*
 * Exposes three strings through getters only; with no setters or constructor they can be filled
 * only by reflection, and any absent one reads as null.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of tpTencentFacerecognition/getFaceId. Only "SUCCESS" in status means success; then
 * faceId and orderNo name the new face check.
 */
public class FaceInfoResponseBean {
    private String status;
    private String faceId;
    private String orderNo;

    public String getStatus() {
        return status;
    }

    public String getFaceId() {
        return faceId;
    }

    public String getOrderNo() {
        return orderNo;
    }
}

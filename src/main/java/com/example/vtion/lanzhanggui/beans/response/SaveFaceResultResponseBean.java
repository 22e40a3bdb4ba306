/*
 * Holds a single read-only status string; with no setter it is filled only by reflection.
 */
package com.example.vtion.lanzhanggui.beans.response;

/**
 * Reply of tpTencentFacerecognition/saveResult. Only "SUCCESS" in status means success.
 */
public class SaveFaceResultResponseBean {
    private String status;

    public String getStatus() {
        return status;
    }
}

/*
 * Gson serialises fields directly, so the missing getters do not keep the two values out of the
 * JSON.
 */
package com.example.vtion.lanzhanggui.beans.event;

/**
 * Photo result returned to the page (serialised with Gson: fileName, fileString).
 */
public class CameraResponse {
    private String fileName;
    private String fileString;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileString(String fileString) {
        this.fileString = fileString;
    }
}

/*
 * Receives a recording's file path and a second path string.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnPostRecordingInformationListener {
    void onPostRecordingInformation(String filePath,String path);
}

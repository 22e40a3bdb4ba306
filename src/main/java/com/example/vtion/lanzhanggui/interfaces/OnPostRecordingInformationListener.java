package com.example.vtion.lanzhanggui.interfaces;

/**
 * filePath and path arrive together in a single call.
 */
public interface OnPostRecordingInformationListener {
    void OnPostRecordingInformation(String filePath,String path);
}

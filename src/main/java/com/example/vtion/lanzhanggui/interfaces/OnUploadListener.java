package com.example.vtion.lanzhanggui.interfaces;

/**
 * Success passes the resource URL. Failure passes the reason as text.
 */
public interface OnUploadListener {
    /**
     * Upload success
     */
    void onUploadSuccess(String resUrl);

    /**
     * The upload failed
     *
     * @param reason The reason for the failure
     */
    void onUploadFailed(String reason);
}

package com.example.vtion.lanzhanggui.interfaces;

/**
 * Result-only callbacks. Neither carries data or an error reason.
 */
public interface OnDownloadListener {
    /** Download successful*/
    void onDownloadSuccessListener();
    /** Download failed*/
    void onDownloadFailListener();
}

/*
 * Receives a download's start, integer progress updates, and end.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnDownloadProgressListener {
    void onDownloadEnd();
    void onDownloadStart();
    void onDownloadProgress(int progress);
}

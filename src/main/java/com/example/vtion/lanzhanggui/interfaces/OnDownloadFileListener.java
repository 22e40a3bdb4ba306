/*
 * Reports a download's outcome: the resulting file, or the failed URL.
 */
package com.example.vtion.lanzhanggui.interfaces;

import java.io.File;

/**
 * Download files
 */
public interface OnDownloadFileListener {
    void onDownloadFileSuccess(File file);
    void onDownloadFileFail(String  url);
}

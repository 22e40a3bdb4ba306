/*
 * Forwards a Tencent SDK web view's file-chooser request to the implementer, who picks files and
 * returns their Uris through filePathCallback.
 */
package com.example.vtion.lanzhanggui.interfaces;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public interface OnShowFileChooserListener {
    void  onChooseFile(WebView webView, ValueCallback<Uri[]>filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}

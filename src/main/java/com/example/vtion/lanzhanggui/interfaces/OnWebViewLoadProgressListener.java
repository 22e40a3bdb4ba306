/*
 * Reports a Tencent SDK web view's load progress, load errors, and page-finished events.
 */
package com.example.vtion.lanzhanggui.interfaces;

import com.tencent.smtt.sdk.WebView;

public interface OnWebViewLoadProgressListener {
    void onWebViewLoadProgress(WebView view, int newProgress);
    void onWebViewLoadError();
    void onPageFinished();
}

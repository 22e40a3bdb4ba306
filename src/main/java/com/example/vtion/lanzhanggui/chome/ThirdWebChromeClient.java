/*
 * Connects a WebView to app callbacks with a one-shot completion signal: the load-progress
 * listener is told once, on the first report of 100, and never again for this instance. A
 * file-chooser listener can be set or replaced at any time through the setter, and while it is
 * null the WebView handles requests itself. Alerts are cancelled silently. Prompts, confirms and
 * console messages get the base class behaviour.
 */
package com.example.vtion.lanzhanggui.chome;

import android.net.Uri;

import com.example.vtion.lanzhanggui.interfaces.OnShowFileChooserListener;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class ThirdWebChromeClient extends WebChromeClient {

    private static final String TAG = ThirdWebChromeClient.class.getSimpleName();

    private OnShowFileChooserListener mOnShowFileChooserListener;
    private OnWebViewLoadProgressListener mOnWebViewLoadProgressListener;
    /**
     * Starts true and is cleared on the first 100, with no code path that sets it back, so a
     * reload or a second page on the same client reports nothing.
     */
    private boolean isFirstHundred = true;


    public ThirdWebChromeClient() {

    }


    public ThirdWebChromeClient(OnWebViewLoadProgressListener onWebViewLoadProgressListener) {
        this.mOnWebViewLoadProgressListener = onWebViewLoadProgressListener;
    }

    /**
     * 设置文件选择监听
     */
    public void setOnShowFileChooserListener(OnShowFileChooserListener onShowFileChooserListener) {
        this.mOnShowFileChooserListener = onShowFileChooserListener;
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        LogUtils.d(TAG,"newProgress----》"+newProgress);
        // Notify the listener only the first time loading reaches 100
        if (newProgress==100&&isFirstHundred){
            // For reports of 30, 100 and 100, the listener runs once, on the first 100. The flag
            // is cleared before the null check, so it flips even when no listener was given.
            isFirstHundred=false;
            if (mOnWebViewLoadProgressListener != null) {
                mOnWebViewLoadProgressListener.onWebViewLoadProgress(webView, newProgress);
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Returns true only with a listener, which then owns valueCallback; without one the WebView
        // cancels the request itself.
        if (mOnShowFileChooserListener != null) {
            mOnShowFileChooserListener.onChooseFile(webView, valueCallback, fileChooserParams);
        }
        return mOnShowFileChooserListener != null;
    }

    /**
     * Cancelling the JsResult immediately releases the page's alert() call without showing a
     * dialog.
     */
    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.cancel();
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return super.onJsPrompt(webView, url, message, defaultValue, jsPromptResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult jsResult) {
        return super.onJsConfirm(webView, url, message, jsResult);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return super.onConsoleMessage(consoleMessage);
    }
}

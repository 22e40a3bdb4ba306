/*
 * Bridges WebView page events to app callbacks: progress updates go to a load-progress listener,
 * file-chooser requests to a chooser listener, and page titles to an InfoCallback set after
 * construction. With the no-arg constructor all three stay null, so events fall back to logging or
 * base class handling. Alerts are cancelled without showing anything. Prompts, confirms and
 * console messages keep the base class behaviour, and console text is logged first.
 */
package com.example.vtion.lanzhanggui.chome;

import android.net.Uri;

import com.example.vtion.lanzhanggui.actities.BaseWebActivity;
import com.example.vtion.lanzhanggui.interfaces.InfoCallback;
import com.example.vtion.lanzhanggui.interfaces.OnShowFileChooserListener;
import com.example.vtion.lanzhanggui.interfaces.OnWebViewLoadProgressListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class LzgWebChromeClient extends WebChromeClient {

    private static final String TAG = LzgWebChromeClient.class.getSimpleName();

    private OnShowFileChooserListener mOnShowFileChooserListener;
    private OnWebViewLoadProgressListener mOnWebViewLoadProgressListener;
    private boolean isFirstHundred = true;
    private InfoCallback mInfoCallback;


    public LzgWebChromeClient() {

    }


    public LzgWebChromeClient(BaseWebActivity baseWebActivity,
                              OnShowFileChooserListener onShowFileChooserListener,
                              OnWebViewLoadProgressListener onWebViewLoadProgressListener) {
        this.mOnShowFileChooserListener = onShowFileChooserListener;
        this.mOnWebViewLoadProgressListener = onWebViewLoadProgressListener;
    }

    /**
     * Every progress value is forwarded, so a listener sees each step of each load, e.g. 10, 60
     * and 100, and the same again for the next page.
     */
    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        super.onProgressChanged(webView, newProgress);
        if (mOnWebViewLoadProgressListener != null) {
            mOnWebViewLoadProgressListener.onWebViewLoadProgress(webView, newProgress);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
        // Returns true only with a listener, which then must complete valueCallback; without one
        // the WebView cancels the request itself.
        if (mOnShowFileChooserListener != null) {
            mOnShowFileChooserListener.onChooseFile(webView, valueCallback, fileChooserParams);
        }
        return mOnShowFileChooserListener != null;
    }

    /**
     * Cancelling the JsResult at once lets the page's blocked alert() call resume; this class
     * shows no dialog of its own.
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

    /**
     * Titles that arrive before setInfoCallback is called are only logged and are not replayed
     * later.
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        LogUtils.d(TAG, "title------>" + title);
        if (mInfoCallback != null) {
            mInfoCallback.setTitle(title);
        }

    }

    /**
     * Logs the text, line number and source of each console message, then lets the base class
     * decide the return value.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.d(TAG, "consoleMessage----->" + consoleMessage.message() + "-- From line" + consoleMessage.lineNumber() + "of" + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }


    /**
     * 设置回调
     */
    public void setInfoCallback(InfoCallback mInfoCallback) {
        // Replaces any earlier callback; passing null stops title forwarding.
        this.mInfoCallback = mInfoCallback;
    }
}

/*
 * Configures, tears down and scripts the X5 WebView used by the app's screens. initWebSettings
 * builds on initFirstWebSettings and then tightens it for the app's own pages, so it has to call
 * it first. clearWebView ends a view's life, and quickCallJs turns Java strings into a JavaScript
 * call.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;

/**
 * WebView 设置、销毁和调用页面 JS。Every method accepts a null WebView and does nothing then.
 */
public class WebUtils {
    public static final String TAG = "WebUtils";

    /**
     * Settings for any page: JavaScript and DOM storage (the bridges need both), wide viewport,
     * zoom, http content inside https pages.
     */
    public static void initFirstWebSettings(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Lets page script open new windows without a user gesture.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("utf-8");
        // The default cache rules; initWebSettings may replace them with cache-first when offline.
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * The app's own pages: as above, plus files, fixed text size and no zoom; without a network
     * the cache is used whatever its age.
     */
    public static void initWebSettings(Context context, WebView webView) {
        if (webView == null) {
            return;
        }
        // The shared settings are applied first so the lines below override zoom and cache mode;
        // in the reverse order, zoom would be switched back on.
        initFirstWebSettings(context, webView);
        WebSettings settings = webView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setTextZoom(100);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        // A network state of -1 is read as offline. The mode is chosen once, when the settings are
        // made, so a later change of network does not switch it.
        settings.setCacheMode(NetUtils.getNetWorkState(context) == -1
                ? WebSettings.LOAD_CACHE_ELSE_NETWORK : WebSettings.LOAD_DEFAULT);
    }

    /**
     * Stops and empties the view, takes it out of its parent and destroys it.
     */
    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        webView.stopLoading();
        // The page is blanked and its history cleared while the view is still usable, before
        // destroy.
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearHistory();
        // The view is detached before destroy, so the parent never holds a destroyed child; a view
        // with no parent skips this.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.destroy();
    }

    /**
     * Calls the page's function with the arguments as JavaScript strings, e.g.
     * quickCallJs(w, "f", "a", "b'c") runs f("a","b'c"). It runs on the main thread, posting there
     * when called from another.
     */
    public static void quickCallJs(final WebView webView, String function, String... args) {
        if (webView == null || TextUtils.isEmpty(function)) {
            return;
        }
        // E.g. function "f" with no arguments gives "f()", and a null args array gives the same.
        StringBuilder js = new StringBuilder(function).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                // JSONObject.quote adds the double quotes and escapes backslashes, quotes and
                // control characters, so an argument cannot end its string early.
                js.append(JSONObject.quote(args[i]));
            }
        }
        final String script = js.append(')').toString();
        LogUtils.d(TAG, "quickCallJs----->" + script);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The result callback is null, so whatever the function returns is dropped.
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}

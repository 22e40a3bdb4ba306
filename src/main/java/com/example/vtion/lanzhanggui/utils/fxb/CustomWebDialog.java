/*
 * Shows a full-screen, see-through dialog holding a JavaScript-enabled WebView loaded with the
 * given url; dismissing the dialog destroys the WebView.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The page's loading overlay (showHudWebview): a see-through dialog over the whole screen showing
 * the web page at the url it was given, until the page hides it.
 */
public class CustomWebDialog extends Dialog {
    public CustomWebDialog(Context context, String url) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Only outside touches are blocked; the dialog is still cancelable, so the back key closes
        // it as well.
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Destroying on dismiss frees the WebView, so a dismissed instance cannot show the
                // page again; a new dialog is needed.
                webView.destroy();
            }
        });
        // Loading starts last, after the client and settings are in place.
        webView.loadUrl(url);
    }
}

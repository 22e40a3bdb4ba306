/*
 * One static method samples the WebView's drawn output and passes the colour it finds to Eyes.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.tencent.smtt.sdk.WebView;

/**
 * Tints the status bar to match the page shown in a WebView.
 */
public class UIUtils {

    public static final String TAG = "UIUtils";

    /**
     * Reads the colour of the page's top edge (the middle pixel of its first row, as drawn) and
     * gives the status bar that colour, with dark icons on a light page. Nothing changes while the
     * view has no size or nothing opaque is drawn there yet.
     */
    public static void updateStatusBarColor(Activity activity, WebView webView) {
        // A destroyed activity is skipped, so its window is not touched.
        if (activity == null || webView == null || ActivityUtils.isDestroy(activity)) {
            return;
        }
        int width = webView.getWidth();
        int height = webView.getHeight();
        if (width <= 0 || height <= 0) {
            LogUtils.d(TAG, "webView not laid out yet");
            return;
        }
        // A bitmap one pixel high is enough, because drawing the view into it keeps only the top
        // row; a 1080-wide view costs 1080 pixels, not the whole page.
        Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        int color = bitmap.getPixel(width / 2, 0);
        bitmap.recycle();
        LogUtils.d(TAG, "page top colour----->" + Integer.toHexString(color));
        if (Color.alpha(color) == 0) {
            return;
        }
        // Alpha is forced to 255, so a half-transparent top edge such as 0x80FFFFFF is applied as
        // 0xFFFFFFFF.
        Eyes.setStatusBarColor(activity, color | 0xFF000000);
    }
}

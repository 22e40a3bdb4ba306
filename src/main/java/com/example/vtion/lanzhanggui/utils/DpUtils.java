/*
 * Converts density-independent pixels to pixels using the display's density factor.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;

/**
 * Converts dp to pixels with the display density.
 */
public class DpUtils {

    public static final String TAG = "DpUtils";

    /**
     * dp to whole pixels, rounded.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * dp to pixels, unrounded.
     */
    public static float dpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}

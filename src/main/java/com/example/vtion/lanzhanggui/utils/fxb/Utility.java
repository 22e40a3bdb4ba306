/*
 * Converts a colour resource to its colour value and hands it to Eyes to paint the activity's
 * status bar.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.app.Activity;

import androidx.core.content.ContextCompat;

import com.example.vtion.lanzhanggui.utils.Eyes;

public class Utility {
    /**
     * Paints the status bar with the colour resource colorResId.
     */
    public static void setWindowStatusBarColor(Activity activity, int colorResId) {
        // ContextCompat.getColor resolves the resource against the activity's theme; an unknown id
        // throws Resources.NotFoundException.
        Eyes.setStatusBarColor(activity, ContextCompat.getColor(activity, colorResId));
    }
}

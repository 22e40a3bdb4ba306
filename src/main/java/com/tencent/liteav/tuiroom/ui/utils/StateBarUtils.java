/*
 * Each method sets the status bar color through Eyes: the light and dark variants use fixed white
 * and black, while the normal one reads android:statusBarColor from the activity's theme, falls
 * back to black when the theme lacks it, and recycles the TypedArray before applying the color.
 */
package com.tencent.liteav.tuiroom.ui.utils;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.example.vtion.lanzhanggui.utils.Eyes;

/**
 * 状态栏样式：浅色（白底深色图标）、深色（黑底浅色图标）、普通（主题自带的颜色）。
 */
public class StateBarUtils {

    public static void setLightStatusBar(Activity activity) {
        Eyes.setStatusBarColor(activity, Color.WHITE);
    }

    public static void setDarkStatusBar(Activity activity) {
        Eyes.setStatusBarColor(activity, Color.BLACK);
    }

    public static void setNormalStatusBar(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.statusBarColor});
        int color = a.getColor(0, Color.BLACK);
        a.recycle();
        Eyes.setStatusBarColor(activity, color);
    }
}

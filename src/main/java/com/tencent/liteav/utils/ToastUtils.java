/*
 * Both methods pass the text's string form to CustomToast.showToast, so show and showLong behave
 * the same, and a null text throws.
 */
package com.tencent.liteav.utils;

import android.content.Context;

import com.tencent.liteav.tuiroom.ui.widget.CustomToast;

public class ToastUtils {

    public static void show(Context mContext, CharSequence text) {
        CustomToast.showToast(mContext,text.toString());
    }

    public static void showLong(Context mContext, CharSequence text) {
        CustomToast.showToast(mContext, text.toString());
    }
}

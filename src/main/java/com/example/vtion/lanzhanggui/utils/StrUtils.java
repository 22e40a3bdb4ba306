/*
 * Two static helpers: an emptiness test for strings and a copy of plain text to the system
 * clipboard.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * String helpers.
 */
public class StrUtils {

    public static final String TAG = "StrUtils";

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        // A string of spaces is not empty: " " has length 1.
        return str == null || str.length() == 0;
    }

    /**
     * Puts the text on the system clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            LogUtils.d(TAG, "no clipboard service");
            return;
        }
        // The clip's label is "text", and the new clip replaces whatever the clipboard held
        // before.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text));
        LogUtils.d(TAG, "copied----->" + text);
    }
}

/*
 * Wraps an AlertDialog.Builder with chainable setters. builder() creates mBuilder, so it must come
 * first, or every other method throws NullPointerException. show() builds and shows a new dialog
 * on each call from the same settings. The button's listener receives the Button view rather than
 * the DialogInterface.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog with one button: builder(), then the chained setters, then show().
 */
public class MyAlertDialog {
    private final Context mContext;
    private AlertDialog.Builder mBuilder;

    public MyAlertDialog(Context context) {
        mContext = context;
    }

    public MyAlertDialog builder() {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public MyAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    /**
     * The button closes the dialog and hands its view to listener.
     */
    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        // AlertDialog closes itself after a button click, so the listener needs no dismiss of its
        // own.
        mBuilder.setNegativeButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The cast holds because the builder is androidx AlertDialog's. which is the
                    // negative-button id, so getButton returns that button.
                    listener.onClick(((AlertDialog) dialog).getButton(which));
                }
            }
        });
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}

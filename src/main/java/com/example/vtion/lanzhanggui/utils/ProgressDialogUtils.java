package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.dialog.DialogUtils;
import com.example.vtion.lanzhanggui.views.BackgroundLayout;

/**
 * One loading dialog at a time (a rounded dark box with a spinner and a message). It may be shown
 * and dismissed from any thread (the JavaScript bridge and download callbacks call in from
 * background threads): the work is done on the main thread
 * (calls from one thread keep their order).
 */
public class ProgressDialogUtils {

    public static final String TAG = "ProgressDialogUtils";

    private static Dialog sDialog;
    /**
     * Set at once by show and dismiss, so isShowing answers the latest request even before the
     * main thread has run it.
     */
    private static volatile boolean sShowing;

    public static void showLoading(Context context, String msg) {
        show(context, msg);
    }

    public static void showCustomLoading(Context context, String msg) {
        show(context, msg);
    }

    public static boolean isShowing() {
        return sShowing;
    }

    public static void dismiss() {
        sShowing = false;
        DialogUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
            }
        });
    }

    private static void show(final Context context, final String msg) {
        sShowing = true;
        DialogUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                dismissNow();
                if (context instanceof Activity && ActivityUtils.isDestroy((Activity) context)) {
                    LogUtils.d(TAG, "screen gone, no loading dialog");
                    sShowing = false;
                    return;
                }
                View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_loading, null);
                BackgroundLayout background = (BackgroundLayout) view.findViewById(R.id.bl_loading);
                background.setBaseColor(context.getResources().getColor(R.color.kprogresshud_default_color));
                background.setCornerRadius(10);
                TextView tvMessage = (TextView) view.findViewById(R.id.tv_loading_message);
                tvMessage.setText(msg);
                tvMessage.setVisibility(StrUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
                Dialog dialog = new Dialog(context, R.style.progress_loading_dialog);
                dialog.setContentView(view);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                sDialog = dialog;
                dialog.show();
            }
        });
    }

    private static void dismissNow() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        }
    }
}

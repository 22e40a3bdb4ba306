package com.example.vtion.lanzhanggui.utils.fxb;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

/**
 * A message dialog with one button: builder(), then the chained setters, then show().
 */
public class MyAlertDialog {
    public static final String TAG = "MyAlertDialog";

    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private View.OnClickListener mNegativeListener;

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
     * The button closes the dialog, then hands its view to listener.
     */
    public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        mBuilder.setNegativeButton(text, (DialogInterface.OnClickListener) null);
        mNegativeListener = listener;
        return this;
    }

    public void show() {
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        Button button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mNegativeListener != null) {
                        mNegativeListener.onClick(v);
                    }
                }
            });
        }
    }
}

/*
 * Builds a bottom sheet of text rows entirely in code. builder() creates a vertical white column
 * holding an empty items column and a gray "取消" line, and wraps it in a title-less Dialog pinned
 * to the bottom at full width. mDialog and mItems exist only after builder(), so every setter,
 * addSheetItem, addOnCancelListener and show throw NullPointerException if it was skipped. Items
 * are appended to mItems, and each gets the position it had when added. A choice closes the sheet
 * with dismiss, while "取消" uses cancel, so the cancel callback never fires after a choice.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.utils.DpUtils;

/**
 * A sheet of choices at the bottom of the screen with a "取消" line: builder(), the chained
 * setters and items, then show().
 */
public class ActionSheetDialog {
    /**
     * The color string is turned into an int by Color.parseColor in addSheetItem; Blue is the only
     * choice.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String mColor;

        SheetItemColor(String color) {
            mColor = color;
        }

        public String getColor() {
            return mColor;
        }
    }

    public interface OnSheetItemClickListener {
        /**
         * @param which the item's position, from 0 in the order added
         */
        void onClick(int which);
    }

    public interface OnCancelListener {
        void onCancel();
    }

    private final Context mContext;
    /**
     * Null until builder(); the cancel line's listener reads it later, at click time.
     */
    private Dialog mDialog;
    private LinearLayout mItems;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        mItems = new LinearLayout(mContext);
        mItems.setOrientation(LinearLayout.VERTICAL);
        // mItems is added before the cancel line, so items added at any later time still appear
        // above "取消".
        root.addView(mItems);
        TextView cancel = newLine("取消", Color.GRAY);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the listener registered by
                // addOnCancelListener runs.
                mDialog.cancel();
            }
        });
        root.addView(cancel);

        mDialog = new Dialog(mContext);
        // requestWindowFeature must come before setContentView, or the platform throws.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        if (window != null) {
            // The transparent window background removes the default dialog frame, so only the
            // white column shows.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // Set after setContentView so that it overrides the default dialog width; the height
            // follows the rows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * A choice: a tap closes the sheet and calls listener with the item's position.
     */
    public ActionSheetDialog addSheetItem(String name, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The position is read before addView: Camera's "拍照" gets 0 and "从相册选择" gets 1.
        final int which = mItems.getChildCount();
        TextView item = newLine(name, Color.parseColor(color.getColor()));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss, not cancel, so a choice never triggers the OnCancelListener.
                mDialog.dismiss();
                if (listener != null) {
                    listener.onClick(which);
                }
            }
        });
        mItems.addView(item);
        return this;
    }

    /**
     * Called when the sheet is closed without a choice ("取消", or back when cancelable).
     */
    public ActionSheetDialog addOnCancelListener(final OnCancelListener listener) {
        // Replaces any earlier cancel listener; only the last one added is called.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        return this;
    }

    public void show() {
        mDialog.show();
    }

    private TextView newLine(String text, int textColor) {
        TextView line = new TextView(mContext);
        line.setText(text);
        line.setTextColor(textColor);
        line.setTextSize(18);
        line.setGravity(Gravity.CENTER);
        // Every row is 50dp high, converted to pixels by DpUtils.dip2px, with 18sp centered text.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DpUtils.dip2px(mContext, 50)));
        return line;
    }
}

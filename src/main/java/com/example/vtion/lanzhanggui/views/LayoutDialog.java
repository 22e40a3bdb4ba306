/*
 * Base for dialogs whose Builder inflates the layout, and lets callers fill it, before the dialog
 * is constructed. The dialog takes that same view and sets it as content in onCreate, with a width
 * of widthDp converted to pixels. Because one view belongs to one dialog, calling build() twice on
 * a Builder and showing both at once fails with the platform's "child already has a parent"
 * IllegalStateException.
 */
package com.example.vtion.lanzhanggui.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.DpUtils;

/**
 * The dialogs whose Builder inflates and fills in their view before the dialog exists: the view is
 * shown widthDp wide in the common_dialog style. Neither an outside touch nor the back key closes
 * it: only its buttons (through their listeners) do.
 */
class LayoutDialog extends Dialog {
    private final View view;
    private final int widthDp;

    LayoutDialog(Builder builder, int widthDp) {
        // The common_dialog style supplies the window look; the size comes only from onCreate.
        super(builder.mContext, R.style.common_dialog);
        this.view = builder.mView;
        this.widthDp = widthDp;
        setCanceledOnTouchOutside(false);
        // With both off, neither the back key nor an outside touch closes it, and no cancel
        // listener ever fires.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs at the first show, so everything set through the Builder before then is in
        // place. The explicit params give the exact width, because the root's own layout params
        // were lost at inflation.
        setContentView(view, new LinearLayout.LayoutParams(
                DpUtils.dip2px(getContext(), widthDp), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    static class Builder {
        final Context mContext;
        final View mView;

        Builder(Context context, int layout) {
            mContext = context;
            // Inflating with a null parent discards the layout root's layout params, hence the
            // explicit ones in onCreate.
            mView = LayoutInflater.from(context).inflate(layout, null);
        }
    }
}

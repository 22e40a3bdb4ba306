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
 * A picture with a confirm button and a close button (the course purchase offer), built around
 * layout_image_dialog. Only the two buttons (through their listeners) close it.
 */
public class ImageDialog extends Dialog {
    private View view;

    private ImageDialog(Builder builder) {
        super(builder.mContext, R.style.common_dialog);
        view = builder.mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DpUtils.dip2px(getContext(), 290), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, p);
    }

    public static class Builder {
        private View mView;
        private Context mContext;

        public Builder(Context ctx) {
            mContext = ctx;
            mView = LayoutInflater.from(ctx).inflate(R.layout.layout_image_dialog, null);
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            mView.findViewById(R.id.ib_image_dialog_close).setOnClickListener(listener);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            mView.findViewById(R.id.tv_image_dialog_confirm).setOnClickListener(listener);
            return this;
        }

        public ImageDialog build() {
            ImageDialog dialog = new ImageDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}

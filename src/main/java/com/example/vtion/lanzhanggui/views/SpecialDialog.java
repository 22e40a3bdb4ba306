package com.example.vtion.lanzhanggui.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.DpUtils;

/**
 * One-button dialog (title, message, button) built around layout_special_dialog; its Builder
 * inflates and edits the view before the dialog exists. Neither an outside touch nor the back key
 * closes it: only its button (through the listener) does.
 */
public class SpecialDialog extends Dialog {
    private View view;

    private SpecialDialog(Builder builder) {
        super(builder.mContext, R.style.common_dialog);
        view = builder.mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DpUtils.dip2px(getContext(), 280), ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(view, p);
    }

    public static class Builder {
        private View mView;
        private Context mContext;

        public Builder(Context ctx) {
            mContext = ctx;
            mView = LayoutInflater.from(ctx).inflate(R.layout.layout_special_dialog, null);
        }

        public Builder setTitle(String title) {
            ((TextView) mView.findViewById(R.id.special_dialog_title_tv)).setText(title);
            return this;
        }

        public Builder setContent(CharSequence content) {
            ((TextView) mView.findViewById(R.id.special_dialog_message_tv)).setText(content);
            return this;
        }

        public Builder setSingleName(String name) {
            ((TextView) mView.findViewById(R.id.special_dialog_single_tv)).setText(name);
            return this;
        }

        /**
         * color goes through Color.parseColor, e.g. "#ee0a24".
         */
        public Builder setSingleTextColor(String color) {
            ((TextView) mView.findViewById(R.id.special_dialog_single_tv)).setTextColor(Color.parseColor(color));
            return this;
        }

        public Builder setSingleListener(View.OnClickListener listener) {
            mView.findViewById(R.id.special_dialog_single_tv).setOnClickListener(listener);
            return this;
        }

        public SpecialDialog build() {
            SpecialDialog dialog = new SpecialDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}

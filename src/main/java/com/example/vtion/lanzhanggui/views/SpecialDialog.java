/*
 * Builds a one-button dialog. Each builder setter writes straight into one view of the layout
 * handed to the base builder and returns the builder for chaining. build() passes the finished
 * builder to the LayoutDialog constructor.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;

/**
 * One-button dialog (title, message, button) built around layout_special_dialog.
 */
public class SpecialDialog extends LayoutDialog {
    private SpecialDialog(Builder builder) {
        super(builder, 280);
    }

    public static class Builder extends LayoutDialog.Builder {

        public Builder(Context ctx) {
            super(ctx, R.layout.layout_special_dialog);
        }

        /**
         * Calling a setter again overwrites the earlier text. Setters can run in any order before
         * build(), because each touches only its own view.
         */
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

        /**
         * A later call replaces the earlier listener, and passing null removes it.
         */
        public Builder setSingleListener(View.OnClickListener listener) {
            mView.findViewById(R.id.special_dialog_single_tv).setOnClickListener(listener);
            return this;
        }

        public SpecialDialog build() {
            return new SpecialDialog(this);
        }
    }
}

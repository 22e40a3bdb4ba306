/*
 * A LayoutDialog 300dp wide around layout_private_dialog. The Builder fills in the title, the
 * linked message text and the two buttons. Back and outside touches are disabled, so whatever the
 * positive and negative listeners do, including any dismiss, is the only way the dialog closes.
 * Setters write straight into the inflated view, so they can be called in any order before
 * build(); calling one after build() still changes the dialog's view, since it is the same view. A
 * button without a listener does nothing when tapped.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;

/**
 * The privacy-agreement dialog (title, scrolling text whose links can be tapped, decline and
 * agree) built around layout_private_dialog. Only its two buttons close it.
 */
public class PrivateCommonDialog extends LayoutDialog {
    private PrivateCommonDialog(Builder builder) {
        super(builder, 300);
    }

    public static class Builder extends LayoutDialog.Builder {

        public Builder(Context ctx) {
            super(ctx, R.layout.layout_private_dialog);
        }

        public Builder setTitle(String title) {
            ((TextView) mView.findViewById(R.id.private_dialog_title_tv)).setText(title);
            return this;
        }

        /**
         * LinkMovementMethod both scrolls the text and makes its links clickable.
         */
        public Builder setContent(CharSequence content) {
            TextView tv = (TextView) mView.findViewById(R.id.private_dialog_message_tv);
            // The movement method is set before the text, so links in a Spanned content respond to
            // taps as soon as the text shows.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(content);
            return this;
        }

        public Builder setPositiveName(String name) {
            ((TextView) mView.findViewById(R.id.private_dialog_positive_tv)).setText(name);
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            // Replaces any earlier listener on the button; only the last one set is called.
            mView.findViewById(R.id.private_dialog_positive_tv).setOnClickListener(listener);
            return this;
        }

        public Builder setNegativeName(String name) {
            ((TextView) mView.findViewById(R.id.private_dialog_negative_tv)).setText(name);
            return this;
        }

        public Builder setNegativeListener(View.OnClickListener listener) {
            // Replaces any earlier listener on the decline button; a decline that should close the
            // dialog must call dismiss itself.
            mView.findViewById(R.id.private_dialog_negative_tv).setOnClickListener(listener);
            return this;
        }

        public PrivateCommonDialog build() {
            return new PrivateCommonDialog(this);
        }
    }
}

/*
 * A LayoutDialog 290dp wide around layout_image_dialog. The Builder wires the close and confirm
 * buttons, and since back and outside touches are disabled, those listeners are what close the
 * dialog.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.view.View;

import com.example.vtion.lanzhanggui.R;

/**
 * A picture with a confirm button and a close button (the course purchase offer), built around
 * layout_image_dialog. Only the two buttons (through their listeners) close it.
 */
public class ImageDialog extends LayoutDialog {
    private ImageDialog(Builder builder) {
        super(builder, 290);
    }

    public static class Builder extends LayoutDialog.Builder {

        public Builder(Context ctx) {
            super(ctx, R.layout.layout_image_dialog);
        }

        public Builder setCloseListener(View.OnClickListener listener) {
            // Listeners go straight onto the inflated view, so they work before build() and need
            // not call dismiss themselves unless they want the dialog closed.
            mView.findViewById(R.id.ib_image_dialog_close).setOnClickListener(listener);
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener listener) {
            mView.findViewById(R.id.tv_image_dialog_confirm).setOnClickListener(listener);
            return this;
        }

        public ImageDialog build() {
            return new ImageDialog(this);
        }
    }
}

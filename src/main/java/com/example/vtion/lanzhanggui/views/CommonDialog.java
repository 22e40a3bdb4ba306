/*
 * Builds and shows a confirm-style AlertDialog from one inflated layout. Builder inflates
 * layout_dialog once in its constructor, and each setter writes straight into that view's widgets:
 * text, click listeners, button visibility. The cancel flags and the theme are only stored, and
 * build() applies them to a new dialog. onCreate then installs the builder's view as content,
 * sized by the screen orientation at that moment. Setters that change widgets therefore take
 * effect whenever they are called, but style and the cancel setters must come before build() or
 * show().
 */
package com.example.vtion.lanzhanggui.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.DpUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;

public class CommonDialog extends AlertDialog {
    private Context mContext;
    /**
     * This is the Builder's own inflated view, the same object the setters changed, and it is held
     * until onCreate installs it.
     */
    private View view;

    private CommonDialog(Builder builder) {
        this(builder, -1);
    }

    private CommonDialog(Builder builder, int style) {
        super(builder.mContext, style);
        mContext = builder.mContext;
        view = builder.mView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is read once, when the dialog is created, so rotating while it is shown
        // does not resize it.
        Configuration cfg = mContext.getResources().getConfiguration();
        int width = 0;
        int height = 0;
        // Sizes are in dp: landscape is 290 by 180 and portrait is 280 wide, its height wrapping
        // the content. Any other orientation leaves both at 0.
        if (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LogUtils.d("屏幕", "横屏");
            width = 290;
            height = 180;
        } else if (cfg.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LogUtils.d("屏幕", "竖屏");
            width = 280;
            height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        // A negative height is a layout constant and is passed through unconverted. Portrait gives
        // WRAP_CONTENT (-2), which stays -2. Landscape gives 180, which goes through dip2px. The
        // width is always converted, even when it is 0. The last argument is a layout weight of 0.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                DpUtils.dip2px(mContext, width),
                height < 0 ? height : DpUtils.dip2px(mContext, height), 0);
        //添加布局
        setContentView(view, p);
    }


    public static class Builder {
        private View mView;
        private Context mContext;
        private boolean isCancelOnTouchOutside = false; //控制点击对话框外部是否消失，默认不消失
        private boolean isCancelableOnBack = false; //控制返回键是否消失，默认不消失
        /**
         * The default theme. style() replaces it, and it is read only in build().
         */
        private int themeResId = R.style.common_dialog;
        /**
         * The dialog made by the latest show() call.
         */
        private CommonDialog mCommonDialog;

        public Builder(Context ctx) {
            mContext = ctx;
            // Inflating in the constructor, with no parent, lets every setter find its widgets
            // before any dialog exists.
            buildView();
        }

        private Builder buildView() {
            mView = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog, null);
            return this;
        }

        /**
         * The theme is passed to the dialog's constructor, so a call made after build() has no
         * effect on that dialog.
         */
        public Builder style(int id) {
            themeResId = id;
            return this;
        }

        /**
         * 设置点击对话框外部是否取消
         *
         * @param cancelOnTouchOutside 点击对话框外部取消
         */
        public Builder setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
            isCancelOnTouchOutside = cancelOnTouchOutside;
            return this;
        }

        /**
         * Visibility is GONE when hidden, so the button takes no space. When it is shown with a
         * null listener, any listener set earlier stays attached.
         */
        public Builder isShowCloseButton(boolean isShow, View.OnClickListener listener) {
            if (mView != null) {
                ImageButton ib_Close = mView.findViewById(R.id.ib_close);
                if (isShow) {
                    ib_Close.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        ib_Close.setOnClickListener(listener);
                    }
                } else {
                    ib_Close.setVisibility(View.GONE);
                }
            }
            return this;
        }

        /**
         * 设置返回键是否取消对话框
         *
         * @param cancelable 取消
         */
        public Builder setCancelable(boolean cancelable) {
            isCancelableOnBack = cancelable;
            return this;
        }

        /**
         * 点击取消
         *
         * @param listener 监听
         */
        public Builder setNegativeListener(View.OnClickListener listener) {
            // The listener replaces any earlier one on that view. Nothing here dismisses the
            // dialog, so the listener must do that itself if needed.
            if (mView != null) {
                mView.findViewById(R.id.common_dialog_cancel_tv).setOnClickListener(listener);
            }
            return this;
        }

        public Builder setPositiveListener(View.OnClickListener listener) {
            if (mView != null) {
                mView.findViewById(R.id.common_dialog_confirm_tv).setOnClickListener(listener);
            }
            return this;
        }

        /**
         * The single button has the listener even while hidden, but it only becomes visible
         * through setSingleName.
         */
        public Builder setSingleListener(View.OnClickListener listener) {
            if (mView != null) {
                mView.findViewById(R.id.common_dialog_confirm_tv_sigle).setOnClickListener(listener);
            }
            return this;
        }

        public Builder setNegativeName(String cs) {
            if (mView != null) {
                ((TextView) mView.findViewById(R.id.common_dialog_cancel_tv)).setText(cs);
            }
            return this;
        }

        public Builder setPositiveName(String cs) {
            if (mView != null) {
                ((TextView) mView.findViewById(R.id.common_dialog_confirm_tv)).setText(cs);
            }
            return this;
        }

        public Builder setSingleName(String cs) {
            // Switches to one-button mode: both the confirm and cancel buttons go GONE and the
            // single button is shown. No Builder method switches back.
            if (mView != null) {
                mView.findViewById(R.id.common_dialog_confirm_tv).setVisibility(View.GONE);
                mView.findViewById(R.id.common_dialog_cancel_tv).setVisibility(View.GONE);
                TextView singleButton = mView.findViewById(R.id.common_dialog_confirm_tv_sigle);
                singleButton.setVisibility(View.VISIBLE);
                singleButton.setText(cs);
            }
            return this;
        }

        /**
         * The string is parsed by Color.parseColor, for example "#FF0000". A format it cannot read
         * throws IllegalArgumentException.
         */
        public Builder setSingleTextColor(String color) {
            if (mView != null) {
                ((TextView) mView.findViewById(R.id.common_dialog_confirm_tv_sigle)).setTextColor(Color.parseColor(color));
            }
            return this;
        }

        public Builder setTitle(String title) {
            if (mView != null) {
                ((TextView) mView.findViewById(R.id.common_dialog_title_tv)).setText(title);
            }
            return this;
        }

        public Builder setContent(CharSequence cs) {
            if (mView != null) {
                TextView tv = mView.findViewById(R.id.common_dialog_message_tv);
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                // This replaces the scrolling method set just above. LinkMovementMethod extends
                // ScrollingMovementMethod, so the text still scrolls while links in the content
                // become clickable.
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(cs);
            }
            return this;
        }

        /**
         * A String argument resolves to this overload instead of the CharSequence one, and both
         * behave the same.
         */
        public Builder setContent(String cs) {
            if (mView != null) {
                TextView tv = mView.findViewById(R.id.common_dialog_message_tv);
                tv.setMovementMethod(ScrollingMovementMethod.getInstance());
                tv.setMovementMethod(LinkMovementMethod.getInstance());
                tv.setText(cs);
            }
            return this;
        }

        public CommonDialog build() {
            // The cancel flags are applied after construction, on the dialog's own setters.
            CommonDialog commonDialog = new CommonDialog(this, themeResId);
            commonDialog.setCanceledOnTouchOutside(isCancelOnTouchOutside);
            commonDialog.setCancelable(isCancelableOnBack);
            return commonDialog;
        }

        public CommonDialog show() {
            // Each call builds a new dialog around the same inflated view and keeps only the
            // latest one in mCommonDialog.
            mCommonDialog = build();
            mCommonDialog.show();
            return mCommonDialog;
        }

    }

}

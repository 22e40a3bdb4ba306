/*
 * Shows a bottom share sheet with friends, circle, enterprise-chat and download options, and
 * reports the chosen option to an OnShareListener as a number from 0 to 3. One static PopupWindow
 * is kept across calls. A call while it is showing dismisses it instead of opening a second one.
 * While the sheet is open, the activity's window is dimmed to alpha 0.6. The dismiss listener
 * restores full alpha and clears the static field so the next call builds a fresh window.
 */
package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnShareListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

public class SharePopupWindowUtils {
    /**
     * One window is shared by all calls. It is created anew unless one is showing, and reset to
     * null on dismiss.
     */
    private static PopupWindow sPopupWindow;

    public static void showShareWindow(final Activity activity, List<String> list, View parent, boolean isDownload, final OnShareListener listener) {
        // A new view and click handlers are made on every call but only used when a new window is
        // created below; on a toggle-off call they are discarded.
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_layout, null);
        LinearLayout llFriends = (LinearLayout) view.findViewById(R.id.ll_friends);
        LinearLayout llCircle = (LinearLayout) view.findViewById(R.id.ll_circle);
        LinearLayout llWe = (LinearLayout) view.findViewById(R.id.ll_wework);
        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        LinearLayout llDownload = (LinearLayout) view.findViewById(R.id.ll_download);

        // The weight sum is the number of slots: 4 with download shown, 3 without.
        if (isDownload){
            root.setWeightSum(4);
            llDownload.setVisibility(View.VISIBLE);
        }else {
            root.setWeightSum(3);
            llDownload.setVisibility(View.GONE);
        }

        // A null list keeps all three share targets visible; otherwise each target is hidden when
        // its key is missing from the list.
        if (list != null && !list.contains("AppMessage")) {
            llFriends.setVisibility(View.GONE);
        }

        if (list != null && !list.contains("TimelIne")) {
            llCircle.setVisibility(View.GONE);
        }

        if (list != null && !list.contains("qiwei")) {
            llWe.setVisibility(View.GONE);
        }

        TextView textView = (TextView) view.findViewById(R.id.tv_cancel_popup);
        // Cancel only closes the sheet and reports the click to the SDK; it never calls the
        // listener.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Every option dismisses first, then calls the listener with its code (friends 0, circle
        // 1, wework 2, download 3), then reports the click to the SDK.
        llFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (listener!=null){
                    listener.onShareListener(0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        llCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (listener!=null){
                    listener.onShareListener(1);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        llWe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (listener!=null){
                    listener.onShareListener(2);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        llDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sPopupWindow != null && sPopupWindow.isShowing()) {
                    sPopupWindow.dismiss();
                }
                if (listener!=null){
                    listener.onShareListener(3);

                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });


        // A window is built only when none is showing; the height is a fixed 480 pixels, and the
        // last argument makes it focusable.
        if (sPopupWindow == null || !sPopupWindow.isShowing()) {
            sPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 480, true);
            sPopupWindow.setAnimationStyle(R.style.popwin_anim);
            sPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            sPopupWindow.setOutsideTouchable(true);
            sPopupWindow.setTouchable(true);
        }
        // Acts as a toggle: if the existing window is already up, this call closes it instead of
        // showing anything.
        if (sPopupWindow.isShowing()) {
            sPopupWindow.dismiss();
        } else if (!activity.isFinishing()) {
            try {
                // Showing can throw BadTokenException when the parent's window is no longer valid;
                // the user then sees a failure toast and the screen is not dimmed.
                sPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                // Lowers the whole activity window's alpha to dim the page behind the sheet;
                // onDismiss undoes this.
                params.alpha = 0.6f;
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                activity.getWindow().setAttributes(params);
            } catch (WindowManager.BadTokenException e) {
                ToastUtils.show(activity, "分享失败");
                e.printStackTrace();
            }
        }
        // The field may already have been cleared by a dismiss listener at this point, hence the
        // null check before attaching the listener again.
        if (sPopupWindow != null) {
            sPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.alpha = 1.0f;
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    activity.getWindow().setAttributes(params);
                    // Clearing the field makes the next call build a new window bound to the new
                    // view and handlers.
                    sPopupWindow = null;
                }
            });
        }
    }
}

package com.example.vtion.lanzhanggui.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnWindowItemClickListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * The playback-speed list of the video player, popped up just above its anchor.
 */
public class PopupWindowUtils {

    public static final String TAG = "PopupWindowUtils";

    /**
     * The speeds offered; the listener gets the chosen one as this text, which parses as a float.
     */
    private static final String[] SPEEDS = {"0.5", "0.75", "1.0", "1.25", "1.5", "2.0"};

    private static PopupWindow sPopupWindow;

    public static void showPhotoWindow(Activity activity, View anchor, final OnWindowItemClickListener listener) {
        if (sPopupWindow != null && sPopupWindow.isShowing()) {
            sPopupWindow.dismiss();
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_speed_window, null);
        LinearLayout llSpeedList = (LinearLayout) view.findViewById(R.id.ll_speed_list);
        int padding = DpUtils.dip2px(activity, 8);
        for (final String speed : SPEEDS) {
            TextView item = new TextView(activity);
            item.setText(speed + "X");
            item.setTextColor(Color.WHITE);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding * 2, padding, padding * 2, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sPopupWindow != null && sPopupWindow.isShowing()) {
                        sPopupWindow.dismiss();
                    }
                    LogUtils.d(TAG, "speed----->" + speed);
                    if (listener != null) {
                        listener.onWindowItemClick(speed);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            llSpeedList.addView(item, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sPopupWindow = null;
            }
        });
        sPopupWindow = popupWindow;
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - view.getMeasuredWidth()) / 2;
        int y = location[1] - view.getMeasuredHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, Math.max(y, 0));
    }
}

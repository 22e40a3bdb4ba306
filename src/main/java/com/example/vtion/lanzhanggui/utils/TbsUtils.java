/*
 * Starts loading the X5 web core in the background with the application context, and only logs the
 * two callbacks; initTbs returns before loading ends.
 */
package com.example.vtion.lanzhanggui.utils;

import com.example.vtion.lanzhanggui.application.BaseApplication;
import com.tencent.smtt.sdk.QbSdk;

/**
 * X5 内核初始化。Until the core is ready, or when it cannot load, the X5 WebView runs on the
 * system WebView.
 */
public class TbsUtils {
    public static final String TAG = "TbsUtils";

    public static void initTbs() {
        QbSdk.initX5Environment(BaseApplication.getContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogUtils.d(TAG, "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                // isX5 is false when the system WebView is used instead.
                LogUtils.d(TAG, "X5 core loaded----->" + isX5);
            }
        });
    }
}

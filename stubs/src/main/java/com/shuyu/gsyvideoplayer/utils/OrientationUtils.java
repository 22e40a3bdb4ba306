// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the activity with the device.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * While the system's auto-rotate is on, follows the device: landscape either way round, and portrait
 * when the player does not fill the screen.
 */
public class OrientationUtils {
    private final Activity mActivity;
    private final GSYVideoPlayer mPlayer;
    private OrientationEventListener mListener;

    public OrientationUtils(Activity activity, GSYVideoPlayer player) {
        mActivity = activity;
        mPlayer = player;
        mListener = new OrientationEventListener(activity.getApplicationContext()) {
            @Override
            public void onOrientationChanged(int rotation) {
                if (rotation == ORIENTATION_UNKNOWN || mActivity.isFinishing()) {
                    return;
                }
                boolean autoRotate = Settings.System.getInt(mActivity.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
                if (!autoRotate) {
                    return;
                }
                int target;
                if (rotation >= 240 && rotation <= 300) {
                    target = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else if (rotation >= 60 && rotation <= 120) {
                    target = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                } else if ((rotation <= 30 || rotation >= 330) && !mPlayer.isIfCurrentIsFullscreen()) {
                    target = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    return;
                }
                if (mActivity.getRequestedOrientation() != target) {
                    mActivity.setRequestedOrientation(target);
                }
            }
        };
        mListener.enable();
    }

    /** Stops following the device. */
    public void releaseListener() {
        if (mListener != null) {
            mListener.disable();
            mListener = null;
        }
    }
}

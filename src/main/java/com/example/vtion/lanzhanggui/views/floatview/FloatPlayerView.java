/*
 * Player for the floating window. The constructor hides the course-only controls, sets up url and
 * prints the given duration as mm:ss. Playback follows attachment: it starts in onAttachedToWindow
 * and is released in onDetachedFromWindow.
 */
package com.example.vtion.lanzhanggui.views.floatview;

import android.content.Context;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.views.FloatingLayoutVideo;

import java.util.Locale;

/**
 * 悬浮窗里的播放器：放进窗口时开始播放，移出窗口时停止。课程的操作栏、倍速和课程列表不在悬浮窗中显示。
 */
public class FloatPlayerView extends FloatingLayoutVideo {

    /**
     * @param duration 视频总时长（毫秒），准备好之前先显示它
     */
    public FloatPlayerView(Context context, String url, String title, long duration) {
        super(context);
        findViewById(R.id.ll_actions).setVisibility(GONE);
        getSpeedLinearLayout().setVisibility(GONE);
        getVideoListImageButton().setVisibility(GONE);
        setUp(url, true, title);
        // Integer division drops the milliseconds. For example, 125000 ms gives 125 s, shown as
        // "02:05". Minutes are never folded into hours, so 3725 s shows "62:05".
        long seconds = duration / 1000;
        mTotalTimeTextView.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayLogic();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}

/*
 * A course player built on FloatingLayoutVideo. It adds a show/hide switch for the actions bar by
 * course type, and a seek lock for unfinished compulsory courses. While locked, it keeps the
 * progress bar disabled and the gestures off: setIsTouchWiget is overridden so no caller can
 * re-enable gestures while isSeekLocked is true.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.vtion.lanzhanggui.R;

/**
 * 课程播放页的横屏播放器：FloatingLayoutVideo 的布局与按钮，加上课程的操作栏、课程列表和必修课观看记录。
 */
public class LandLayoutVideo extends FloatingLayoutVideo {

    //必修课观看记录为 "0"（尚未完整看过）时不能拖动进度
    private boolean isSeekLocked;

    public LandLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /**
     * 关注、加入、点赞、收藏、分享所在的操作栏
     */
    public LinearLayout getActions() {
        return (LinearLayout) findViewById(R.id.ll_actions);
    }

    /**
     * 课程类型，"0" 的课程没有操作栏
     */
    public void setActionsFlag(String type) {
        // Only the exact string "0" hides the bar; null or any other value shows it.
        getActions().setVisibility("0".equals(type) ? GONE : VISIBLE);
    }

    /**
     * 必修课观看记录："0" 表示还没有完整看过，此时进度条和手势（快进、音量、亮度）都不可用
     */
    public void setCompulsoryWatchRecord(String compulsoryWatchRecord) {
        // Only "0" locks; null or any other value unlocks and re-enables the progress bar.
        isSeekLocked = "0".equals(compulsoryWatchRecord);
        mProgressBar.setEnabled(!isSeekLocked);
        if (isSeekLocked) {
            // Unlocking does not turn gestures back on; a caller must call setIsTouchWiget(true)
            // after the lock is lifted.
            super.setIsTouchWiget(false);
        }
    }

    @Override
    public void setIsTouchWiget(boolean isTouchWiget) {
        // The lock wins over the caller: while locked this always passes false.
        super.setIsTouchWiget(isTouchWiget && !isSeekLocked);
    }

    /**
     * 展示课程列表
     */
    @Override
    public void showVideoList() {
        // Only shows the list's parent; what fills the list is left to FloatingLayoutVideo.
        getVideoListParent().setVisibility(VISIBLE);
    }
}

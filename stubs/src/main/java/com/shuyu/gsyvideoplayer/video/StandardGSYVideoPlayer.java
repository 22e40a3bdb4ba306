// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the standard player, which shows and hides its controls by state.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    /** No layout of its own: the controls are built in code. */
    @Override
    public int getLayoutId() {
        // The library's standard player returns its own layout here instead of 0.
        return 0;
    }

    @Override
    public int getShrinkImageRes() {
        // 0 makes the base class use a system zoom icon, where the library returns its own shrink
        // image; getEnlargeImageRes likewise.
        return 0;
    }

    @Override
    public int getEnlargeImageRes() {
        return 0;
    }

    /** Pause image while playing, play image otherwise. */
    @Override
    protected void updateStartImage() {
        // The library's standard player sets its own play and pause images; this stub uses
        // Android's system media icons.
        if (mStartButton instanceof ImageView) {
            ((ImageView) mStartButton).setImageResource(mCurrentState == CURRENT_STATE_PLAYING
                    ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        }
    }

    @Override
    protected void hideAllWidget() {
        show(false, false, false, false);
    }

    @Override
    protected void changeUiToNormal() {
        show(true, false, true, false);
        updateStartImage();
    }

    @Override
    protected void changeUiToPreparingShow() {
        show(true, true, false, true);
    }

    @Override
    protected void changeUiToPrepareingClear() {
        show(false, false, false, true);
    }

    @Override
    protected void changeUiToPlayingShow() {
        show(true, true, true, false);
        updateStartImage();
    }

    @Override
    protected void changeUiToPlayingClear() {
        changeUiToClear();
    }

    @Override
    protected void changeUiToPauseShow() {
        show(true, true, true, false);
        updateStartImage();
    }

    @Override
    protected void changeUiToPauseClear() {
        changeUiToClear();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        show(true, true, false, true);
    }

    @Override
    protected void changeUiToPlayingBufferingClear() {
        show(false, false, false, true);
    }

    @Override
    protected void changeUiToCompleteShow() {
        show(true, true, true, false);
        updateStartImage();
    }

    @Override
    protected void changeUiToCompleteClear() {
        show(false, false, true, false);
        updateStartImage();
    }

    @Override
    protected void changeUiToClear() {
        hideAllWidget();
    }

    @Override
    protected void changeUiToError() {
        show(true, false, true, false);
        updateStartImage();
    }

    private void show(boolean top, boolean bottom, boolean start, boolean loading) {
        mTopContainer.setVisibility(top ? View.VISIBLE : View.INVISIBLE);
        mBottomContainer.setVisibility(bottom ? View.VISIBLE : View.INVISIBLE);
        mStartButton.setVisibility(start ? View.VISIBLE : View.INVISIBLE);
        mLoadingProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}

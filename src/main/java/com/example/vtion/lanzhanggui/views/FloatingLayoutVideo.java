/*
 * Extends the GSY standard video player with its own layout, whose extra controls (follow, join,
 * like, collect, share, speed, video list) are cached after init and handed out through getters
 * for the host screen to wire up. After init it posts a replacement gesture detector that handles
 * double tap, confirmed single tap and long press. In fullscreen it picks its own play and pause
 * icons. It reports automatic completion to an optional listener from setStateAndUi. When link
 * scrolling is on and the player is not fullscreen, it asks its parent not to intercept touches.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.interfaces.OnVideoPlayCompleteListener;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * 悬浮布局播放视频
 */
public class FloatingLayoutVideo extends StandardGSYVideoPlayer {

    private ImageView img_header;//分享的头像
    private LinearLayout ll_follow;//关注的类型的布局
    private LinearLayout ll_join;//参加的类型的布局
    private TextView tv_follow;//关注的人数
    private TextView tv_study_count;//学习的人数
    private MyCheckBox ib_collection;//收藏按钮
    /**
     * The like button.
     */
    private MyCheckBox ib_likes;
    private ImageButton ib_share;//分享按钮
    private ImageButton ib_show_video_list;//显示视频列表按钮
    private LinearLayout ll_actions;
    private RecyclerView rv_video_list;//展示视频列表
    private ImageView img_show_speed;//显示速度的图标
    private TextView tv_speed;//显示速度的文字布局
    private LinearLayout ll_speed;//显示视频速度的布局
    private LinearLayout ll_video_list;//展示视频列表的布局

    /**
     * Off by default. It only matters while the player is not fullscreen.
     */
    private boolean isLinkScroll = false;

    public FloatingLayoutVideo(Context context) {
        super(context);
    }

    public FloatingLayoutVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The flag is passed unchanged to the library constructor.
     */
    public FloatingLayoutVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    @Override
    public int getLayoutId() {
        // initView looks up its widgets in this layout, and findViewById returns null for any ID
        // the layout lacks.
        return R.layout.sample_video_float;
    }

    @Override
    public int getShrinkImageRes() {
        // Both the shrink and enlarge images are the same drawable, so the fullscreen toggle icon
        // looks the same in either mode.
        return R.drawable.icon_switch_full_screen;
    }

    @Override
    public int getEnlargeImageRes() {
        return R.drawable.icon_switch_full_screen;
    }


    /**
     * Called only from currentVideoComplete, and it may stay null.
     */
    private OnVideoPlayCompleteListener mOnVideoPlayCompleteListener;


    public void setOnVideoPlayCompleteListener(OnVideoPlayCompleteListener onVideoPlayCompleteListener) {
        this.mOnVideoPlayCompleteListener = onVideoPlayCompleteListener;
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // initView runs after super.init, which has set up the player's views, so the lookups can
        // find them.
        initView();
        //重写双击播放或者暂停的请求
        post(new Runnable() {
            @Override
            public void run() {
                gestureDetector = new GestureDetector(getContext().getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // touchDoubleUp is the library's double-tap handler, reused unchanged.
                        touchDoubleUp(e);
                        return super.onDoubleTap(e);
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // Toggles the controls only when no seek, volume or brightness drag is in
                        // progress and the player is not in its error state.
                        if (!mChangePosition && !mChangeVolume && !mBrightness && mCurrentState != CURRENT_STATE_ERROR) {
                            onClickUiToggle(e);
                        }
                        return super.onSingleTapConfirmed(e);
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // A long press only runs the default listener and triggers no player
                        // action.
                        super.onLongPress(e);
                    }
                });
            }
        });

    }

    private void initView() {
        ll_actions = findViewById(R.id.ll_actions);
        ib_show_video_list = findViewById(R.id.ib_show_video_list);
        ll_video_list = findViewById(R.id.ll_video_list);
        ib_collection = findViewById(R.id.ib_collection);
        ib_share = findViewById(R.id.ib_share);
        ib_likes = findViewById(R.id.ib_likes);
        ll_follow = findViewById(R.id.ll_follow);
        ll_join = findViewById(R.id.ll_join);
        tv_follow = findViewById(R.id.tv_follow);
        tv_study_count = findViewById(R.id.tv_study_count);
        tv_speed = findViewById(R.id.tv_speed);
        img_show_speed = findViewById(R.id.img_show_speed);
        ll_speed = findViewById(R.id.ll_speed);
        img_header = findViewById(R.id.img_header);
        rv_video_list = findViewById(R.id.rv_video_list);
    }

    /**
     * The empty body skips the superclass's UI changes for this state entirely.
     */
    @Override
    protected void changeUiToPlayingBufferingClear() {
    }

    @Override
    protected void updateStartImage() {
        // These icons are used only in fullscreen: playing shows icon_play, and every other state,
        // error included, shows icon_pause.
        if (mIfCurrentIsFullscreen) {
            // When mStartButton is not an ImageView, fullscreen leaves the icon as it is.
            if (mStartButton instanceof ImageView) {
                ImageView imageView = (ImageView) mStartButton;
                if (mCurrentState == CURRENT_STATE_PLAYING) {
                    imageView.setImageResource(R.drawable.icon_play);
                } else if (mCurrentState == CURRENT_STATE_ERROR) {
                    imageView.setImageResource(R.drawable.icon_pause);
                } else {
                    imageView.setImageResource(R.drawable.icon_pause);
                }
            }
        } else {
            super.updateStartImage();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The request is sent on each intercept pass, because the framework clears it when a new
        // gesture starts.
        if (isLinkScroll && !isIfCurrentIsFullscreen()) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
        // The cast assumes the player being restored is of this class. Its progress, volume and
        // brightness dialogs are closed before the library puts the normal view back.
        FloatingLayoutVideo myFloatingLayoutVideo = (FloatingLayoutVideo) gsyVideoPlayer;
        myFloatingLayoutVideo.dismissProgressDialog();
        myFloatingLayoutVideo.dismissVolumeDialog();
        myFloatingLayoutVideo.dismissBrightnessDialog();
        super.resolveNormalVideoShow(oldF, vp, gsyVideoPlayer);
    }

    public void setLinkScroll(boolean scroll) {
        this.isLinkScroll = scroll;
    }

    @Override
    protected void onClickUiToggle(MotionEvent e) {
        // Logs, then runs the library's default control toggle.
        LogUtils.d("TAG", "走了");
        super.onClickUiToggle(e);
    }

    /**
     * Both completion UI paths reset progress and text with 0. A tap on the finished video runs
     * them again, so the listener is told only when the player enters the completed state.
     */
    @Override
    protected void changeUiToCompleteClear() {
        super.changeUiToCompleteClear();
        setTextAndProgress(0, true);
    }

    @Override
    protected void changeUiToCompleteShow() {
        super.changeUiToCompleteShow();
        setTextAndProgress(0, true);
    }

    @Override
    protected void setStateAndUi(int state) {
        // super runs first, so the state is already set when the listener fires. Only
        // CURRENT_STATE_AUTO_COMPLETE notifies, so pauses, errors and manual stops never reach the
        // listener.
        super.setStateAndUi(state);
        if (state == CURRENT_STATE_AUTO_COMPLETE) {
            currentVideoComplete();
        }
    }

    /**
     * Protected so a subclass can add completion behaviour. With no listener set it does nothing.
     */
    protected void currentVideoComplete() {
        //播放完成，通知监听
        if (mOnVideoPlayCompleteListener != null) {
            mOnVideoPlayCompleteListener.onVideoPlayComplete();
        }
    }

    /**
     * This override and those after it, through hideAllWidget, only call the superclass and add no
     * behaviour.
     */
    @Override
    protected void changeUiToPauseShow() {
        super.changeUiToPauseShow();
    }

    @Override
    protected void changeUiToPauseClear() {
        super.changeUiToPauseClear();
    }

    @Override
    protected void changeUiToPlayingBufferingShow() {
        super.changeUiToPlayingBufferingShow();
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    protected void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
    }

    @Override
    protected void changeUiToPreparingShow() {
        super.changeUiToPreparingShow();
    }

    @Override
    protected void changeUiToPrepareingClear() {
        super.changeUiToPrepareingClear();
    }

    @Override
    protected void changeUiToClear() {
        super.changeUiToClear();
    }

    @Override
    protected void changeUiToError() {
        super.changeUiToError();
    }

    @Override
    protected void changeUiToNormal() {
        super.changeUiToNormal();
    }

    @Override
    protected void hideAllWidget() {
        super.hideAllWidget();
    }

    /**
     * 获取显示视频列表的按钮
     *
     * @return
     */
    public ImageButton getVideoListImageButton() {
        // Each getter returns the widget cached by initView, or null if the layout has no view
        // with that ID.
        return ib_show_video_list;
    }

    /**
     * 获取点赞的按钮
     *
     * @return
     */
    public MyCheckBox getLikeButton() {
        return ib_likes;
    }

    /**
     * 获取收藏按钮
     *
     * @return
     */
    public MyCheckBox getCollection() {
        return ib_collection;
    }

    /**
     * 获取分享的按钮
     *
     * @return
     */
    public ImageButton getShareButton() {
        return ib_share;
    }

    /**
     * 展示视频列表
     * 重写调用即可
     */
    public void showVideoList() {

    }

    public LinearLayout getFollow() {
        return ll_follow;
    }

    public LinearLayout getJoin() {
        return ll_join;
    }

    public TextView getFollowTextView() {
        return tv_follow;
    }

    public TextView getJoinedTextView() {
        return tv_study_count;
    }

    /**
     * The speed icon. The speed text and the layout around both come from separate getters below.
     */
    public ImageView getSpeedImageView() {
        return img_show_speed;
    }

    public TextView getSpeedTextView() {
        return tv_speed;
    }

    public ImageView getHeaderImageView() {
        return img_header;
    }

    public LinearLayout getSpeedLinearLayout() {
        return ll_speed;
    }

    public RecyclerView getVideoList() {
        return rv_video_list;
    }

    public LinearLayout getVideoListParent() {
        return ll_video_list;
    }
}

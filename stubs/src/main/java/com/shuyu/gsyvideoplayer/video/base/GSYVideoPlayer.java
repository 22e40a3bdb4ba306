// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player view, playing through android.media.MediaPlayer.
package com.shuyu.gsyvideoplayer.video.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.util.Locale;

/**
 * The picture (a TextureView), then the controls built in code (top bar: back, title; centre: start
 * button, loading; bottom bar: time, seek bar, duration, fullscreen button; the seek, volume and
 * brightness hints), then the layout of getLayoutId() when it is not 0, on top, for a subclass's own
 * views. Tap toggles the controls, double tap pauses/resumes, a horizontal drag seeks, a vertical drag
 * sets the volume (right half) or the brightness (left half) when touch gestures are on.
 * States (getCurrentState()): 0 normal, 1 preparing, 2 playing, 3 buffering, 5 paused, 6 completed,
 * 7 error.
 */
public abstract class GSYVideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, TextureView.SurfaceTextureListener {
    private static final String TAG = "GSYVideoPlayer";

    protected static final int CURRENT_STATE_NORMAL = 0;
    protected static final int CURRENT_STATE_PREPAREING = 1;
    protected static final int CURRENT_STATE_PLAYING = 2;
    protected static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    protected static final int CURRENT_STATE_PAUSE = 5;
    protected static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    protected static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL = 500;
    private static final long HIDE_DELAY = 2500;

    /** Handles taps on the picture; a subclass may replace it. */
    protected GestureDetector gestureDetector;
    /** A drag is seeking. */
    protected boolean mChangePosition;
    /** A drag is setting the volume. */
    protected boolean mChangeVolume;
    /** A drag is setting the brightness. */
    protected boolean mBrightness;
    protected int mCurrentState = -1;
    /** This view fills the screen (it was made with fullFlag true). */
    protected boolean mIfCurrentIsFullscreen;
    protected View mStartButton;

    protected ViewGroup mTopContainer;
    protected ViewGroup mBottomContainer;
    protected ImageView mBackButton;
    protected TextView mTitleTextView;
    protected ImageView mFullscreenButton;
    protected SeekBar mProgressBar;
    protected TextView mCurrentTimeTextView;
    protected TextView mTotalTimeTextView;
    protected ProgressBar mLoadingProgressBar;

    private TextView mProgressDialog;
    private TextView mVolumeDialog;
    private TextView mBrightnessDialog;
    private TextureView mTextureView;
    private Surface mSurface;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String mUrl;
    private long mSeekOnStart;
    private float mSpeed = 1f;
    private boolean mIsTouchWiget = true;
    private boolean mPrepared;
    private boolean mPauseBeforePrepared;
    private int mPausePosition;
    private int mBufferPercent;
    private int mBackUpPlayingState;
    private boolean mTouchingProgressBar;

    private float mDownX;
    private float mDownY;
    private boolean mFirstTouch;
    private long mGestureDownPosition;
    private long mSeekTimePosition = -1;
    private int mGestureDownVolume;
    private float mGestureDownBrightness;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE) {
                setTextAndProgress(mBufferPercent, false);
            }
            if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            if (mCurrentState == CURRENT_STATE_PLAYING && mBottomContainer.getVisibility() == VISIBLE) {
                changeUiToPlayingClear();
            }
        }
    };

    public GSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    /** The layout put over the controls, 0 for none. */
    public abstract int getLayoutId();

    /** The fullscreen button's image while fullscreen, 0 for the built-in one. */
    public abstract int getShrinkImageRes();

    /** The fullscreen button's image while not fullscreen, 0 for the built-in one. */
    public abstract int getEnlargeImageRes();

    protected abstract void updateStartImage();

    protected abstract void hideAllWidget();

    protected abstract void changeUiToNormal();

    protected abstract void changeUiToPreparingShow();

    protected abstract void changeUiToPrepareingClear();

    protected abstract void changeUiToPlayingShow();

    protected abstract void changeUiToPlayingClear();

    protected abstract void changeUiToPauseShow();

    protected abstract void changeUiToPauseClear();

    protected abstract void changeUiToPlayingBufferingShow();

    protected abstract void changeUiToPlayingBufferingClear();

    protected abstract void changeUiToCompleteShow();

    protected abstract void changeUiToCompleteClear();

    protected abstract void changeUiToClear();

    protected abstract void changeUiToError();

    protected void init(Context context) {
        FrameLayout surfaceContainer = new FrameLayout(context);
        surfaceContainer.setBackgroundColor(Color.BLACK);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        surfaceContainer.addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(surfaceContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        buildControls(context);
        // In the library, the layout from getLayoutId() holds the whole player, and the library
        // finds its controls in it by id. Here the controls are built in code first, and the
        // layout is only laid over them.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
        gestureDetector = new GestureDetector(context.getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp(e);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!mChangePosition && !mChangeVolume && !mBrightness) {
                    onClickUiToggle(e);
                }
                return super.onSingleTapConfirmed(e);
            }
        });
        surfaceContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onSurfaceTouch(event);
            }
        });
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    private void buildControls(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int icon = (int) (40 * density);
        int pad = (int) (8 * density);

        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.HORIZONTAL);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        top.setClickable(true);
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mBackButton.setPadding(pad, pad, pad, pad);
        top.addView(mBackButton, new LinearLayout.LayoutParams(icon, icon));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setSingleLine(true);
        top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mTopContainer = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        mStartButton = start;
        addView(start, new LayoutParams((int) (56 * density), (int) (56 * density), Gravity.CENTER));

        mLoadingProgressBar = new ProgressBar(context);
        mLoadingProgressBar.setIndeterminate(true);
        mLoadingProgressBar.setVisibility(GONE);
        addView(mLoadingProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        bottom.setClickable(true);
        bottom.setPadding(pad, 0, 0, 0);
        mCurrentTimeTextView = timeText(context, bottom);
        mProgressBar = new SeekBar(context);
        mProgressBar.setMax(100);
        bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        mTotalTimeTextView = timeText(context, bottom);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setPadding(pad, pad, pad, pad);
        bottom.addView(mFullscreenButton, new LinearLayout.LayoutParams(icon, icon));
        int fullscreenImage = mIfCurrentIsFullscreen ? getShrinkImageRes() : getEnlargeImageRes();
        mFullscreenButton.setImageResource(fullscreenImage != 0 ? fullscreenImage : android.R.drawable.ic_menu_zoom);
        mBottomContainer = bottom;
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        mProgressDialog = hint(context);
        mVolumeDialog = hint(context);
        mBrightnessDialog = hint(context);

        start.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStartIcon();
            }
        });
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    mCurrentTimeTextView.setText(formatTime(progress * getDuration() / 100));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = true;
                mHandler.removeCallbacks(mHideTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mTouchingProgressBar = false;
                seekTo(seekBar.getProgress() * getDuration() / 100);
                scheduleHide();
            }
        });
    }

    private static TextView timeText(Context context, LinearLayout bar) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setText(formatTime(0));
        bar.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private TextView hint(Context context) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xAA000000);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return view;
    }

    // ------------------------------------------------------------------ the calls of the app

    /**
     * Sets the video (its earlier one is stopped) and the title shown; an empty url is ignored.
     *
     * @param cacheWithPlay the video is streamed here, without a disk cache
     */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        if (url == null || url.isEmpty()) {
            return;
        }
        if (ownsEngine()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        mUrl = url;
        mTitleTextView.setText(title);
        mPrepared = false;
        mPauseBeforePrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Prepares the video and plays it when ready (from setSeekOnStart's position, if one was set). */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            setStateAndUi(CURRENT_STATE_ERROR);
            return;
        }
        mPrepared = false;
        mPauseBeforePrepared = false;
        mBufferPercent = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (!GSYVideoManager.instance().prepare(getContext(), mUrl, this, mSurface)) {
            playError();
        }
    }

    /** Where the next playback starts, in milliseconds. */
    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    /** The caller's own index for this player (e.g. its place in a list); the player itself does not use it. */
    public void setPlayPosition(int playPosition) {
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    /** Turns the seek, volume and brightness drags on or off. */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    /**
     * Whether going to a fullscreen window turns the activity to landscape. These players never open
     * one (the app makes its player fullscreen from the start, or puts it in a floating window).
     */
    public void setNeedOrientationUtils(boolean needOrientationUtils) {
    }

    /** Playback speed, 1 normal (Android 6 and above). */
    public void setSpeed(float speed) {
        mSpeed = speed;
        if (ownsEngine() && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            applySpeed(GSYVideoManager.instance().getMediaPlayer());
        }
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PREPAREING) {
            mPauseBeforePrepared = true;
            return;
        }
        MediaPlayer player = enginePlayer();
        if (player != null && (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START)) {
            try {
                player.pause();
                mPausePosition = player.getCurrentPosition();
            } catch (IllegalStateException e) {
                Log.w(TAG, "pause", e);
            }
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        onVideoResume(true);
    }

    /** @param seek go back to the position where it was paused */
    public void onVideoResume(boolean seek) {
        mPauseBeforePrepared = false;
        MediaPlayer player = enginePlayer();
        if (player != null && mCurrentState == CURRENT_STATE_PAUSE) {
            try {
                if (seek && mPausePosition > 0) {
                    player.seekTo(mPausePosition);
                }
                player.start();
                if (mSpeed != 1f) {
                    applySpeed(player);
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "resume", e);
            }
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    /** The app only clears it (null): no playback events are sent to a callback. */
    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
    }

    /** The position in milliseconds while playing or paused, otherwise 0. */
    public long getCurrentPositionWhenPlaying() {
        MediaPlayer player = enginePlayer();
        if (player == null || !mPrepared || (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PAUSE
                && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START)) {
            return 0;
        }
        try {
            return player.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    /** The video's length in milliseconds once prepared, otherwise 0. */
    public long getDuration() {
        MediaPlayer player = enginePlayer();
        if (player == null || !mPrepared) {
            return 0;
        }
        try {
            return Math.max(0, player.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public boolean isIfCurrentIsFullscreen() {
        return mIfCurrentIsFullscreen;
    }

    /** Stops and releases this view's video. */
    public void release() {
        mHandler.removeCallbacks(mProgressTask);
        mHandler.removeCallbacks(mHideTask);
        if (ownsEngine()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        mPrepared = false;
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    // ------------------------------------------------------------------ what subclasses use

    /** Double tap: pause or resume. */
    protected void touchDoubleUp(MotionEvent e) {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PAUSE
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            clickStartIcon();
        }
    }

    /** Single tap: shows or hides the controls. */
    protected void onClickUiToggle(MotionEvent e) {
        boolean shown = mBottomContainer.getVisibility() == VISIBLE;
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING:
                if (shown) {
                    changeUiToPrepareingClear();
                } else {
                    changeUiToPreparingShow();
                }
                break;
            case CURRENT_STATE_PLAYING:
                if (shown) {
                    changeUiToPlayingClear();
                } else {
                    changeUiToPlayingShow();
                    scheduleHide();
                }
                break;
            case CURRENT_STATE_PAUSE:
                if (shown) {
                    changeUiToPauseClear();
                } else {
                    changeUiToPauseShow();
                }
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                if (shown) {
                    changeUiToCompleteClear();
                } else {
                    changeUiToCompleteShow();
                }
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                if (shown) {
                    changeUiToPlayingBufferingClear();
                } else {
                    changeUiToPlayingBufferingShow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the position and duration and moves the seek bar.
     *
     * @param secProgress the buffered percentage
     * @param forceChange also while the user holds the seek bar
     */
    protected void setTextAndProgress(int secProgress, boolean forceChange) {
        long position = getCurrentPositionWhenPlaying();
        long duration = getDuration();
        if (mTouchingProgressBar && !forceChange) {
            return;
        }
        int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
        mProgressBar.setProgress(progress);
        mProgressBar.setSecondaryProgress(secProgress);
        mCurrentTimeTextView.setText(formatTime(position));
        mTotalTimeTextView.setText(formatTime(duration));
    }

    protected void dismissProgressDialog() {
        mProgressDialog.setVisibility(GONE);
    }

    protected void dismissVolumeDialog() {
        mVolumeDialog.setVisibility(GONE);
    }

    protected void dismissBrightnessDialog() {
        mBrightnessDialog.setVisibility(GONE);
    }

    /**
     * The library calls this on a player when its fullscreen copy closes. These players never make
     * one (see setNeedOrientationUtils), so nothing calls it here; subclasses override it.
     */
    protected void resolveNormalVideoShow(View oldF, ViewGroup vp, GSYVideoPlayer gsyVideoPlayer) {
    }

    // ------------------------------------------------------------------ playback

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                setTextAndProgress(0, true);
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mHandler.post(mProgressTask);
                scheduleHide();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                setTextAndProgress(mBufferPercent, true);
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
            default:
                break;
        }
    }

    private void clickStartIcon() {
        if (mUrl == null || mUrl.isEmpty()) {
            return;
        }
        switch (mCurrentState) {
            case CURRENT_STATE_NORMAL:
            case CURRENT_STATE_ERROR:
            case CURRENT_STATE_AUTO_COMPLETE:
                startPlayLogic();
                break;
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onVideoPause();
                break;
            case CURRENT_STATE_PAUSE:
                onVideoResume(false);
                break;
            default:
                break;
        }
    }

    private void seekTo(long position) {
        MediaPlayer player = enginePlayer();
        if (player == null || !mPrepared) {
            return;
        }
        try {
            player.seekTo((int) position);
            mPausePosition = (int) position;
        } catch (IllegalStateException e) {
            Log.w(TAG, "seek", e);
        }
        setTextAndProgress(mBufferPercent, true);
    }

    private void scheduleHide() {
        mHandler.removeCallbacks(mHideTask);
        mHandler.postDelayed(mHideTask, HIDE_DELAY);
    }

    private void applySpeed(MediaPlayer player) {
        if (player == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        } catch (RuntimeException e) {
            Log.w(TAG, "speed " + mSpeed + " not set", e);
        }
    }

    private void playError() {
        mPrepared = false;
        if (ownsEngine()) {
            GSYVideoManager.instance().releaseMediaPlayer();
        }
        setStateAndUi(CURRENT_STATE_ERROR);
    }

    private boolean ownsEngine() {
        return GSYVideoManager.instance().getListener() == this;
    }

    private MediaPlayer enginePlayer() {
        return ownsEngine() ? GSYVideoManager.instance().getMediaPlayer() : null;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp != enginePlayer() || mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        mPrepared = true;
        try {
            if (mSeekOnStart > 0) {
                mp.seekTo((int) mSeekOnStart);
                mSeekOnStart = 0;
            }
            mp.start();
            if (mSpeed != 1f) {
                applySpeed(mp);
            }
            if (mPauseBeforePrepared) {
                mPauseBeforePrepared = false;
                mp.pause();
                mPausePosition = mp.getCurrentPosition();
                setStateAndUi(CURRENT_STATE_PAUSE);
            } else {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
        } catch (IllegalStateException e) {
            playError();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != enginePlayer()) {
            return;
        }
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == enginePlayer()) {
            Log.e(TAG, "play error " + what + "/" + extra + " for " + mUrl);
            playError();
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mp != enginePlayer()) {
            return false;
        }
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            mBackUpPlayingState = mCurrentState;
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(mBackUpPlayingState);
        }
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mp == enginePlayer()) {
            mBufferPercent = percent;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (ownsEngine()) {
            GSYVideoManager.instance().setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (mSurface != null && manager.getSurface() == mSurface) {
            manager.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    // ------------------------------------------------------------------ touch gestures

    private boolean onSurfaceTouch(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Here this one flag turns the drags off whether or not the player fills the screen. The
        // library keeps a separate setting, setIsTouchWigetFull, for the fullscreen player.
        if (!mIsTouchWiget) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mFirstTouch = true;
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (mFirstTouch) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
                        break;
                    }
                    mFirstTouch = false;
                    startDrag(Math.abs(dx) >= Math.abs(dy));
                }
                drag(dx, dy);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mChangePosition && mSeekTimePosition >= 0) {
                    seekTo(mSeekTimePosition);
                }
                mSeekTimePosition = -1;
                dismissProgressDialog();
                dismissVolumeDialog();
                dismissBrightnessDialog();
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                break;
            default:
                break;
        }
        return true;
    }

    private void startDrag(boolean horizontal) {
        if (horizontal) {
            if (mPrepared && getDuration() > 0) {
                mChangePosition = true;
                mGestureDownPosition = getCurrentPositionWhenPlaying();
            }
        } else if (mDownX > getWidth() / 2f) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audio != null) {
                mChangeVolume = true;
                mGestureDownVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
        } else if (getContext() instanceof Activity) {
            mBrightness = true;
            float brightness = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
            mGestureDownBrightness = brightness < 0 ? 0.5f : brightness;
        }
    }

    private void drag(float dx, float dy) {
        int width = Math.max(1, getWidth());
        int height = Math.max(1, getHeight());
        if (mChangePosition) {
            long duration = getDuration();
            long target = mGestureDownPosition + (long) (dx * duration / width);
            mSeekTimePosition = Math.max(0, Math.min(duration, target));
            mProgressDialog.setText(formatTime(mSeekTimePosition) + " / " + formatTime(duration));
            mProgressDialog.setVisibility(VISIBLE);
        } else if (mChangeVolume) {
            AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int volume = Math.max(0, Math.min(max, mGestureDownVolume + (int) (-dy * 3 * max / height)));
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            mVolumeDialog.setText("音量 " + (max > 0 ? volume * 100 / max : 0) + "%");
            mVolumeDialog.setVisibility(VISIBLE);
        } else if (mBrightness) {
            float brightness = Math.max(0.01f, Math.min(1f, mGestureDownBrightness - dy * 3 / height));
            WindowManager.LayoutParams params = ((Activity) getContext()).getWindow().getAttributes();
            params.screenBrightness = brightness;
            ((Activity) getContext()).getWindow().setAttributes(params);
            mBrightnessDialog.setText("亮度 " + (int) (brightness * 100) + "%");
            mBrightnessDialog.setVisibility(VISIBLE);
        }
    }

    private static String formatTime(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, (seconds % 3600) / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}

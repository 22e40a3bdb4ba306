/*
 * Keeps at most one overlay window, in the static sFloatWindow. with(context) returns a Builder,
 * build() destroys any previous window and stores a new one, get().show() adds its DragLayout root
 * to the WindowManager, and destroy() removes and forgets it. Sizes and offsets are computed once
 * in the Builder from screen fractions. In move type 2, DragLayout turns a drag past the touch
 * slop into changes to mParams, and on release slideToSide animates mParams.x to the nearer edge.
 * isShowing gates every WindowManager call.
 */
package com.example.vtion.lanzhanggui.views.floatview;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 悬浮窗：同一时间只有一个（get() 取得，没有时为 null），由 with(context) 的 Builder 建立。
 * 宽高和位置按屏幕宽（0）或高（1）的比例给出；移动方式 2 可以拖动，松手后以给定的动画时长和插值器
 * 滑到较近的左右边缘。
 */
public class FloatWindow {
    /**
     * Only this move type enables dragging; any other value leaves all touches to the child view.
     */
    private static final int MOVE_TYPE_SLIDE = 2;
    private static FloatWindow sFloatWindow;

    /** The settings it was built with. */
    private final Builder mBuilder;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams;
    private final DragLayout mLayout;
    /**
     * True from a successful addView in show() until dismiss(). Layout updates and removal happen
     * only while it is set.
     */
    private boolean isShowing;

    private FloatWindow(Builder builder) {
        mBuilder = builder;
        mWindowManager = (WindowManager) builder.mContext.getSystemService(Context.WINDOW_SERVICE);
        // With TOP|START gravity, x and y are offsets of the window's top-left corner from the
        // screen's top-left corner in a left-to-right layout.
        mParams = overlayParams(builder.mWidth, builder.mHeight, Gravity.TOP | Gravity.START);
        mParams.x = builder.mX;
        mParams.y = builder.mY;
        mLayout = new DragLayout(builder.mContext);
        // The builder's view fills the drag layout, so setView must be called before build(). A
        // view that already has a parent cannot be added here.
        mLayout.addView(builder.mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The parameters of a window over other apps that takes no key input.
     */
    public static WindowManager.LayoutParams overlayParams(int width, int height, int gravity) {
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android O on, and TYPE_PHONE before
        // it. FLAG_NOT_FOCUSABLE leaves key input to whatever is behind, and TRANSLUCENT allows
        // transparent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    public static Builder with(Context context) {
        // The application context keeps the static window from holding on to an Activity.
        return new Builder(context.getApplicationContext());
    }

    public static FloatWindow get() {
        return sFloatWindow;
    }

    /**
     * 关闭并丢弃当前的悬浮窗
     */
    public static void destroy() {
        if (sFloatWindow != null) {
            sFloatWindow.dismiss();
            sFloatWindow = null;
        }
    }

    /**
     * 显示悬浮窗；filter 为 true 时只在本应用位于前台时显示
     */
    public void show() {
        if (isShowing) {
            return;
        }
        // getMyMemoryState fills info for this process, and any importance other than
        // IMPORTANCE_FOREGROUND skips the add. isShowing stays false, so a later show() can try
        // again.
        if (mBuilder.mFilter) {
            ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(info);
            if (info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return;
            }
        }
        // Adding a window over other apps needs the draw-over-other-apps permission; without it,
        // addView throws.
        mWindowManager.addView(mLayout, mParams);
        isShowing = true;
    }

    public void dismiss() {
        if (!isShowing) {
            return;
        }
        // Cleared before removal so a slide animation still running stops updating the removed
        // view.
        isShowing = false;
        mWindowManager.removeView(mLayout);
    }

    private void slideToSide() {
        int screenWidth = mBuilder.mContext.getResources().getDisplayMetrics().widthPixels;
        int width = mLayout.getWidth();
        // Compares the window's centre with the screen's centre. For example, with a 1080-pixel
        // screen and a 300-pixel window, x = 100 gives centre 250 < 540 and target 0, while x =
        // 500 gives centre 650 and target 780 (1080 - 300).
        int target = mParams.x + width / 2 < screenWidth / 2 ? 0 : screenWidth - width;
        ValueAnimator animator = ValueAnimator.ofInt(mParams.x, target);
        // The duration is 0 if setMoveStyle was never called; a null interpolator keeps
        // ValueAnimator's default.
        animator.setDuration(mBuilder.mMoveDuration);
        if (mBuilder.mMoveInterpolator != null) {
            animator.setInterpolator(mBuilder.mMoveInterpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mParams.x = (int) animation.getAnimatedValue();
                // The animation can outlive dismiss(), so the window is only moved while it is
                // still shown.
                if (isShowing) {
                    mWindowManager.updateViewLayout(mLayout, mParams);
                }
            }
        });
        animator.start();
    }

    /**
     * 悬浮窗的根布局：拖动超过触摸阈值后由它移动窗口，点击仍交给里面的控件
     */
    private class DragLayout extends FrameLayout {
        /**
         * Distance in pixels a finger may travel before the touch counts as a drag.
         */
        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        /**
         * Window position at ACTION_DOWN; every move is applied relative to it.
         */
        private int mStartX;
        private int mStartY;
        private boolean isDragging;

        DragLayout(Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (mBuilder.mMoveType != MOVE_TYPE_SLIDE) {
                return false;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                down(ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isDragging) {
                // Raw screen coordinates are used because the window moves under the finger, which
                // would shift view-relative coordinates.
                isDragging = Math.abs(ev.getRawX() - mDownX) > mTouchSlop || Math.abs(ev.getRawY() - mDownY) > mTouchSlop;
            }
            // Returning true once the slop is passed takes the gesture from the child, which gets
            // ACTION_CANCEL, and sends the rest to onTouchEvent. Taps and short moves still reach
            // the child.
            return isDragging;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (mBuilder.mMoveType != MOVE_TYPE_SLIDE) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Reached when no child consumed the down, so the start point is recorded here
                    // instead.
                    down(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // For example, a down at raw x 400 with the window at x 100, followed by a
                    // move to raw x 460, puts the window at x 160.
                    mParams.x = mStartX + (int) (ev.getRawX() - mDownX);
                    mParams.y = mStartY + (int) (ev.getRawY() - mDownY);
                    if (isShowing) {
                        mWindowManager.updateViewLayout(this, mParams);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    isDragging = false;
                    // Any release or cancel that arrives here snaps the window to the nearer side,
                    // including a plain tap on an area no child handles.
                    slideToSide();
                    break;
                default:
                    break;
            }
            // Consuming every event keeps the rest of the gesture coming to this view after the
            // down.
            return true;
        }

        private void down(MotionEvent ev) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mStartX = mParams.x;
            mStartY = mParams.y;
            // Reset so a new gesture is not treated as a drag until it passes the slop again.
            isDragging = false;
        }
    }

    public static class Builder {
        private final Context mContext;
        private View mView;
        /**
         * WRAP_CONTENT sizes the window to its view until setWidth or setHeight replaces it.
         */
        private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
        private int mX;
        private int mY;
        /**
         * Stays 0 unless set, which leaves dragging off.
         */
        private int mMoveType;
        private boolean mFilter;
        private long mMoveDuration;
        private TimeInterpolator mMoveInterpolator;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder setView(View view) {
            mView = view;
            return this;
        }

        /**
         * @param screenType 0 按屏幕宽，1 按屏幕高
         */
        public Builder setWidth(int screenType, float ratio) {
            // For example, setWidth(0, 0.3f) on a 1080-pixel-wide screen gives 324 pixels.
            mWidth = screenSize(screenType, ratio);
            return this;
        }

        public Builder setHeight(int screenType, float ratio) {
            mHeight = screenSize(screenType, ratio);
            return this;
        }

        /**
         * Offsets use the same screen fractions, measured from the top-left corner.
         */
        public Builder setX(int screenType, float ratio) {
            mX = screenSize(screenType, ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            mY = screenSize(screenType, ratio);
            return this;
        }

        public Builder setMoveType(int moveType) {
            mMoveType = moveType;
            return this;
        }

        public Builder setFilter(boolean filter) {
            mFilter = filter;
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            mMoveDuration = duration;
            mMoveInterpolator = interpolator;
            return this;
        }

        /**
         * 建立悬浮窗（替换已有的），之后用 FloatWindow.get().show() 显示
         */
        public void build() {
            // The previous window is dismissed and dropped before the new one is stored, so only
            // one is ever held. The new window is not shown yet.
            destroy();
            sFloatWindow = new FloatWindow(this);
        }

        private int screenSize(int screenType, float ratio) {
            DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
            // Any screenType other than 0 uses the height, and the product is truncated toward
            // zero. Metrics are read at call time, so a later rotation does not change the stored
            // value.
            return (int) ((screenType == 0 ? metrics.widthPixels : metrics.heightPixels) * ratio);
        }
    }
}

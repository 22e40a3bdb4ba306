/*
 * RecyclerView that stops claiming the touch stream once a second finger goes down, so
 * multi-finger gestures stay with the child that got the first finger instead of turning into a
 * scroll. Both dispatch and intercept update the shared isLock flag: it is set on
 * ACTION_POINTER_DOWN and cleared only on the final ACTION_UP.
 */
package com.example.vtion.lanzhanggui.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 预览界面
 */
public class PreviewRecyclerView extends RecyclerView {
    private boolean isLock;

    public PreviewRecyclerView(Context context) {
        super(context);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                isLock = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                break;
            default:
                break;
        }

        // While locked, never intercept, so the child keeps receiving the rest of the gesture.
        if (isLock) return false;

        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Tracked here too because dispatch sees every event, while onInterceptTouchEvent can be
        // skipped when a child has disallowed interception.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                isLock = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isLock = true;
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(ev);
    }
}

/*
 * Text view that grows to pressedScale while pressed and shrinks back on release, running a short
 * AnimatorSet on scaleX and scaleY at each press-state change. Only one set is kept in the field,
 * and a running one is cancelled before a new one starts, so two scale animations never run at
 * once.
 */
package com.example.vtion.lanzhanggui.album.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 使用了两个animator有优化空间
 */
public class PressedTextView extends AppCompatTextView {

    private float pressedScale = 1.1F;
    private AnimatorSet set;
    /**
     * 1 after a press and 2 after the release animation has started; a release only animates when
     * the flag is 1, so repeated setPressed(false) calls scale down once.
     */
    private int pressedFlag = 1;

    public PressedTextView(Context context) {
        super(context);
    }

    public PressedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);

        if (isPressed()) {
            pressedFlag = 1;
            if (set != null && set.isRunning()) {
                set.cancel();
            }
            set = new AnimatorSet();
            // 5 ms makes the scale change almost instant while still going through the animator.
            set.setDuration(5L);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, pressedScale);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, pressedScale);
            set.play(animator1).with(animator2);
            set.start();
        } else {
            // Skips a release that was already animated, leaving the view at 1.0.
            if (pressedFlag != 1) return;

            pressedFlag = 2;
            if (set != null && set.isRunning()) {
                set.cancel();
            }
            set = new AnimatorSet();
            set.setDuration(5L);
            ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX", pressedScale, 1.0f);
            ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", pressedScale, 1.0f);
            set.play(animator1).with(animator2);
            set.start();
        }
    }

    public void setPressedScale(float pressedScale) {
        this.pressedScale = pressedScale;
    }

}

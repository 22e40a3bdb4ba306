/*
 * Image view that shrinks to scaleSize while pressed and returns to full size on release. It does
 * this by overriding setPressed, so every press-state change from the framework passes through the
 * scale update.
 */
package com.example.vtion.lanzhanggui.album.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PressedImageView extends AppCompatImageView {
    /**
     * Scale applied to both axes while pressed; 0.97 draws the view at 97% of its size.
     */
    private float scaleSize = 0.97F;

    public PressedImageView(Context context) {
        super(context);
    }

    public PressedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressedImageView(Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        if (isPressed()) {
            setScaleX(scaleSize);
            setScaleY(scaleSize);
        } else {
            setScaleX(1.0F);
            setScaleY(1.0F);
        }
    }

    public void setScaleSize(float scaleSize) {
        this.scaleSize = scaleSize;
    }
}

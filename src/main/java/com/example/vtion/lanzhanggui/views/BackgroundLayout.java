/*
 * Paints a LinearLayout with a rectangle GradientDrawable in a fill color and a corner radius.
 * Each constructor loads a default color from resources and applies it. Each setter stores one
 * value and rebuilds the whole background from both stored fields, so changing the color keeps the
 * radius and changing the radius keeps the color.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.example.vtion.lanzhanggui.R;
import com.example.vtion.lanzhanggui.utils.DpUtils;

public class BackgroundLayout extends LinearLayout {
    private int mBackgroundColor;
    private float mCornerRadius;


    public BackgroundLayout(Context context) {
        super(context);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BackgroundLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The radius field is still 0 here, so the corners start square. The default color is kept
     * for a radius set before any base color.
     */
    private void init() {
        mBackgroundColor = getContext().getResources().getColor(R.color.kprogresshud_default_color);
        initBackground(mBackgroundColor,mCornerRadius);
    }

    /**
     * A new drawable is built on every call rather than changing the current one. API 16 and later
     * use setBackground, and older versions use the older setBackgroundDrawable.
     */
    private void initBackground(int color, float cornerRadius) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        background.setCornerRadius(cornerRadius);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            setBackground(background);
        else
            setBackgroundDrawable(background);
    }

    public void setCornerRadius(float radius) {
        // The argument is converted by DpUtils.dpToPixel with this view's context before it is
        // stored, so mCornerRadius holds the converted value and not the number passed in.
        mCornerRadius = DpUtils.dpToPixel(radius, getContext());
        initBackground(mBackgroundColor, mCornerRadius);
    }

    /**
     * baseColor is a color int passed straight to setColor, not a resource ID, and it is stored
     * unconverted.
     */
    public void setBaseColor(int baseColor) {
        mBackgroundColor = baseColor;
        initBackground(baseColor, mCornerRadius);
    }

}

/*
 * A check box used for the player's like and collect toggles; only the XML-inflation constructor
 * exists, so it cannot be created in code from a Context alone.
 */
package com.example.vtion.lanzhanggui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The player's like and collect toggles: a check box whose state the player sets from the
 * course data and a tap flips.
 */
public class MyCheckBox extends AppCompatCheckBox {

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

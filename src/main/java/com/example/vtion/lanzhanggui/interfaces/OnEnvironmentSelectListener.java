/*
 * Reports which environment option was selected, as an int.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnEnvironmentSelectListener {
    void onEnvironmentSelect(int item);
}

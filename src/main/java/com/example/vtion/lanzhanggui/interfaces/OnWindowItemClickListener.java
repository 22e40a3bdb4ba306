/*
 * Reports a window item click, passing its needToken string.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnWindowItemClickListener {
    void onWindowItemClick(String needToken);
}

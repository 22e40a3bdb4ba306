/*
 * Reports a share action, identified by an integer type.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnShareListener {
    void onShareListener(int type);
}

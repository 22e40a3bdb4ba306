/*
 * Single no-argument callback signalling that a thread switch happened.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnSwitchThreadListener {
    void onSwitchThread();
}

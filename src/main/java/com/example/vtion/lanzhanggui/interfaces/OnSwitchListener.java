/*
 * Callback for a switch dialog: confirmed position, or cancellation.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnSwitchListener {
    void onSwitchConfirm(int position);

    void onDialogCancel();
}

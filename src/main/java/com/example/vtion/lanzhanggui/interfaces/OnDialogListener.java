/*
 * Callback for a dialog's confirm and cancel actions.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnDialogListener {
    void onDialogConfirm();
    void onDialogCancel();
}

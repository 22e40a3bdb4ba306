/*
 * Callback reporting whether an update check found new resources.
 */
package com.example.vtion.lanzhanggui.interfaces;

/**
 * Monitor update resources
 */
public interface OnCheckUpdateResourceListener {
    void onCheckUpdateResource(boolean isUpdate);
}

/*
 * Reports that a permission request finished, identified by an int code.
 */
package com.example.vtion.lanzhanggui.interfaces;

public interface OnPermissionCompleteListener {
    void onPermissionComplete(int permissionCode);
}

/*
 * Thin facade over com.example.vtion.lanzhanggui.utils.PermissionUtils. It fixes the
 * camera-and-microphone set, picks the storage set by SDK level, and turns that class's check into
 * a yes/no answer.
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class PermissionUtils {
    /** Recording a video with sound. */
    public static final String[] PERMISSION_CAMERA = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /** Reading the pictures and files of the shared storage. */
    public static final String[] PERMISSION_STORAGE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? com.example.vtion.lanzhanggui.utils.PermissionUtils.permissions_33
            : com.example.vtion.lanzhanggui.utils.PermissionUtils.permissions;

    /**
     * Whether every permission of the group is granted.
     */
    public static boolean checkPermissionsGroup(Context context, String[] permissions) {
        // True exactly when the array returned by checkPermissions is empty, so an empty
        // permissions array also yields true.
        return com.example.vtion.lanzhanggui.utils.PermissionUtils.checkPermissions(context, permissions).length == 0;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        com.example.vtion.lanzhanggui.utils.PermissionUtils.requestPermissions(activity, permissions, requestCode);
    }
}

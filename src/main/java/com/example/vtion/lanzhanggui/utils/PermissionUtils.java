package com.example.vtion.lanzhanggui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission groups of the app's features, and checks and requests for them. The "_33"
 * groups are for Android 13+, where media permissions replace the storage ones.
 */
public class PermissionUtils {

    public static final String TAG = "PermissionUtils";

    /** Storage: saving images, videos and files. */
    public static final String[] permissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] permissions_33 = {
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO};

    /** Recording audio and keeping the recording. */
    public static final String[] record_permissions = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] record_permissions_33 = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_AUDIO};

    /** Reading the contacts. */
    public static final String[] contacts_permissions = {
            Manifest.permission.READ_CONTACTS};

    /** Taking a photo and keeping it. */
    public static final String[] camera_permission = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] camera_permission_33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES};

    /** Recording a video (camera and sound) and keeping it. */
    public static final String[] camera_video = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] camera_video_33 = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_VIDEO};

    /** The current location. */
    public static final String[] LOCATION_PERMISSION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Screen explanation: the camera and the microphone. */
    public static final String[] screen_permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    /**
     * The permissions of the group not granted yet (empty when all are).
     */
    public static String[] checkPermissions(Context context, String[] permissionGroup) {
        List<String> notGranted = new ArrayList<>();
        for (String permission : permissionGroup) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notGranted.add(permission);
            }
        }
        LogUtils.d(TAG, "not granted----->" + notGranted);
        return notGranted.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissionGroup, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissionGroup, requestCode);
    }

    /**
     * From a permission result: the permissions that were refused (empty when all were granted).
     * A permission without a result (the request was cancelled) counts as refused.
     */
    public static String[] isCompletePermissions(String[] permissionGroup, int[] grantResults) {
        List<String> refused = new ArrayList<>();
        for (int i = 0; i < permissionGroup.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused.add(permissionGroup[i]);
            }
        }
        LogUtils.d(TAG, "refused----->" + refused);
        return refused.toArray(new String[0]);
    }

    /**
     * Whether the app may draw over other apps (the floating video window).
     */
    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return true;
    }
}

/*
 * Delivers the outcome of a camera, file-picker or error flow to a `ValueCallback<Uri[]>`, handing
 * over either a one-element `Uri` array or null. The camera paths check the captured file and read
 * its rotation degree. When that degree is non-zero they decode the file, rotate it and save it
 * back to the same path before delivering, so the receiver reads the corrected image. Every method
 * returns silently when the callback is null.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.example.vtion.lanzhanggui.album.uri.UriUtils;
import com.tencent.smtt.sdk.ValueCallback;

import java.io.File;

public class HandleResultUtils {

    //处理拍照结果
    public static void handlePhotoCameraResult(Context context, ValueCallback<Uri[]> mUploadMessage, File file) {

        if (mUploadMessage == null) {
            return;
        }
        // A missing or zero-length file means nothing was captured, so the callback gets null
        // instead of a `Uri` to an empty file.
        if (file == null || !file.exists() || file.length() == 0) {
            mUploadMessage.onReceiveValue(null);
            return;
        }
        // The `Uri` is built before any rewrite, but it names the same file, so it still resolves
        // to the rotated image saved below.
        Uri uri = UriUtils.getUri(context, file);
        if (uri == null) {
            mUploadMessage.onReceiveValue(null);
            return;
        }
        String filePath = file.getAbsolutePath();
        int degree = CameraAndAlbumUtils.readPictureDegree(filePath);
        if (degree != 0) {
            //表示有旋转角度
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            Bitmap rotateBitmap = CameraAndAlbumUtils.rotateImageView(degree, bitmap);
            BitmapUtils.saveRotateBitmap(rotateBitmap, filePath);
        }
        mUploadMessage.onReceiveValue(new Uri[]{uri});
    }

    //拍摄成功后，处理结果
    public static void handleVideoCameraResult(Intent data,
                                               ValueCallback<Uri[]> mUploadMessage, File file) {
        if (mUploadMessage == null) {
            return;
        }
        Uri uri = data.getData();
        String filePath = file.getAbsolutePath();
        int degree = CameraAndAlbumUtils.readPictureDegree(filePath);
        if (degree != 0) {
            //表示有旋转角度
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            Bitmap rotateBitmap = CameraAndAlbumUtils.rotateImageView(degree, bitmap);
            //保存文件
            BitmapUtils.saveRotateBitmap(rotateBitmap, filePath);
        }
        mUploadMessage.onReceiveValue(new Uri[]{uri});
    }

    //处理文件结果
    public static void handleFileResult(Intent intent,
                                        ValueCallback<Uri[]> mUploadMessage) {
        if (mUploadMessage == null) {
            return;
        }
        // Only the single `getData()` result is passed on; an intent with no data is reported as
        // null.
        if (intent != null && intent.getData() != null) {
            mUploadMessage.onReceiveValue(new Uri[]{intent.getData()});
        } else {
            mUploadMessage.onReceiveValue(null);
        }
    }

    //处理错误
    public static void handleResultErrors(ValueCallback<Uri[]> mUploadMessage) {
        // Null is the callback's signal that no file was chosen.
        if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
        }
    }
}

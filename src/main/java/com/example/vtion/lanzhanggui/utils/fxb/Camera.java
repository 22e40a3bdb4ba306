/*
 * Gets a photo for the page. showCameraDialog offers camera or album through ActionSheetDialog,
 * and openCamera or openAlbum starts an activity for result. The host passes the request code and
 * data back to getCameraIpc. The camera path shares one fixed cache file between openCamera, which
 * deletes it and hands its FileProvider URI to the camera app, and openPhoto, which reads it back.
 * The bytes read are decoded with a power-of-two downsample, so the longest side is at most
 * MAX_SIDE, then recompressed as JPEG at quality 80. Every failure or cancellation ends as "".
 */
package com.example.vtion.lanzhanggui.utils.fxb;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.core.content.FileProvider;

import com.example.vtion.lanzhanggui.utils.AppInfoUtils;
import com.example.vtion.lanzhanggui.utils.LogUtils;
import com.example.vtion.lanzhanggui.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The page's photo: taken with the camera (request 1001) or picked from the album (request 1002);
 * the host activity hands the result to getCameraIpc, which gives the photo as base64 JPEG.
 */
public class Camera {
    public static final String TAG = "Camera";
    /**
     * The host's onActivityResult must pass these codes unchanged to getCameraIpc, which tells the
     * two sources apart by them.
     */
    public static final int REQUEST_CAMERA = 1001;
    public static final int REQUEST_ALBUM = 1002;
    /** Longest side of the photo handed to the page. */
    private static final int MAX_SIDE = 1280;

    private final Activity mActivity;

    public Camera(Activity activity) {
        mActivity = activity;
    }

    /**
     * Lets the user take a photo or pick one from the album.
     */
    public void showCameraDialog() {
        // Both listeners ignore which; each row starts its own action.
        new ActionSheetDialog(mActivity).builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openCamera();
                            }
                        })
                .addSheetItem("从相册选择", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                openAlbum();
                            }
                        })
                .show();
    }

    /**
     * Takes a photo into the app's photo file (request 1001); without the camera permission it asks
     * for it instead.
     */
    public void openCamera() {
        String[] camera = {Manifest.permission.CAMERA};
        // Without permission, this call only asks for it (request code 0) and returns. Nothing in
        // this class starts the camera after a later grant.
        if (!PermissionUtils.checkPermissionsGroup(mActivity, camera)) {
            ToastUtils.show(mActivity, "请开启拍照权限");
            PermissionUtils.requestPermissions(mActivity, camera, 0);
            return;
        }
        File photo = getPhotoFile();
        // an old photo must not be taken for this one when the camera is cancelled
        photo.delete();
        // getUriForFile throws IllegalArgumentException unless a provider with this authority is
        // declared and its paths cover the chosen cache directory.
        Uri uri = FileProvider.getUriForFile(mActivity, AppInfoUtils.getAppPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // The grant flags let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mActivity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        mActivity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * The photo of a camera (1001) or album (1002) result as base64 JPEG; "" when there is none
     * (cancelled, or not readable as an image).
     */
    public String getCameraIpc(int requestCode, Intent data) {
        // try-with-resources accepts a null resource and skips close for it, so "no photo" needs
        // no special case here.
        try (InputStream in = openPhoto(requestCode, data)) {
            return in == null ? "" : toJpegBase64(readAll(in));
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "getCameraIpc----->" + e.getMessage());
            return "";
        }
    }

    /**
     * The photo of the result to read, or null when there is none.
     */
    private InputStream openPhoto(int requestCode, Intent data) throws IOException {
        // The result code and intent are not looked at; an empty or missing file (length 0) is
        // what marks a cancelled camera, which is why openCamera deletes it first.
        if (requestCode == REQUEST_CAMERA) {
            File photo = getPhotoFile();
            return photo.length() > 0 ? new FileInputStream(photo) : null;
        }
        // An album result counts only when the intent carries a URI.
        if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
            return mActivity.getContentResolver().openInputStream(data.getData());
        }
        return null;
    }

    private File getPhotoFile() {
        // Prefers external cache and falls back to internal; openCamera and openPhoto both call
        // this, so they agree on the file as long as storage availability does not change in
        // between.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        return new File(dir, "camera_photo.jpg");
    }

    private static String toJpegBase64(byte[] bytes) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without allocating pixels. For bytes that are not an
        // image the sizes stay negative, the loop leaves sample at 1, and the full decode below
        // returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        int sample = 1;
        // Halves until the longest side fits, using integer division. For 4000x3000: 4000 > 1280,
        // then 2000 > 1280, then 1000 ≤ 1280, so sample is 4 and the result is about 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and only inSampleSize carries over.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Pixels are freed right after compression; the JPEG bytes already live in out.
        bitmap.recycle();
        // NO_WRAP gives one line with no newlines, ready to embed in a string for the page.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole photo is held in memory, read 8192 bytes at a time.
        byte[] buffer = new byte[8192];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
        return out.toByteArray();
    }
}

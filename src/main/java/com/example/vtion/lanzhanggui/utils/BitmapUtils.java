/*
 * Bitmap helpers for showing, saving and sharing images. scaleImage decodes a file twice: first
 * for its size only, to pick a power-of-two sample size that keeps the picture at least
 * screen-sized, then for the pixels. The two save methods overwrite a path with JPEG or raw
 * decoded bytes and report success as a boolean. getBitmapBytes shrinks a bitmap, then lowers the
 * JPEG quality step by step until the bytes fit under the thumbnail limit.
 */
package com.example.vtion.lanzhanggui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片工具：缩放显示、字节、保存。
 */
public class BitmapUtils {
    public static final String TAG = "BitmapUtils";

    /** WeChat refuses a thumbnail of 32 KB or more. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;
    /** Longest side of a share thumbnail, in pixels. */
    private static final int THUMB_SIZE = 150;

    /**
     * Shows the image file in the view, decoded no larger than the screen needs and cropped to
     * fill it.
     */
    public static void scaleImage(Context context, ImageView imageView, String path) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only outWidth and outHeight are filled and no pixels are allocated. If the file can't be
        // read they don't exceed the screen, so the loop below never runs and the second decode
        // returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles sample while one more halving still leaves both sides at or above the screen.
        // Example: a 4320x7680 image on a 1080x1920 screen passes at 2 (2160x3840) and at 4
        // (1080x1920), then fails at 8, so sample is 4.
        while (options.outWidth / (sample * 2) >= metrics.widthPixels
                && options.outHeight / (sample * 2) >= metrics.heightPixels) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            LogUtils.d(TAG, "cannot decode " + path);
            return;
        }
        // The decoded image can still be larger than the view, so CENTER_CROP fills the view and
        // trims the overflowing sides.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Overwrites path with the bitmap as JPEG.
     */
    public static boolean saveRotateBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes it even when
        // compress fails.
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            LogUtils.e(TAG, "saveRotateBitmap----->" + e.getMessage());
            return false;
        }
    }

    /**
     * Decodes base64 (without any "data:...," prefix) and writes the bytes to path.
     */
    public static boolean saveBase64ToImg(String base64, String path) {
        try {
            // Malformed input throws IllegalArgumentException, which is caught below. Empty input
            // decodes to zero bytes and returns false without creating a file.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            if (bytes.length == 0) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(bytes);
            }
            return true;
        } catch (IllegalArgumentException | IOException e) {
            LogUtils.e(TAG, "saveBase64ToImg----->" + e.getMessage());
            return false;
        }
    }

    /**
     * A share thumbnail: the bitmap scaled to at most THUMB_SIZE and compressed as JPEG to under
     * 32 KB.
     */
    public static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle) {
        // The scale is capped at 1, so small images are never enlarged. Example: 600x400 gives
        // 150/600 = 0.25 and a 150x100 thumbnail, while 100x80 stays 100x80. Math.max(1, …) keeps
        // very thin images at least one pixel wide.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        // Tries quality 90, 80, … down to 10. After the pass at 10 the quality becomes 0 and the
        // loop stops, so that last result is returned even if it is still 32 KB or more.
        do {
            out.reset();
            thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
            quality -= 10;
        } while (out.size() >= MAX_THUMB_BYTES && quality > 0);
        // createScaledBitmap can return the source itself when the size is unchanged, so the
        // thumbnail is recycled only when it is a separate bitmap. The caller's bitmap is recycled
        // only on request.
        if (thumb != bitmap) {
            thumb.recycle();
        }
        if (needRecycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}

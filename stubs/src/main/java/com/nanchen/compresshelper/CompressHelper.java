// Stand-in for the unserved library com.nanchen.compresshelper: shrinks an image file with Bitmap.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes the image scaled down to fit maxWidth x maxHeight (its aspect kept, never enlarged) and writes
 * it in the format and quality given, as destinationDirectoryPath/fileName plus the format's extension.
 */
public class CompressHelper {
    private static final String TAG = "CompressHelper";

    private final float mMaxWidth;
    private final float mMaxHeight;
    private final int mQuality;
    private final String mFileName;
    private final Bitmap.CompressFormat mCompressFormat;
    private final String mDestinationDirectoryPath;

    private CompressHelper(Builder builder) {
        mMaxWidth = builder.mMaxWidth;
        mMaxHeight = builder.mMaxHeight;
        mQuality = builder.mQuality;
        mFileName = builder.mFileName;
        mCompressFormat = builder.mCompressFormat;
        mDestinationDirectoryPath = builder.mDestinationDirectoryPath;
    }

    /**
     * The compressed copy of file; file itself when it cannot be read as an image or the copy cannot
     * be written.
     */
    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) {
            Log.w(TAG, "not an image: " + file);
            return file;
        }
        float scale = Math.min(1f, Math.min(mMaxWidth / width, mMaxHeight / height));
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        BitmapFactory.Options options = new BitmapFactory.Options();
        int sample = 1;
        while (width / (sample * 2) >= targetWidth && height / (sample * 2) >= targetHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (decoded == null) {
            Log.w(TAG, "not decoded: " + file);
            return file;
        }
        Bitmap scaled = decoded;
        if (decoded.getWidth() > targetWidth || decoded.getHeight() > targetHeight) {
            scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        }

        File dir = new File(mDestinationDirectoryPath);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.w(TAG, "cannot create " + dir);
            return file;
        }
        // With no file name set, mFileName is null and Java's string joining names the output
        // "null" plus the extension, e.g. null.jpg. Every such call then overwrites that one file.
        File out = new File(dir, mFileName + extension(mCompressFormat));
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (!scaled.compress(mCompressFormat, mQuality, stream)) {
                Log.w(TAG, "not compressed: " + file);
                return file;
            }
            stream.flush();
        } catch (IOException e) {
            Log.w(TAG, "not written: " + out, e);
            return file;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
            if (scaled != decoded) {
                scaled.recycle();
            }
            decoded.recycle();
        }
        return out;
    }

    private static String extension(Bitmap.CompressFormat format) {
        if (format == Bitmap.CompressFormat.PNG) {
            return ".png";
        }
        if (format == Bitmap.CompressFormat.JPEG) {
            return ".jpg";
        }
        return ".webp";
    }

    /** The app sets every value. */
    public static class Builder {
        private float mMaxWidth;
        private float mMaxHeight;
        private int mQuality;
        private String mFileName;
        private Bitmap.CompressFormat mCompressFormat;
        private String mDestinationDirectoryPath;

        /**
         * The context is ignored and nothing gets a default, unlike the library's Builder, which
         * starts from a default size, quality, format and cache folder. Here an unset size stays
         * 0, so scale = min(1, 0 / width) = 0 and every image comes out 1 x 1.
         */
        public Builder(Context context) {
        }

        public Builder setMaxWidth(float maxWidth) {
            mMaxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            mMaxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            mQuality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            mFileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            mCompressFormat = compressFormat;
            return this;
        }

        public Builder setDestinationDirectoryPath(String destinationDirectoryPath) {
            mDestinationDirectoryPath = destinationDirectoryPath;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}

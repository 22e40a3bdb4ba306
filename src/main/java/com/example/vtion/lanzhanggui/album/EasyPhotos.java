/*
 * Builds and launches an image-pick intent for an activity: createAlbum wraps the activity in a
 * builder, setCount sets the selection limit, and start sends the intent with
 * startActivityForResult. Which intent is sent depends on the Android version at run time.
 */
package com.example.vtion.lanzhanggui.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

import com.example.vtion.lanzhanggui.utils.GlideEngine;

/**
 * The photo album: picks images through the system's photo picker. The chosen images come back
 * to the activity's onActivityResult under the request code given to start: one in getData(),
 * several in getClipData().
 */
public class EasyPhotos {

    /**
     * @param isShowCamera whether the album offers a camera cell (the system picker has none)
     * @param useWidth     whether the album reads the images' width and height
     * @param imageEngine  the image loader of the album
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, boolean useWidth, GlideEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    public static class AlbumBuilder {
        private final Activity mActivity;
        /**
         * Defaults to a single image; any value above 1 turns on multiple selection.
         */
        private int mCount = 1;

        private AlbumBuilder(Activity activity) {
            mActivity = activity;
        }

        /**
         * @param count the most images that may be chosen
         */
        public AlbumBuilder setCount(int count) {
            mCount = count;
            return this;
        }

        public void start(int requestCode) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
                // A count of 1 or less adds no maximum, so the picker stays in single-select mode.
                if (mCount > 1) {
                    intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, mCount);
                }
            } else {
                // Below Android 13 the picker can't be told a maximum.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                // Only an on or off switch here; e.g. setCount(5) just turns multiple selection
                // on, and the 5 itself is not passed.
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mCount > 1);
            }
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}

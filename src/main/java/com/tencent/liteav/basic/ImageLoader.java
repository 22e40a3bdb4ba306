/*
 * Shows a network image in an ImageView through Glide, using one resource as placeholder, error
 * image and empty-url fallback.
 */
package com.tencent.liteav.basic;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images into views.
 */
public class ImageLoader {

    /**
     * Shows the image at url; errorResId while it loads, and in its place when url is empty or the
     * image fails to load.
     */
    public static void loadImage(Context context, ImageView imageView, String url, int errorResId) {
        // A null or empty url sets the resource directly and starts no Glide request.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(errorResId);
            return;
        }
        Glide.with(context).load(url).placeholder(errorResId).error(errorResId).into(imageView);
    }
}

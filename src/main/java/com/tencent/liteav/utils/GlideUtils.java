/*
 * Thin wrappers around Glide: three load a Bitmap, Uri or string path straight into an ImageView,
 * and Glide handles decoding, caching and the view target. The fourth fetches the image as a file
 * with caching turned off, decodes it by hand and sets the bitmap on the view itself.
 */
package com.tencent.liteav.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class GlideUtils {
        /**
         * 传bitmap对象
         */
        public static void loadImg(Context context, ImageView imageView, Bitmap imgBitmap) {
            Glide.with(context).load(imgBitmap).into(imageView);
        }

        /**
         * 传Uri对象
         */
        public static void loadImg(Context context, ImageView imageView, Uri imgUri) {
            Glide.with(context).load(imgUri).into(imageView);
        }

        /**
         * 传String 路径 对象
         */
        public static void loadImg(Context context, ImageView imageView, String imgUrl) {
            Glide.with(context).load(imgUrl).into(imageView);
        }

        /**
         * 传String 路径 对象
         */
        public static void loadImg(Context context, String imgUrl,ImageView imageView) {
            //设置缓存
            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .skipMemoryCache(true)//忽略内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE);//不缓存到SD卡
            // Putting imgUrl before imageView is what selects this overload instead of the String
            // one above. The options ask Glide to skip its memory cache and not store to disk.
            // downloadOnly delivers the fetched File rather than a drawable.
            Glide.with(context).asFile().load(imgUrl).apply(options).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, Transition<? super File> transition) {
                    LogUtils.d("TAG", "图片加载成功");
                    // The file is decoded at full size. decodeFile returns null for data that is
                    // not an image, and setImageBitmap(null) then leaves the view empty.
                    Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    LogUtils.d("TAG", "onLoadFailed");
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }
            });
        }
    }

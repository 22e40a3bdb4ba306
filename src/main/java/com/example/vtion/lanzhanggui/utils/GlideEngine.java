package com.example.vtion.lanzhanggui.utils;

/**
 * The album's image loader (Glide). The album opened now is the system picker, which draws its
 * own thumbnails.
 */
public class GlideEngine {

    private static GlideEngine sInstance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (sInstance == null) {
            synchronized (GlideEngine.class) {
                if (sInstance == null) {
                    sInstance = new GlideEngine();
                }
            }
        }
        return sInstance;
    }
}

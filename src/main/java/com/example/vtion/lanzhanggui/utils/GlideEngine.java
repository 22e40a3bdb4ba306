package com.example.vtion.lanzhanggui.utils;

/**
 * The album's image loader (Glide). The album opened now is the system picker, which draws its
 * own thumbnails.
 */
public class GlideEngine {

    private static final GlideEngine INSTANCE = new GlideEngine();

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        return INSTANCE;
    }
}

// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): which cache to play through.
package com.shuyu.gsyvideoplayer.cache;

/**
 * The library's caches belong to its own engines; playing through android.media.MediaPlayer
 * (GSYVideoManager), the video is streamed without a disk copy, so there is no cache to choose.
 */
public class CacheFactory {

    private CacheFactory() {
    }

    /**
     * Ignores the class; the library installs it.
     */
    public static void setCacheManager(Class<?> cacheManager) {
    }
}

// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): which cache to play through.
package com.shuyu.gsyvideoplayer.cache;

/**
 * Records the chosen cache. The library's caches belong to its own engines; playing through
 * android.media.MediaPlayer, the video is streamed without a disk copy, so the choice names the cache in
 * the player's log.
 */
public class CacheFactory {
    private static volatile Class<?> sCacheManager;

    private CacheFactory() {
    }

    public static void setCacheManager(Class<?> cacheManager) {
        sCacheManager = cacheManager;
    }

    public static Class<?> getCacheManager() {
        return sCacheManager;
    }
}

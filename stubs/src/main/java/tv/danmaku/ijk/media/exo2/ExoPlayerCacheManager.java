// Stand-in for the unserved GSYVideoPlayer exo2 module (tv.danmaku.ijk.media.exo2): names the exo cache for CacheFactory (videos are streamed here).
package tv.danmaku.ijk.media.exo2;

/**
 * Has no body, unlike the exo2 module's class, which caches through ExoPlayer's cache.
 */
public class ExoPlayerCacheManager {
}

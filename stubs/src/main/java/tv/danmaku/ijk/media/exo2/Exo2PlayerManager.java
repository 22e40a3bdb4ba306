// Stand-in for the unserved GSYVideoPlayer exo2 module (tv.danmaku.ijk.media.exo2): names the exo engine for PlayerFactory (it plays through android.media.MediaPlayer here).
package tv.danmaku.ijk.media.exo2;

/**
 * Has no body, unlike the exo2 module's class, which drives ExoPlayer itself.
 */
public class Exo2PlayerManager {
}

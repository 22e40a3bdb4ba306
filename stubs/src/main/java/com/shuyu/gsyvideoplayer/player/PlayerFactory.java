// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): which decoding engine to play with.
package com.shuyu.gsyvideoplayer.player;

/**
 * Records the chosen engine. The decoders of the library's engines (ijk, exo) are not here: each plays
 * through the device's android.media.MediaPlayer, so the choice names the engine in the player's log.
 */
public class PlayerFactory {
    private static volatile Class<?> sPlayManager = IjkPlayerManager.class;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<?> playManager) {
        sPlayManager = playManager == null ? IjkPlayerManager.class : playManager;
    }

    public static Class<?> getPlayManager() {
        return sPlayManager;
    }
}

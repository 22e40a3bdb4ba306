// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): which decoding engine to play with.
package com.shuyu.gsyvideoplayer.player;

/**
 * The decoders of the library's engines (ijk, exo) are not here: every player plays through the device's
 * android.media.MediaPlayer (GSYVideoManager), so there is no engine to choose.
 */
public class PlayerFactory {

    private PlayerFactory() {
    }

    /**
     * Ignores the class; the library plays with it.
     */
    public static void setPlayManager(Class<?> playManager) {
    }
}

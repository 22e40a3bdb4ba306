// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the ijk engine's settings (every engine plays through android.media.MediaPlayer here).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    private IjkPlayerManager() {
    }

    /** The ijk engine's native log level; there is no ijk engine here to log. */
    public static void setLogLevel(int logLevel) {
    }
}

// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the ijk engine's settings (every engine plays through android.media.MediaPlayer here).
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    /** 8 = silent. */
    private static volatile int sLogLevel = 4;

    private IjkPlayerManager() {
    }

    /** The engine's log level: below 8 the player logs its playback events. */
    public static void setLogLevel(int logLevel) {
        sLogLevel = logLevel;
    }

    public static int getLogLevel() {
        return sLogLevel;
    }
}

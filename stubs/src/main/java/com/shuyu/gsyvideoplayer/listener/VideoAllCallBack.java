// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player's playback events.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {

    /** Playback started; objects are the title and the player. */
    void onPrepared(String url, Object... objects);

    /** Played to the end. */
    void onAutoComplete(String url, Object... objects);

    /** The video could not be played. */
    void onPlayError(String url, Object... objects);
}

// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the player's playback events.
package com.shuyu.gsyvideoplayer.listener;

/** The app only clears the player's callback (setVideoAllCallBack(null)), so no event is named here. */
public interface VideoAllCallBack {
}

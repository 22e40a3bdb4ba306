// Stand-in for the unserved library GSYVideoPlayer (com.shuyu.gsyvideoplayer): the one media player the player views share.
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

/**
 * Holds one android.media.MediaPlayer at a time and the player view that hears its events. Every engine
 * and cache the app names (PlayerFactory, CacheFactory) plays through it, streaming.
 */
public class GSYVideoManager {
    private static final String TAG = "GSYVideoManager";
    private static GSYVideoManager sInstance;

    private MediaPlayer mMediaPlayer;
    private GSYVideoPlayer mListener;
    private Surface mSurface;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Stops and releases the playing video; its view returns to its normal state. */
    public static void releaseAllVideos() {
        GSYVideoManager manager = instance();
        GSYVideoPlayer listener = manager.mListener;
        if (listener != null) {
            listener.release();
        }
        manager.releaseMediaPlayer();
    }

    /**
     * Releases the previous video and prepares url (asynchronously) for listener, which hears its
     * MediaPlayer events.
     *
     * @return false when url cannot be opened
     */
    public boolean prepare(Context context, String url, GSYVideoPlayer listener, Surface surface) {
        GSYVideoPlayer previous = mListener;
        releaseMediaPlayer();
        if (previous != null && previous != listener) {
            // The other view's video has stopped.
            previous.release();
        }
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        mSurface = surface;
        mListener = listener;
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnInfoListener(listener);
        player.setOnBufferingUpdateListener(listener);
        try {
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
        } catch (RuntimeException e) {
            Log.w(TAG, "audio attributes not set", e);
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            // Only content and android.resource URIs are opened through the Context. Any other
            // text, such as an http URL or a file path, goes to MediaPlayer as is, and unlike the
            // library's prepare, no headers, looping, speed or cache settings are taken.
            if ("content".equals(scheme) || "android.resource".equals(scheme)) {
                player.setDataSource(context, uri);
            } else {
                player.setDataSource(url);
            }
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            return true;
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + url, e);
            releaseMediaPlayer();
            return false;
        }
    }

    public GSYVideoPlayer getListener() {
        return mListener;
    }

    /** The current media player, or null. */
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    /** Where the video is drawn (null: no picture). */
    public void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.setSurface(surface);
            } catch (IllegalStateException e) {
                Log.w(TAG, "surface not set", e);
            }
        }
    }

    public Surface getSurface() {
        return mSurface;
    }

    public void releaseMediaPlayer() {
        MediaPlayer player = mMediaPlayer;
        mMediaPlayer = null;
        mListener = null;
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException e) {
                Log.w(TAG, "release", e);
            }
        }
    }
}

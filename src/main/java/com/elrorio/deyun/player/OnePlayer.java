/*
 * Shares one muted ExoPlayer across the whole process, so many views can take turns showing video
 * through it. Only one PlayStateChangedCallback owns the player at a time. setUrl hands ownership
 * to a new callback and first tells the old one through onCancel, while state changes reach only
 * the current owner. As a LifecycleObserver it pauses on ON_PAUSE, resumes on ON_RESUME only when
 * that pause interrupted real playback, and releases everything on ON_DESTROY. After release,
 * getInstance builds a new instance.
 */
package com.elrorio.deyun.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;

public class OnePlayer implements LifecycleObserver {

    /**
     * Created lazily by getInstance and set back to null in release.
     */
    private static OnePlayer M_INSTANCE;
    private final SimpleExoPlayer mPlayer;

    /**
     * Current owner; ExoPlayer events go only to this callback, and it changes through setUrl,
     * removeCallback, reset, stop and release.
     */
    private PlayStateChangedCallback listener;

    /**
     * Full URL last given to setUrl; setUrl compares it without the query string, while stop and
     * isPlaying(String) compare it exactly.
     */
    private String mPlayUrl;
    /**
     * View currently receiving frames; detached clears it only for this view or for null.
     */
    private View mPlayView;
    /**
     * True only when autoPause interrupted active playback; setUrl, pause, stop and release clear
     * it so that ON_RESUME does not restart playback.
     */
    private boolean isAutoPause;

    /**
     * Double-checked creation; the application context keeps the singleton from holding an
     * Activity.
     */
    public static OnePlayer getInstance(Context context) {
        if (M_INSTANCE == null) {
            synchronized (OnePlayer.class) {
                if (M_INSTANCE == null) {
                    M_INSTANCE = new OnePlayer(context.getApplicationContext());
                }
            }
        }
        return M_INSTANCE;
    }

    private OnePlayer(Context context) {
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // 64 KiB allocator segments; buffer at least 1 s and at most 100 s, start and resume with
        // 0 ms buffered, and a byte target of 500 * 1024 * 1024 = 524,288,000 bytes, with time
        // thresholds taking precedence over that target.
        builder.setAllocator(new DefaultAllocator(true,
                65536))
                .setBufferDurationsMs(1000,
                        100000,
                        0,
                        0)
                .setTargetBufferBytes(500 * 1024 * 1024)
                .setPrioritizeTimeOverSizeThresholds(true);

        mPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext())
                .setLoadControl(builder.createDefaultLoadControl())
                .build();
        mPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                if (listener != null) {
                    listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                }
            }
        });

        eventListener = new com.google.android.exoplayer2.Player.EventListener() {
            @Override
            public void onPlayerError(ExoPlaybackException error) {
                // A live stream that fell behind its window is re-prepared instead of being
                // reported to the owner.
                if (error.getCause() instanceof BehindLiveWindowException) {
                    mPlayer.retry();
                } else {
                    if (listener != null) {
                        listener.onPlayError(error);
                    }
                }
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Same mapping as in DefaultPlayer, but only the current owner is notified, and
                // only if it is not null.
                if (playbackState == SimpleExoPlayer.STATE_ENDED) {
                    if (listener != null) {
                        listener.onPlayEnd();
                    }
                } else if (playbackState == SimpleExoPlayer.STATE_READY) {
                    if (playWhenReady) {
                        if (listener != null) {
                            listener.onPlayStart();
                        }
                    } else {
                        if (listener != null) {
                            listener.onPlayPause();
                        }
                    }
                }

                if (listener != null) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        };

        // Kept in a field so that release can remove exactly this listener.
        mPlayer.addListener(eventListener);
        // The shared player starts muted; only a caller using getPlayer can change the volume.
        mPlayer.setVolume(0);
    }

    private final com.google.android.exoplayer2.Player.EventListener eventListener;

    /**
     * Adds onCancel, sent when another callback takes the player or when setUrl is given an empty
     * URL.
     */
    public interface PlayStateChangedCallback extends OnPlayStateListener {
        default void onCancel(){};
    }

    public void setUrl(Context context, String url, PlayStateChangedCallback callback) {
        // An empty URL cancels the caller's own callback, which must not be null, but leaves the
        // current owner and the loaded media unchanged.
        if (TextUtils.isEmpty(url)) {
            mPlayUrl = null;
            callback.onCancel();
            return;
        }

        // URLs that differ only in their query string count as the same source
        boolean isSameUrl = mPlayUrl != null &&
                (url.replaceAll("\\?.*", "").equals(mPlayUrl.replaceAll("\\?.*", "")));
        // Same source and same owner changes nothing, e.g. "a.mp4?t=1" followed by "a.mp4?t=2"
        // returns here and mPlayUrl keeps the first URL.
        if (isSameUrl && listener == callback) {
            return;
        }

        mPlayUrl = url;
        // The previous owner is told before it is replaced, so its view can clean up.
        if (listener != null && listener != callback) {
            listener.onCancel();
        }
        listener = callback;
        isAutoPause = false;
        // Same source with a new owner: ownership moves but the loaded media keeps playing without
        // a new prepare.
        if (isSameUrl) {
            return;
        }

        // Any URL starting with "http", which includes https, is streamed; anything else is
        // treated as a local file path.
        if (url.startsWith("http")) {
            mPlayer.prepare(PlayerWrapper.getDefault(context).createMediaSource(Uri.parse(url)));
        } else {

            mPlayer.prepare(
                    new ProgressiveMediaSource.
                            Factory(new FileDataSource.Factory(), new DefaultExtractorsFactory())
                            .createMediaSource(Uri.fromFile(new File(url))));
        }
    }

    public void removeCallback() {
        // Detaches the owner without onCancel and without stopping playback.
        this.listener = null;
    }

    /**
     * The owner receives onPlayEnd before it is dropped; the media is stopped but mPlayUrl is
     * cleared, so the next setUrl prepares it again.
     */
    public void reset() {
        mPlayUrl = null;
        mPlayer.stop();
        if (listener != null) {
            listener.onPlayEnd();
            listener = null;
        }
    }

    public void seekTo(long position) {
        mPlayer.seekTo(position);
    }

    public void play() {
        mPlayer.setPlayWhenReady(true);
        // Seeking to 0 after the end restarts playback from the beginning.
        if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_ENDED) {
            mPlayer.seekTo(0);
        }
    }

    public void resume() {
        if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY || mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_BUFFERING) {
            mPlayer.setPlayWhenReady(true);
        }
    }

    public void pause() {
        // An explicit pause clears isAutoPause, so the next ON_RESUME leaves the video paused.
        isAutoPause = false;
        mPlayer.setPlayWhenReady(false);
    }

    public void stop(String url) {
        // Acts only for an exact match, query string included; the owner is dropped without
        // onCancel or onPlayEnd, and the media is stopped only if it is ready or buffering.
        if (mPlayUrl != null && mPlayUrl.equals(url)) {
            isAutoPause = false;
            if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY || mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_BUFFERING) {
                mPlayer.stop(true);
            }
            mPlayUrl = null;
            listener = null;
        }
    }

    public void attend(TextureView texture) {
        // Replaces any earlier view, which stops receiving frames.
        mPlayView = texture;
        mPlayer.setVideoTextureView(texture);
    }

    public void detached(TextureView texture) {
        // A null texture detaches whatever view is attached.
        if (mPlayView == texture || texture == null) {
            mPlayer.setVideoTextureView(null);
            mPlayView = null;
        }
    }

    public boolean isPrepare() {
        return mPlayer.getPlaybackState() != SimpleExoPlayer.STATE_IDLE;
    }

    public boolean isPlaying() {
        // Reports playWhenReady, which is also true while buffering, unlike mPlayer.isPlaying used
        // in autoPause.
        return mPlayer.getPlayWhenReady();
    }

    public boolean isPlaying(View view) {
        // Checks only that this view is the attached target, not that playback is running.
        return mPlayView != null && mPlayView == view;
    }

    public boolean isPlaying(String url) {
        if (url == null || mPlayUrl == null) {
            return false;
        }
        return url.equals(mPlayUrl);
    }

    public long getDuration() {
        return mPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mPlayer.getCurrentPosition();
    }

    /**
     * Returns ExoPlayer's raw STATE_ constant.
     */
    public int getStatus() {
        return mPlayer.getPlaybackState();
    }

    /**
     * Takes effect only after the instance is added to a Lifecycle; continues only media that is
     * ready or buffering.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void autoStart() {
        if (isAutoPause) {
            resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void autoPause() {
        // ExoPlayer's isPlaying is true only when READY with playWhenReady set, so a player that
        // is buffering or already paused at ON_PAUSE is not resumed later.
        if (mPlayer.isPlaying()) {
            isAutoPause = true;
        }
        mPlayer.setPlayWhenReady(false);
    }

    /**
     * Releases the player shared by every user; M_INSTANCE becomes null, so callers must call
     * getInstance again instead of keeping this object.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        isAutoPause = false;
        listener = null;
        mPlayer.stop();
        mPlayer.clearVideoSurface();
        mPlayer.setVideoTextureView(null);
        mPlayer.removeListener(eventListener);
        mPlayer.release();
        mPlayView = null;
        M_INSTANCE = null;
    }

    /**
     * Direct access; changes made on the player bypass the owner and URL tracking kept here.
     */
    public SimpleExoPlayer getPlayer() {
        return mPlayer;
    }
}

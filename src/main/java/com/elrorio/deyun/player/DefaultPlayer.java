/*
 * Implements Player on top of an ExoPlayer SimpleExoPlayer that exists only between prepare and
 * release. prepare builds the player with a custom buffering policy and registers one event
 * listener and one video listener. Those listeners translate ExoPlayer state changes into calls on
 * every registered OnPlayStateListener. setUrl or setSource loads media only once the player
 * exists; before prepare or after release every control method does nothing and the getters return
 * 0 or false. release also drops all listeners, so they must be added again after a new prepare.
 */
package com.elrorio.deyun.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.TextureView;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultPlayer implements Player {

    /**
     * Null before prepare and after release; every method checks it before use.
     */
    private SimpleExoPlayer mPlayer;
    /**
     * Last source set by setUrl, or null for an empty URL or a null file; setSource leaves it
     * unchanged.
     */
    protected Uri uri;
    private Context context;
    /**
     * Kept free of duplicates by addOnPlayStateListener and notified in insertion order.
     */
    private List<OnPlayStateListener> listeners = new ArrayList<>();

    @Override
    public void prepare(Context context) {
        // Refreshed on every call, even when the player already exists, so createMediaSource
        // always gets the latest application context.
        this.context = context.getApplicationContext();

        // A second prepare reuses the existing player and registers no further listeners, so
        // events are not delivered twice.
        if (mPlayer == null) {
            DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
            // 64 KiB allocator segments, trimmed on reset; buffer at least 15 s and at most 50 s,
            // start after 2.5 s buffered and resume after a stall once 5 s is buffered; target
            // bytes -1 lets ExoPlayer derive the byte limit from the selected tracks, and time
            // thresholds win over that limit.
            builder.setAllocator(new DefaultAllocator(true,
                    65536))
                    .setBufferDurationsMs(15000,
                            50000,
                            2500,
                            5000)
                    .setTargetBufferBytes(-1)
                    .setPrioritizeTimeOverSizeThresholds(true);

            mPlayer = new SimpleExoPlayer.Builder(context.getApplicationContext()).setTrackSelector(
                    new DefaultTrackSelector(context)).setLoadControl(builder.createDefaultLoadControl()).build();
            mPlayer.addListener(new com.google.android.exoplayer2.Player.EventListener() {
                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    // A live stream that fell behind its window is re-prepared through retry
                    // instead of being reported as an error.
                    if (error.getCause() instanceof BehindLiveWindowException) {
                        mPlayer.retry();
                    } else {
                        for (OnPlayStateListener listener : listeners) {
                            listener.onPlayError(error);
                        }
                    }
                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // ENDED maps to onPlayEnd, READY maps to onPlayStart or onPlayPause depending
                    // on playWhenReady, and BUFFERING or IDLE get no specific callback.
                    if (playbackState == SimpleExoPlayer.STATE_ENDED) {
                        for (OnPlayStateListener listener : listeners) {
                            listener.onPlayEnd();
                        }
                    } else if (playbackState == SimpleExoPlayer.STATE_READY){
                        if (playWhenReady){
                            for (OnPlayStateListener listener : listeners) {
                                listener.onPlayStart();
                            }
                        }else{
                            for (OnPlayStateListener listener : listeners) {
                                listener.onPlayPause();
                            }
                        }
                    }

                    // Runs for every state after the specific callback, so on READY with
                    // playWhenReady a listener gets onPlayStart followed by onPlayerStateChanged.
                    for (OnPlayStateListener listener : listeners) {
                        listener.onPlayerStateChanged(playWhenReady, playbackState);
                    }
                }
            });

            // The unapplied rotation is dropped; listeners receive only size and pixel aspect
            // ratio.
            mPlayer.addVideoListener(new VideoListener() {
                @Override
                public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                    for (OnPlayStateListener listener : listeners) {
                        listener.onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                    }
                }
            });
        }
    }

    @Override
    public void setUrl(String url) {
        // An empty URL only clears uri; whatever the player already loaded keeps its state.
        if (TextUtils.isEmpty(url)) {
            uri = null;
        } else {
            uri = Uri.parse(url);
            // Before prepare the URI is stored but nothing is loaded, and prepare does not load it
            // later, so setUrl has to be called again after prepare.
            if (mPlayer == null){
                return;
            }
            mPlayer.prepare(PlayerWrapper.getDefault(context).createMediaSource(uri));
        }
    }

    @Override
    public void setUrl(File file) {
        if (file == null) {
            uri = null;
        } else {
            uri = Uri.fromFile(file);
            if (mPlayer == null){
                return;
            }
            mPlayer.prepare(PlayerWrapper.getDefault(context).createMediaSource(file));
        }
    }

    @Override
    public void setSource(MediaSource source) {
        if (mPlayer == null){
            return;
        }
        // The caller's source is loaded as is and uri keeps its earlier value.
        mPlayer.prepare(source);
    }

    @Override
    public void seekTo(long position) {
        if (mPlayer != null) {
            mPlayer.seekTo(position);
        }
    }

    @Override
    public void play() {
        if (mPlayer != null) {
            // playWhenReady is set first; if playback had ended, seeking to 0 restarts from the
            // beginning and the following READY state fires onPlayStart.
            mPlayer.setPlayWhenReady(true);
            if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_ENDED) {
                mPlayer.seekTo(0);
            }
        }
    }

    @Override
    public void pause() {
        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null) {
            // Unlike play, this does not restart from IDLE or ENDED; it only continues media that
            // is ready or still buffering.
            if (mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_READY || mPlayer.getPlaybackState() == SimpleExoPlayer.STATE_BUFFERING) {
                mPlayer.setPlayWhenReady(true);
            }
        }
    }

    @Override
    public void stop() {
        if (mPlayer != null) {
            // stop(true) also discards the loaded media, so setUrl or setSource is needed before
            // playing again.
            mPlayer.stop(true);
        }
    }

    @Override
    public void retry() {
        if (mPlayer != null) {
            mPlayer.retry();
        }
    }

    @Override
    public void release() {
        // Listeners are cleared first, so the state changes caused by stopping below reach none of
        // them.
        listeners.clear();
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.clearVideoSurface();
            mPlayer.setVideoTextureView(null);
            mPlayer.release();
            // Nulling the field turns later calls into no-ops and lets a new prepare build a fresh
            // player.
            mPlayer = null;
        }
    }

    @Override
    public void setLoopPlay(boolean loop) {
        if (mPlayer == null) {
            return;
        }

        if (loop) {
            // REPEAT_MODE_ONE repeats the current item, so STATE_ENDED and onPlayEnd do not occur
            // while looping.
            mPlayer.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_ONE);
        } else {
            mPlayer.setRepeatMode(SimpleExoPlayer.REPEAT_MODE_OFF);
        }
    }

    @Override
    public void attend(TextureView texture) {
        if (mPlayer != null) {
            mPlayer.setVideoTextureView(texture);
        }
    }

    @Override
    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume);
        }
    }

    @Override
    public void addOnPlayStateListener(OnPlayStateListener listener) {
        // contains compares with equals, so adding the same listener twice leaves only one entry.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeOnPlayStateListener(OnPlayStateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean isPrepare() {
        // STATE_IDLE means nothing is loaded or the player was stopped, so any other state counts
        // as prepared.
        return mPlayer != null && mPlayer.getPlaybackState() != SimpleExoPlayer.STATE_IDLE;
    }

    @Override
    public boolean isPlaying() {
        // Reports the intent to play, so it is also true while buffering.
        return mPlayer != null && mPlayer.getPlayWhenReady();
    }

    @Override
    public long getDuration() {
        if (mPlayer != null) {
            // ExoPlayer returns C.TIME_UNSET while the duration is unknown; without a player this
            // returns 0.
            return mPlayer.getDuration();
        }

        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }

        return 0;
    }
}

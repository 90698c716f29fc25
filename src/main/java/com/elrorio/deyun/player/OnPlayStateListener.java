/*
 * Callback interface for player events, used by DefaultPlayer and OnePlayer. Every method has an
 * empty default body, so an implementation overrides only the events it needs.
 */
package com.elrorio.deyun.player;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface OnPlayStateListener {

    default void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

    }

    default void onPlayStart() {

    }

    default void onPlayPause() {

    }

    default void onPlayError(ExoPlaybackException error) {

    }

    default void onPlayEnd() {

    }

    /**
     * Both players call this for every state change after the specific callback; playbackState
     * holds an ExoPlayer STATE_ constant.
     */
    default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }
}

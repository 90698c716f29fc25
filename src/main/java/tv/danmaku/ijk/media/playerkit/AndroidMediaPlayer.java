/*
 * Adapts android.media.MediaPlayer to the IMediaPlayer listener interface. Each setter wraps the
 * given listener in a MediaPlayer listener that reports this adapter rather than the raw player,
 * and release detaches all listeners before releasing the player. The raw player stays reachable
 * through getInternalMediaPlayer for everything else.
 */
package tv.danmaku.ijk.media.playerkit;

import android.media.MediaPlayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * An android.media.MediaPlayer seen as an IMediaPlayer: its listeners are handed this wrapper in
 * place of the MediaPlayer, with what/extra passed through (the codes are the same).
 */
public class AndroidMediaPlayer implements IMediaPlayer {

    /**
     * One MediaPlayer for the life of this wrapper; after release it cannot be used again.
     */
    private final MediaPlayer mInternalMediaPlayer;

    public AndroidMediaPlayer() {
        mInternalMediaPlayer = new MediaPlayer();
    }

    public MediaPlayer getInternalMediaPlayer() {
        return mInternalMediaPlayer;
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        // A null listener clears the MediaPlayer's listener instead of wrapping null.
        mInternalMediaPlayer.setOnPreparedListener(listener == null ? null
                : (MediaPlayer.OnPreparedListener) mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mInternalMediaPlayer.setOnCompletionListener(listener == null ? null
                : (MediaPlayer.OnCompletionListener) mp -> listener.onCompletion(this));
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        // The listener's boolean goes straight back to MediaPlayer, which uses it to decide
        // whether a completion callback follows the error.
        mInternalMediaPlayer.setOnErrorListener(listener == null ? null
                : (MediaPlayer.OnErrorListener) (mp, what, extra) -> listener.onError(this, what, extra));
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mInternalMediaPlayer.setOnInfoListener(listener == null ? null
                : (MediaPlayer.OnInfoListener) (mp, what, extra) -> listener.onInfo(this, what, extra));
    }

    /**
     * Listeners are cleared before release, so no late callback reaches a wrapper whose player is
     * gone.
     */
    public void release() {
        mInternalMediaPlayer.setOnPreparedListener(null);
        mInternalMediaPlayer.setOnCompletionListener(null);
        mInternalMediaPlayer.setOnErrorListener(null);
        mInternalMediaPlayer.setOnInfoListener(null);
        // The size listener is set on the raw player by IjkVideoView, not through this wrapper, so
        // it is cleared here too.
        mInternalMediaPlayer.setOnVideoSizeChangedListener(null);
        mInternalMediaPlayer.release();
    }
}

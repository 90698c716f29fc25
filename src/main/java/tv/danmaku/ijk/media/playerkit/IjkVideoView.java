/*
 * Plays one video at a time in a FrameLayout that hosts a render view and creates an
 * AndroidMediaPlayer for each source. setVideoPath turns the path into a Uri, and openVideo builds
 * a fresh player, binds it to the surface if one exists and prepares it asynchronously; when the
 * surface arrives later, the surface callback binds it instead. mCurrentState follows the player
 * while mTargetState records what callers asked for, and onPrepared reconciles them by applying a
 * pending seek and starting if play was requested. Player events update these fields first and are
 * then passed on to the listeners set from outside.
 */
package tv.danmaku.ijk.media.playerkit;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view playing through android.media.MediaPlayer on a SurfaceView (or a TextureView, as
 * Settings chooses). Calls made before the player is prepared are remembered: start() plays as
 * soon as it is ready, and seekTo() is applied then.
 */
public class IjkVideoView extends FrameLayout {
    private static final String TAG = "IjkVideoView";

    /**
     * The state values are only compared for equality; isInPlaybackState decides which of them
     * allow direct player calls.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;
    /** stop() was called; start() prepares the same source again. */
    private static final int STATE_STOPPED = 6;

    /** MediaPlayer.MEDIA_ERROR_UNKNOWN, reported when the source cannot even be opened */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    /**
     * The two differ while preparing: start() during PREPARING sets only the target to PLAYING,
     * and onPrepared then starts the player.
     */
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;

    /**
     * Kept by stop() so that start() can prepare again, and cleared by stopPlayback.
     */
    private Uri mUri;
    /**
     * Null when no video is open; openVideo replaces it for every source.
     */
    private AndroidMediaPlayer mMediaPlayer;
    /**
     * 0 means nothing pending, which costs nothing since playback begins at 0 anyway.
     */
    private int mSeekWhenPrepared;
    /**
     * Stored so that openVideo applies the same volume to each new player.
     */
    private float mLeftVolume = 1f;
    private float mRightVolume = 1f;

    private IRenderView mRenderView;
    /**
     * Set only while a surface exists; openVideo binds to it when present.
     */
    private IRenderView.ISurfaceHolder mSurfaceHolder;
    private IRenderView.IRenderCallback mSurfaceCallBack;
    /**
     * Applied by setRenderView, so a render view created later gets the current layout.
     */
    private int mVideoLayout = IRenderView.AR_ASPECT_FIT_PARENT;

    /**
     * Outside listeners, called by the internal ones after the state fields have been updated.
     */
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView(context);
    }

    private void initVideoView(Context context) {
        // The kind of render view is chosen once, at construction.
        if (new Settings(context).getEnableTextureView()) {
            setRenderView(new TextureRenderView(context));
        } else {
            setRenderView(new SurfaceRenderView(context));
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void setRenderView(IRenderView renderView) {
        mRenderView = renderView;
        renderView.setAspectRatio(mVideoLayout);
        View view = renderView.getView();
        // Centered at WRAP_CONTENT, so the render view sizes itself from the video size it is
        // given and sits in the middle.
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Registered last, once the view is added, so that surface events reach mRenderCallback.
        renderView.addRenderCallback(mRenderCallback);
    }

    /**
     * 0 fits the video inside the view, 1 makes it cover the view (IRenderView.AR_ constants).
     */
    public void setVideoLayout(int layout) {
        mVideoLayout = layout;
        // Takes effect on the current render view at once.
        mRenderView.setAspectRatio(layout);
    }

    /** Told when the render surface appears, changes or goes away. */
    public void setSurfaceCallBack(IRenderView.IRenderCallback callBack) {
        mSurfaceCallBack = callBack;
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener l) {
        mOnPreparedListener = l;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener l) {
        mOnCompletionListener = l;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener l) {
        mOnErrorListener = l;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener l) {
        mOnInfoListener = l;
    }

    /**
     * Drops any current video and starts preparing this one (a URL or a local path).
     */
    public void setVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path tears everything down, just as stopPlayback does.
            stopPlayback();
            return;
        }
        Uri uri = Uri.parse(path);
        // A path without a scheme is treated as a file: /sdcard/a.mp4 becomes a file Uri, while an
        // http address is kept as is.
        mUri = uri.getScheme() == null ? Uri.fromFile(new java.io.File(path)) : uri;
        // A seek left over from the previous video must not apply to this one.
        mSeekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (mUri == null) {
            return;
        }
        // release(false) keeps the target state, so a start() called before setVideoPath still
        // plays the new video once it is prepared.
        release(false);
        mMediaPlayer = new AndroidMediaPlayer();
        MediaPlayer mp = mMediaPlayer.getInternalMediaPlayer();
        // These go through the wrapper; the size listener below is set on the raw player because
        // the wrapper offers no setter for it.
        mMediaPlayer.setOnPreparedListener(mPreparedListener);
        mMediaPlayer.setOnCompletionListener(mCompletionListener);
        mMediaPlayer.setOnErrorListener(mErrorListener);
        mMediaPlayer.setOnInfoListener(mInfoListener);
        mp.setOnVideoSizeChangedListener(mSizeChangedListener);
        try {
            mp.setDataSource(getContext(), mUri);
            // With no surface yet, onSurfaceCreated binds the player later.
            if (mSurfaceHolder != null) {
                mSurfaceHolder.bindToMediaPlayer(mp);
            }
            mp.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .build());
            mp.setScreenOnWhilePlaying(true);
            mp.setVolume(mLeftVolume, mRightVolume);
            // PREPARING is set only after prepareAsync returns without throwing.
            mp.prepareAsync();
            mCurrentState = STATE_PREPARING;
        } catch (Exception e) {
            // IOException, IllegalArgumentException, IllegalStateException, SecurityException
            Log.w(TAG, "Unable to open content: " + mUri, e);
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            // Failure to open goes through the same internal error listener, so state and the
            // outside listener are handled as for player errors, with extra 0.
            mErrorListener.onError(mMediaPlayer, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * @param clearTargetState false keeps a pending start() for the player opened next
     */
    private void release(boolean clearTargetState) {
        // With no player, the state fields are left as they are.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            mCurrentState = STATE_IDLE;
            if (clearTargetState) {
                mTargetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        // PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED are the states where direct player
        // calls are allowed.
        return mMediaPlayer != null
                && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE
                && mCurrentState != STATE_PREPARING
                && mCurrentState != STATE_STOPPED;
    }

    public void start() {
        if (isInPlaybackState()) {
            // Covers PREPARED, PAUSED and PLAYBACK_COMPLETED; after completion MediaPlayer plays
            // again from the beginning.
            mMediaPlayer.getInternalMediaPlayer().start();
            mCurrentState = STATE_PLAYING;
        } else if (mCurrentState == STATE_STOPPED) {
            // A stopped MediaPlayer has to be prepared again before it can play.
            try {
                mMediaPlayer.getInternalMediaPlayer().prepareAsync();
                mCurrentState = STATE_PREPARING;
            } catch (IllegalStateException e) {
                // If the player refuses to prepare again, a fresh one is opened from mUri, and the
                // target set below makes it play once prepared.
                openVideo();
            }
        }
        // Set in every case, so start() while idle or preparing takes effect later.
        mTargetState = STATE_PLAYING;
    }

    public void pause() {
        // Only a player that is actually playing is paused, but setting the target also cancels a
        // pending start: pause() during PREPARING stops onPrepared from starting.
        if (isInPlaybackState() && mMediaPlayer.getInternalMediaPlayer().isPlaying()) {
            mMediaPlayer.getInternalMediaPlayer().pause();
            mCurrentState = STATE_PAUSED;
        }
        mTargetState = STATE_PAUSED;
    }

    /**
     * Stops playing but keeps the source; the next start() plays it again from the beginning.
     */
    public void stop() {
        if (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE) {
            try {
                mMediaPlayer.getInternalMediaPlayer().stop();
                mCurrentState = STATE_STOPPED;
            } catch (IllegalStateException e) {
                // If stop is refused, the state stays as it was and only a warning is logged.
                Log.w(TAG, "stop", e);
            }
        }
        mSeekWhenPrepared = 0;
        // Target IDLE means that when start() later prepares again, it sets the target back to
        // PLAYING itself.
        mTargetState = STATE_IDLE;
    }

    /**
     * Releases the player and forgets the source; setVideoPath is needed to play again.
     */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            try {
                // Errors from stop are ignored because the player is released next anyway.
                mMediaPlayer.getInternalMediaPlayer().stop();
            } catch (IllegalStateException ignored) {
            }
        }
        // release(true) also clears the target, so no late prepare starts playback.
        release(true);
        mUri = null;
        mSeekWhenPrepared = 0;
    }

    /** Milliseconds; before the player is ready the position is kept for then. */
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.getInternalMediaPlayer().seekTo(msec);
            // Once the seek is applied directly, any pending seek is dropped.
            mSeekWhenPrepared = 0;
        } else {
            // Only the last position is kept: seekTo(5000) then seekTo(8000) before preparing
            // seeks to 8000.
            mSeekWhenPrepared = msec;
        }
    }

    /** Milliseconds, or -1 while the duration is unknown. */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getInternalMediaPlayer().getDuration();
        }
        return -1;
    }

    /** Milliseconds, or 0 while nothing is loaded. */
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getInternalMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    /** 0 (silent) to 1 (full), kept for the next video as well. */
    public void setVolume(float leftVolume, float rightVolume) {
        mLeftVolume = leftVolume;
        mRightVolume = rightVolume;
        if (mMediaPlayer != null) {
            // Applied at once whenever a player exists, including while it is preparing.
            mMediaPlayer.getInternalMediaPlayer().setVolume(leftVolume, rightVolume);
        }
    }

    // ---- player callbacks ----

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = (mp, width, height) -> {
        // The render view needs the new size to re-measure, and requestLayout makes that happen.
        mRenderView.setVideoSize(width, height);
        requestLayout();
    };

    private final IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            // PREPARED is set before the outside listener runs, so start() or seekTo() called from
            // it act on the player immediately.
            mCurrentState = STATE_PREPARED;
            MediaPlayer player = mMediaPlayer.getInternalMediaPlayer();
            mRenderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The listener may have released or replaced the player.
            if (mMediaPlayer == null || mMediaPlayer != mp) {
                return;
            }
            // seekTo acts directly now that the state is PREPARED, which also clears the pending
            // value.
            int seekToPosition = mSeekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // The state is checked again because the outside listener may already have started
            // playback, for example moving the state to PLAYING.
            if (mTargetState == STATE_PLAYING && mCurrentState == STATE_PREPARED) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener mCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // The target moves to completed as well, so nothing restarts playback by itself.
            mCurrentState = STATE_PLAYBACK_COMPLETED;
            mTargetState = STATE_PLAYBACK_COMPLETED;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            // Any player error ends playback; after this a new setVideoPath or the reopen path in
            // start() is needed to play again.
            mCurrentState = STATE_ERROR;
            mTargetState = STATE_ERROR;
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Handled here, so MediaPlayer does not go on to report completion.
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            // Returns false, meaning unhandled, when no outside listener is set.
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }
    };

    // ---- surface ----

    private final IRenderView.IRenderCallback mRenderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
            // Kept so that openVideo can bind later players to this surface.
            mSurfaceHolder = holder;
            if (mMediaPlayer != null) {
                // Binds a player that was created before the surface existed.
                holder.bindToMediaPlayer(mMediaPlayer.getInternalMediaPlayer());
            }
            if (mSurfaceCallBack != null) {
                mSurfaceCallBack.onSurfaceCreated(holder, width, height);
            }
        }

        @Override
        public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            if (mSurfaceCallBack != null) {
                mSurfaceCallBack.onSurfaceChanged(holder, format, width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
            // Cleared so that openVideo does not bind to a surface that no longer exists.
            mSurfaceHolder = null;
            if (mMediaPlayer != null) {
                // Playback goes on without a picture until a new surface is bound.
                mMediaPlayer.getInternalMediaPlayer().setDisplay(null);
            }
            if (mSurfaceCallBack != null) {
                // Forwarded last, after the player has been detached from the surface.
                mSurfaceCallBack.onSurfaceDestroyed(holder);
            }
        }
    };
}

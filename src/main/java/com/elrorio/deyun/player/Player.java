package com.elrorio.deyun.player;

import android.content.Context;
import android.view.TextureView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;

/**
 * A video player. Added as an observer, it follows the owner: playback resumes on start, pauses on
 * stop and is released on destroy.
 */
public interface Player extends LifecycleObserver {

    /** Creates the underlying player; nothing plays before this. */
    void prepare(Context context);

    void setUrl(String url);

    void setUrl(File file);

    void setSource(MediaSource source);

    void seekTo(long position);

    /** Plays, starting again from 0 after the end. */
    void play();

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void pause();

    /** Continues a loaded video; never restarts an idle or ended one. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void resume();

    void stop();

    void retry();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void release();

    void setLoopPlay(boolean loop);

    /** Shows the video on this view. */
    void attend(TextureView texture);

    void setVolume(float volume);

    void addOnPlayStateListener(OnPlayStateListener listener);

    void removeOnPlayStateListener(OnPlayStateListener listener);

    boolean isPrepare();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();
}

/*
 * Plays a single video over a cover image, with a play-button overlay and a double tap that
 * pauses. setData shows and loads the cover, stores the URL and starts playback through a
 * DefaultPlayer created in play(). The player's callbacks hide the cover and button on start, show
 * the button on pause, and set the ZoomVideoView aspect ratio on size change. Detaching from the
 * window releases the player.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elrorio.deyun.R;
import com.elrorio.deyun.player.DefaultPlayer;
import com.elrorio.deyun.player.OnPlayStateListener;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.LimitQueue;

import java.util.Iterator;

public class VideoPlayVView extends FrameLayout {

    private ZoomVideoView videoView;

    private DefaultPlayer mPlayer;
    private ImageView mCoverView;
    private ImageView mPlayButton;
    private String cover;
    private String videoUrl;
    /**
     * Timestamps of recent touch-downs, created with a limit of 2.
     */
    LimitQueue<Long> mDownTimes = new LimitQueue<>(2);
    private Context mContext;

    public VideoPlayVView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public VideoPlayVView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public VideoPlayVView(@NonNull Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public void setData(String cover, String videoUrl){
        this.cover = cover;
        this.videoUrl = videoUrl;
        // The cover is shown again on each new load so it hides the video surface until playback
        // starts.
        mCoverView.setVisibility(VISIBLE);
        ImgLoadUtil.loadIntoView(mCoverView, cover);
        play();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.layout_video_play_v, this);
        videoView = (ZoomVideoView) findViewById(R.id.zoom_video_view);
        mCoverView = (ImageView) findViewById(R.id.current_cover_view);
        mPlayButton = (ImageView) findViewById(R.id.content_play_view);
        mPlayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is nothing to resume before play() has created a player.
                if (mPlayer != null) {
                    mPlayer.resume();
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    mDownTimes.offer(System.currentTimeMillis());
                    // Compares the first two stored timestamps; e.g. downs at 2000 and 2350 ms
                    // differ by 350 < 500, so playback pauses.
                    if (mDownTimes.size() == 2) {
                        Iterator<Long> iterator = mDownTimes.iterator();
                        long time1 = iterator.next();
                        long time2 = iterator.next();
                        if (time2 - time1 < 500) {
                            if (mPlayer != null) {
                                mPlayer.pause();
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    private void play() {
        // A player that reports prepared is kept: setData stores a new URL, but no new player is
        // built in that case.
        if (mPlayer != null && mPlayer.isPrepare()) {
            return;
        } else {
            // With a null or empty URL no player is created and only the cover shows.
            if (TextUtils.isEmpty(videoUrl)) {
                return;
            }
            mPlayer = new DefaultPlayer();
            mPlayer.setLoopPlay(false);
            mPlayer.addOnPlayStateListener(new OnPlayStateListener() {
                @Override
                public void onPlayStart() {
                    mCoverView.setVisibility(GONE);
                    mPlayButton.setVisibility(GONE);
                }
                @Override
                public void onPlayPause() {
                    mPlayButton.setVisibility(VISIBLE);
                }
                @Override
                public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                    float aspectRatio = 1f;
                    // Example: 1920x1080 with pixel ratio 1 gives 1920/1080 ≈ 1.78. A zero
                    // dimension keeps the default of 1.
                    if (height != 0 && width != 0) aspectRatio = (width * pixelWidthHeightRatio) / height;
                    videoView.setAspectRatio(aspectRatio);
                    // Width stays fixed and height follows the ratio.
                    videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
                }
            });
            mPlayer.prepare(getContext());
            mPlayer.attend(videoView);
            mPlayer.setUrl(videoUrl);
            mPlayer.play();
        }
    }

    public void setMute(boolean mute) {
        if(mPlayer == null){
            return;
        }
        if (mute) {
            // 0 silences the player and 1 restores full volume.
            mPlayer.setVolume(0);
        } else {
            mPlayer.setVolume(1);
        }
    }

    /**
     * Hides the cover and releases the player, but keeps the mPlayer reference.
     */
    public void release() {
        mCoverView.setVisibility(GONE);
        if(mPlayer != null){
            mPlayer.release();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach stops playback once the view leaves the window.
        release();
    }

}

/*
 * Plays home-feed videos in one shared view that moves between feed item containers. getInstance
 * builds this view once from the application context, and setVideoPath detaches it from any
 * current parent, attaches it to the given container and loads the video. Player callbacks drive a
 * loading overlay through playedCount and showLoadingCount, hide the cover when the first frame
 * renders, and on completion restart playback and send a viewing report. start waits 300 ms and
 * plays only if the view is focused and shown, otherwise it pauses. After the first prepare, a
 * one-second Timer posts to a Handler that sets the progress bar as a percentage of the cached
 * duration.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.utils.FrameAnimationDrawable;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.utils.AppContext;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.playerkit.IRenderView;
import tv.danmaku.ijk.media.playerkit.IjkVideoView;

public class HomePageVideoPlayerView extends FrameLayout {
    private final String TAG = HomePageVideoPlayerView.class.getName();

    /**
     * Message code that seekbar_1s sends each second and mProgressHandler reacts to.
     */
    private final int Seekbar_1s_Event = 1;
    private int mVideoTime;
    private String mId;
    private Context mContext;
    private RelativeLayout mView;
    private IjkVideoView mIMediaPlayer;
    private View mLoadingView;
    private ImageView mLoadingImageView;
    private TextView mLoadingNameText;
    private ProgressBar mProgressBar;
    public ImageView mAutoPlayView, mCover;
    /**
     * Loading type that displayLoadView uses when it is passed -1; set to 2 by later buffering-end
     * or render events, to 1 when a surface is destroyed after playback began, and to 0 when
     * displayLoadView gets an unknown type.
     */
    public int showLoadingCount;
    private String videoPath = "";


    /**
     * Stays 0 until the first buffering-end or rendering-start event on the current surface, then
     * 1; a nonzero value means playback has begun, so later buffering shows the overlay.
     */
    private int playedCount = 0;
    /**
     * Passed unchanged as the second argument of every viewing report.
     */
    private int mReportType = 2;
    /**
     * isPrepared is false from setVideoPath until the prepared callback, and pause uses it to
     * choose between pausing and tearing playback down.
     */
    private boolean isPlaying = false, isPrepared = false;
    private List<DisallowInterceptTouchEventListener> mDisallowListeners = new ArrayList<>();
    /**
     * Created on the first prepare only and cancelled only in destory.
     */
    private Timer seekbar_1sTimer;
    private static HomePageVideoPlayerView instance;

    public HomePageVideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public HomePageVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomePageVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HomePageVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * addVideoView and removeVideoView act on this shared instance rather than on this, so every
     * caller ends up moving the same view.
     */
    public static HomePageVideoPlayerView getInstance() {
        if (instance == null) {
            synchronized (HomePageVideoPlayerView.class) {
                if (instance == null) {
                    instance = new HomePageVideoPlayerView(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Inflation must come first, since every findViewById call, including the one in
     * intIMediaPlayer, looks inside the inflated layout.
     */
    protected void init(Context context) {
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.home_page_video_player_view, this);
        mView = findViewById(R.id.main_view);
        intIMediaPlayer();
        mLoadingView = findViewById(R.id.zqm_loadingLinearLayout);
        mLoadingImageView = findViewById(R.id.zqm_loadingProgress);
        mLoadingNameText = findViewById(R.id.zqm_loading_name);
        mProgressBar = findViewById(R.id.zq_videoview_progress);
        mAutoPlayView = findViewById(R.id.auto_play_view);
        mCover = findViewById(R.id.iv_cover);
        mView.setOnTouchListener(mTouchListener);
    }

    public void intIMediaPlayer() {
        mIMediaPlayer = findViewById(R.id.zq_videoview_player_yf);
        mIMediaPlayer.setVideoLayout(0);
        // The first buffering-end or rendering-start event only raises playedCount from 0 to 1;
        // only later events set showLoadingCount to 2. Buffering-start shows the overlay only once
        // playedCount is nonzero, so the initial load shows no spinner. Buffering-start is the
        // last case, so it needs no break.
        mIMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (playedCount != 0) {
                        showLoadingCount = 2;
                    } else {
                        playedCount++;
                    }
                    displayLoadView(false, 0);
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (playedCount != 0) {
                        showLoadingCount = 2;
                    } else {
                        playedCount++;
                    }
                    displayLoadView(false, 0);
                    // The cover stays over the player until the first frame renders.
                    mCover.setVisibility(GONE);
                    break;

                case IMediaPlayer.MEDIA_INFO_BUFFERING_START: {
                    if (playedCount != 0) {
                        displayLoadView(true, showLoadingCount);
                    }
                }
            }
            return false;
        });
        // Playback loops: the progress bar resets, start plays again after its checks, and each
        // finished pass is reported from the position at that moment.
        mIMediaPlayer.setOnCompletionListener(mp -> {
            mProgressBar.setProgress(0);
            start();
            report();
        });
        // A timeout before first playback passes type 4 and an invalid progressive stream passes
        // 3, both of which only make the overlay visible. After playback has begun, both errors
        // pass 2 and show the spinner. Other error codes change nothing here.
        mIMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
                    if (playedCount == 0) {
                        displayLoadView(true, 4);
                    } else {
                        displayLoadView(true, 2);
                    }
                    break;

                case IMediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    if (playedCount == 0) {
                        displayLoadView(true, 3);
                    } else {
                        displayLoadView(true, 2);
                    }
                    break;
            }
            return false;
        });

        // The Timer null check keeps a second prepare from starting another one-second task, and
        // the cached duration is what the progress handler divides by.
        mIMediaPlayer.setOnPreparedListener((mp) -> {
            isPrepared = true;
            start();

            if (seekbar_1sTimer == null) {
                seekbar_1sTimer = new Timer();
                seekbar_1sTimer.schedule(new seekbar_1s(), 1000, 1000);
            }
            mVideoTime = mIMediaPlayer.getDuration();
        });

        mIMediaPlayer.setSurfaceCallBack(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
                // Paired with onSurfaceDestroyed: each new surface starts again from its first
                // event.
                playedCount = 0;
            }

            @Override
            public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
                // Only after playback began: the counter restarts, the next buffering-start uses
                // the spinner type, and the overlay is hidden.
                if (playedCount != 0) {
                    playedCount = 0;
                    showLoadingCount = 1;
                    displayLoadView(false, 0);
                }
            }
        });
    }

    /**
     * Listeners are kept in a list, so adding one twice stores it twice and each remove drops one
     * match.
     */
    public void addDisallowParentTouchEventListener(DisallowInterceptTouchEventListener listener) {
        mDisallowListeners.add(listener);
    }

    public void removeDisallowParentTouchEventListener(DisallowInterceptTouchEventListener listener) {
        mDisallowListeners.remove(listener);
    }

    /**
     * Hiding clears the repeat tag as well as hiding the views. For types 1 and 2 a 50 dp centred
     * spinner animation starts and sets the repeat tag when its first callback runs; types 3 to 5
     * only show the overlay views as they already are. For example, displayLoadView(true, -1) with
     * showLoadingCount 1 shows the spinner and leaves showLoadingCount at 2.
     */
    public void displayLoadView(boolean display, int loadType) {
        if (!display) {
            mLoadingImageView.setTag(R.id.frame_animation_repeat, false);
            mLoadingImageView.setVisibility(GONE);
            mLoadingView.setVisibility(GONE);
        } else {
            if (loadType == -1) {
                loadType = showLoadingCount;
            }
            mLoadingImageView.setVisibility(View.VISIBLE);
            mLoadingNameText.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.VISIBLE);
            switch (loadType) {
                case 1:
                case 2:
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UIUtil.dip2px(getContext(), 50), UIUtil.dip2px(getContext(), 50));
                    layoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(layoutParams);
                    FrameAnimationDrawable.animateRawManuallyFromXML(R.drawable.zq_frame_loading_round, mLoadingImageView, new Runnable() {
                        @Override
                        public void run() {
                            mLoadingImageView.setTag(R.id.frame_animation_repeat, true);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    mLoadingNameText.setText("正在加载中...");
                    // The label is set but then hidden, so only the spinner shows.
                    mLoadingNameText.setVisibility(View.GONE);
                    showLoadingCount = 2;
                    break;
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    showLoadingCount = 0;
                    break;
            }
        }
    }


    /**
     * onDown must return true or the detector gets no later events of the gesture; a single tap
     * toggles between pause and play.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            if (isPlaying()) {
                pause();
            } else {
                start();
            }
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }
    });

    /**
     * Installed on the inflated main layout in init, so taps on it reach the gesture detector.
     */
    private OnTouchListener mTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return mGestureDetector.onTouchEvent(motionEvent);
        }
    };

    public interface DisallowInterceptTouchEventListener {
        void onDisallowIntercept(boolean disallow);
    }

    /**
     * A position above 0 is seeked to before playback starts. isPlaying is set
     * before the player is prepared. With an empty coverPath the cover's earlier visibility is
     * left as it is.
     */
    public void setVideoPath(String videoPath, int position, String id, ViewGroup parent, String coverPath) {
        // Attaching first removes the shared view from whichever container held it.
        addVideoView(parent);
        mId = id;
        this.videoPath = videoPath;
        mIMediaPlayer.setVideoPath(videoPath);
        // Reset after the new path is set, so a pause before this video prepares stops it and
        // detaches the view.
        isPrepared = false;
        if (position > 0)
            mIMediaPlayer.seekTo(position);
        if (!TextUtils.isEmpty(coverPath)) {
            mCover.setVisibility(View.VISIBLE);
            ImgLoadUtil.loadIntoView(mCover, coverPath);
        }
        isPlaying = true;
    }

    /**
     * A view can have only one parent, so it is removed before being added with -1, -1 to fill the
     * parent.
     */
    public void addVideoView(ViewGroup parent) {
        removeVideoView();
        parent.addView(getInstance(), -1, -1);
    }

    public void removeVideoView() {
        if (getInstance().getParent() != null) {
            ((ViewGroup) getInstance().getParent()).removeView(getInstance());
        }
    }

    public void start() {

        // The 300 ms delay lets layout settle before the focus and visibility checks, which run on
        // the main thread. If the checks fail, pause runs, and before preparation that stops
        // playback and detaches the view.
        Observable.timer(300, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        if (HomePageVideoPlayerView.this.hasWindowFocus() && getVisibility() == VISIBLE && HomePageVideoPlayerView.this.isShown()) {
                            mIMediaPlayer.start();
                            mAutoPlayView.setVisibility(GONE);
                            isPlaying = true;
                        } else {
                            pause();
                        }
                    }
                });

    }

    /**
     * Once prepared, pause keeps the player and its position; before that, stopPlayback, detaching
     * and clearing videoPath mean a new setVideoPath is needed.
     */
    public void pause() {
        if (isPrepared) {
            mIMediaPlayer.pause();
        } else {
            mIMediaPlayer.stopPlayback();
            removeVideoView();
            videoPath = "";
        }
        mAutoPlayView.setVisibility(View.VISIBLE);
        isPlaying = false;
    }

    /**
     * Unlike start, this plays at once with no focus or visibility check.
     */
    public void resume() {
        mIMediaPlayer.start();
        mAutoPlayView.setVisibility(GONE);
        isPlaying = true;
    }

    public void stop() {
        mIMediaPlayer.stop();
        mAutoPlayView.setVisibility(View.VISIBLE);
        isPlaying = false;
    }

    public void setSeek(int num) {
        mIMediaPlayer.seekTo(num);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getLoadingViewVisibility() {
        return mLoadingView.getVisibility();
    }

    /**
     * The report runs before stopPlayback so position and duration still describe the finished
     * video; cancelling the Timer lets the next prepare create a fresh one.
     */
    public void destory() {
        report();
        mIMediaPlayer.stopPlayback();
        mProgressBar.setProgress(0);
        videoPath = "";
        isPlaying = false;
        mAutoPlayView.setVisibility(View.GONE);
        if (null != seekbar_1sTimer) {
            seekbar_1sTimer.cancel();
            seekbar_1sTimer = null;
        }
        removeVideoView();
    }

    private void stopOrPlayVideo() {
        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    /**
     * Nothing is sent when less than 5 was played (type 0).
     */
    private void report() {
        int type = getPlayType();
        if (type != 0) {
            ReportRequest.postVideoViewing(mId, mReportType, type);
        }
    }

    /**
     * Each branch finds the played share as position / duration × 100. For example, 60000 of
     * 100000 is 60, giving 8; 20000 gives 20, below 30 but at least 5, so 6. With a duration of 0
     * float division gives Infinity for a nonzero position (type 9) and NaN for 0 (type 0).
     */
    public int getPlayType() {
        int type = 0;
        if ((float) mIMediaPlayer.getCurrentPosition() / mIMediaPlayer.getDuration() * 100 > 90) {
            type = 9;
        } else if ((float) mIMediaPlayer.getCurrentPosition() / mIMediaPlayer.getDuration() * 100 > 50) {
            type = 8;
        } else if ((float) mIMediaPlayer.getCurrentPosition() / mIMediaPlayer.getDuration() * 100 > 30) {
            type = 7;
        } else if (mIMediaPlayer.getCurrentPosition() >= 5) {
            type = 6;
        }
        return type;
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message, leaving view updates to the
     * Handler on the thread that built the view.
     */
    private class seekbar_1s extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = Seekbar_1s_Event;
            mProgressHandler.sendMessage(message);
        }
    }

    private final Handler mProgressHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Seekbar_1s_Event:
                    // Updates only while playing with the overlay hidden. The zero-duration return
                    // avoids dividing by zero. For example, a position of 30000 with mVideoTime
                    // 120000 gives progress 25.
                    if (isPlaying() && getLoadingViewVisibility() != View.VISIBLE) {
                        long time = (mIMediaPlayer.getCurrentPosition());
                        if (mVideoTime == 0) {
                            return;
                        }
                        if (time != 0) {
                            int progress = (int) (time * 100 / mVideoTime);
                            mProgressBar.setProgress(progress);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };
}

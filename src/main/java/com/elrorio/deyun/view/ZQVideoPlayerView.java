/*
 * A single shared video view wraps an IjkVideoView with a cover image, a loading spinner and a
 * bottom toolbar holding a seek bar, clock and play button, and moves itself between host
 * containers. setVideoPath or setVideoAutoPlay attaches the view, loads a path and starts it. The
 * prepared listener calls start(), which plays after a 300 ms delay only if the view is shown and
 * focused, and it starts a one-second Timer whose ticks go through a main-thread Handler to move
 * the seek bar. Info, error and surface callbacks drive the loading view through playedCount and
 * showLoadingCount. Sound is muted for autoplay unless the user unmuted with a volume key, and
 * completion and destory report how much was watched.
 */
package com.elrorio.deyun.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.utils.FrameAnimationDrawable;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.VideoUtils;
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

public class ZQVideoPlayerView extends FrameLayout {

    private final String TAG = ZQVideoPlayerView.class.getName();
    /**
     * Zero means nothing has rendered on the current surface yet. Surface creation and the first
     * render or buffer end raise it, and surface destruction resets it, so buffering spinners and
     * error styles depend on whether playback has already begun.
     */
    private int playedCount = 0;
    /**
     * Filled lazily by getInstance with the application context; addVideoView and removeVideoView
     * always act on this shared instance rather than on the receiver.
     */
    private static ZQVideoPlayerView instance; //单例
    private IjkVideoView mIMediaPlayer;
    private String videoPath = "";
    private String mId;
    private Context mContext;
    /**
     * Created on the first prepare only, because of the null check there, and cancelled and nulled
     * in destory so the next prepare schedules a fresh one.
     */
    private Timer seekbar_1sTimer; //定时器
    private final int Seekbar_1s_Event = 1; //定时器事件
    private List<DisallowInterceptTouchEventListener> mDisallowListeners = new ArrayList<>();

    /**
     * Loading style used when buffering starts. displayLoadView sets it to 2 after showing style 1
     * or 2 and to 0 for unknown styles, and surface destruction sets it to 1.
     */
    public int showLoadingCount;

    private TextView mTimeTotal;  //播放总时间
    private TextView mLoadingNameText;

    private ImageView mLoadingImageView;
    public ImageView mPlayView;
    public ImageView mAutoPlayView;
    public ImageView mCover;
    private View mLoadingView;
    private LinearLayout mBottomToolBar;
    private TextView mTimeCurrent; //当前播放时间
    /**
     * Always sent as the second argument of ReportRequest.postVideoViewing.
     */
    private int mReportType = 2;
    private SeekBar mSeekBar;
    /**
     * In autoplay mode the toolbar is hidden, touch gestures are ignored and sound stays muted
     * unless mUnmutedByUser is set.
     */
    private boolean isAutoPlay = false;
    /**
     * Set only when silentSwitch is called with manual true and actually unmutes; nothing in this
     * class clears it again.
     */
    private boolean mUnmutedByUser = false; //是否手动取消过静音
    /**
     * Own flag, not read from the player; setVideoPath sets it before the media is even prepared.
     */
    private boolean isPlaying = false; //是否在播放
    /**
     * False from setVideoPath until the prepared callback; pause uses it to choose between pausing
     * and abandoning the load.
     */
    private boolean isPrepared = false;

    private RelativeLayout mView;
    /**
     * Duration from getDuration on prepare; it stays 0 until then, which blocks seeking and
     * progress ticks.
     */
    private int mVideoTime; //视频播放总时间

    private CountDownTimer mCountDownTimer;

    private GestureDetector mGestureDetector;
    private View.OnTouchListener mTouchListener;

    public ZQVideoPlayerView(Context context) {
        super(context);
        init(context);
    }

    public ZQVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZQVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZQVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public static ZQVideoPlayerView getInstance() {
        if (instance == null) {
            synchronized (ZQVideoPlayerView.class) {
                if (instance == null) {
                    instance = new ZQVideoPlayerView(AppContext.getContext());
                }
            }
        }
        return instance;
    }

    /**
     * Views must be inflated before intIMediaPlayer runs, since it looks the player up by id.
     */
    protected void init(Context context) {

        this.mContext = context;

        LayoutInflater.from(getContext()).inflate(R.layout.zq_video_player_view, this);
        mView = findViewById(R.id.main_view);

        intIMediaPlayer();
        //加载进度条
        mLoadingView = this.findViewById(R.id.zqm_loadingLinearLayout);
        mLoadingImageView = (ImageView) findViewById(R.id.zqm_loadingProgress);
        mLoadingNameText = (TextView) findViewById(R.id.zqm_loading_name);
        mBottomToolBar = this.findViewById(R.id.zq_videoview_bottom_bar);
        mTimeCurrent = this.findViewById(R.id.zq_videoview_time_current);
        mTimeTotal = this.findViewById(R.id.zq_videoview_time_total);
        mSeekBar = this.findViewById(R.id.zq_videoview_progress_seekbar);
        mPlayView = findViewById(R.id.iv_play);
        mAutoPlayView = findViewById(R.id.auto_play_view);
        mCover = findViewById(R.id.iv_cover);

        // Starts the 5-second timer that hides the bottom toolbar.
        setCountDownTimer(5);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is a 0 to 100 percentage, so progress 40 of a 120000 duration shows
                // 48000.
                long currentTime = progress * mVideoTime / 100;
                mTimeCurrent.setText(VideoUtils.formatDuration(currentTime));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancelled so the toolbar cannot disappear while the thumb is being dragged;
                // releasing restarts the 5-second timer.
                cancelCountDownTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setCountDownTimer(5);

                int progress = seekBar.getProgress();

                // Before prepare mVideoTime is 0, so a drag then does not seek.
                if (mVideoTime != 0) {
                    int seekto = mVideoTime * progress / 100;
                    mIMediaPlayer.seekTo(seekto);
                }
            }
        });

        mPlayView.setOnClickListener(
                view -> stopOrPlayVideo()
        );

        mView.setOnTouchListener(getTouchListener());
    }

    public void intIMediaPlayer() {
        mIMediaPlayer = findViewById(R.id.zq_videoview_player_yf);
        mIMediaPlayer.setVideoLayout(1);
        mIMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // Buffering shows the spinner only once something has played on this surface,
                    // in the style held by showLoadingCount.
                    if (playedCount != 0) {
                        displayLoadView(true, showLoadingCount);
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    // The first render on a fresh surface moves playedCount off zero; later
                    // renders just pick style 2. Both hide the spinner and the cover.
                    if (playedCount != 0) {
                        showLoadingCount = 2;
                    } else {
                        playedCount++;
                    }
                    displayLoadView(false, 0);
                    mCover.setVisibility(GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    // Same counting as a render start, so a buffer end can also mark playback as
                    // begun.
                    if (playedCount != 0) {
                        showLoadingCount = 2;
                    } else {
                        playedCount++;
                    }
                    displayLoadView(false, 0);
                    break;
                default:
                    break;
            }

            return false;
        });
        // Completion resets the clock and seek bar to zero, disables seeking and shows the start
        // icon before reporting progress.
        mIMediaPlayer.setOnCompletionListener(iMediaPlayer -> {
            mTimeCurrent.setText("00:00");
            mSeekBar.setEnabled(false);
            mSeekBar.setProgress(0);
            mPlayView.setBackgroundResource(R.drawable.iv_play_start);
            isPlaying = false;
            // Callers unmute through pause() only while playing, so the end unmutes here.
            silentSwitch(false, false);
            report();
        });
        // Before anything has played, a timeout shows style 4 and an invalid progressive stream
        // shows style 3. Afterwards both show the style 2 spinner, and other error codes change
        // nothing.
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
                default:
                    break;
            }
            return false;
        });
        // Prepared marks the load usable, asks for the delayed start, schedules the progress timer
        // once at a 1 s delay and 1 s period, then reads the duration.
        mIMediaPlayer.setOnPreparedListener(iMediaPlayer -> {
            isPrepared = true;
            start();
            if (seekbar_1sTimer == null) {
                seekbar_1sTimer = new Timer();
                seekbar_1sTimer.schedule(new seekbar_1s(), 1000, 1000);
            }
            mVideoTime = mIMediaPlayer.getDuration();
            mTimeTotal.setText(VideoUtils.formatDuration(mVideoTime));
        });
        // Creating a surface counts as playback begun, and destroying it resets playedCount,
        // restores style 1 and hides the spinner.
        mIMediaPlayer.setSurfaceCallBack(new IRenderView.IRenderCallback() {
            @Override
            public void onSurfaceCreated(IRenderView.ISurfaceHolder holder, int width, int height) {
                playedCount ++;
            }

            @Override
            public void onSurfaceChanged(IRenderView.ISurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void onSurfaceDestroyed(IRenderView.ISurfaceHolder holder) {
                if (playedCount != 0) {
                    playedCount = 0;
                    showLoadingCount = 1;
                    displayLoadView(false, 0);
                }
            }
        });
    }

    /**
     * Runs on the Timer thread, so it only posts a message; all view updates happen in
     * mProgressHandler.
     */
    private class seekbar_1s extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = Seekbar_1s_Event;
            mProgressHandler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructed this view, so
     * handleMessage runs there.
     */
    private final Handler mProgressHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == Seekbar_1s_Event) {
                // Ticks are skipped while paused or while the spinner is up, so the bar does not
                // move during buffering.
                if (!isPlaying() || getLoadingViewVisibility() == View.VISIBLE) {
                    return;
                }
                long currentTime = mIMediaPlayer.getCurrentPosition();
                int videoTime = mVideoTime;
                if (videoTime == 0) return;
                // A zero position is ignored. Otherwise a position of 30000 in a 120000 duration
                // sets progress 25.
                if (currentTime != 0) {

                    mSeekBar.setProgress((int) (currentTime * 100 / videoTime));
                    mTimeCurrent.setText(VideoUtils.formatDuration(currentTime));
                }
            }
        }
    };

    /**
     * Appends to a list, so the same listener can be added twice; remove drops one match at a
     * time.
     */
    public void addDisallowParentTouchEventListener(DisallowInterceptTouchEventListener listener) {
        mDisallowListeners.add(listener);
    }

    public void removeDisallowParentTouchEventListener(DisallowInterceptTouchEventListener listener) {
        mDisallowListeners.remove(listener);
    }

    /**
     * With display false the repeat tag is cleared and both loading views are hidden. With display
     * true a type of -1 means use showLoadingCount.
     */
    public void displayLoadView(boolean display, int type) {
        if (!display) { // 不显示
            // 停止
            mLoadingImageView.setTag(R.id.frame_animation_repeat, false);
            mLoadingImageView.setVisibility(GONE);
            mLoadingView.setVisibility(GONE);
        } else { // 显示
            if (type == -1) {
                type = showLoadingCount;
            }
            mLoadingImageView.setVisibility(VISIBLE);
            mLoadingNameText.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(VISIBLE);
            // Styles 1 and 2 size the image to 50 dp and run the round frame animation, whose
            // start callback sets the repeat tag. Styles 3 to 5 only show the container, and any
            // other type also resets showLoadingCount to 0.
            switch (type) {
                case 1://线圈
                case 2://线圈
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            UIUtil.dip2px(getContext(), 50), UIUtil.dip2px(getContext(), 50));
                    layoutParams.gravity = Gravity.CENTER;
                    mLoadingImageView.setLayoutParams(layoutParams);

                    FrameAnimationDrawable.animateRawManuallyFromXML(R.drawable.zq_frame_loading_round,
                            mLoadingImageView,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // 循环
                                    mLoadingImageView.setTag(R.id.frame_animation_repeat, true);
                                }
                            },
                            new Runnable() {
                                @Override
                                public void run() {
                                    // 没用到
                                }
                            });

                    mLoadingNameText.setText("正在加载中...");
                    // The loading text is set but then hidden, so only the spinner shows.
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
     * setVideoPath runs first because it clears isAutoPlay, unmutes and shows the toolbar. The
     * autoplay settings below then override those.
     */
    public void setVideoAutoPlay(String path, int position, String Id, ViewGroup viewGroup, String coverUrl) {

        setVideoPath(path, position, Id, viewGroup, coverUrl);
        if (mUnmutedByUser) {
            silentSwitch(false, false);
        }else {
            silentSwitch(true, false);
        }
        isAutoPlay = true;
        mBottomToolBar.setVisibility(View.GONE);
        mAutoPlayView.setVisibility(View.VISIBLE);
    }

    /**
     * Attaches the shared view to viewGroup, then loads and starts the path, seeking only for a
     * positive position. Prepared is cleared after the new path is set, so the prepared callback
     * for this path sets it again.
     */
    public void setVideoPath(String path, int position, String Id, ViewGroup viewGroup, String coverUrl) {

        addVideoView(viewGroup);

        isAutoPlay = false;
        mId = Id;
        videoPath = path;
        mIMediaPlayer.setVideoPath(videoPath);
        isPrepared = false;
        if (position > 0) {
            mIMediaPlayer.seekTo(position);
        }
        mIMediaPlayer.start();
        mSeekBar.setEnabled(true);
        // Player volume is reset to full and system sound is unmuted, so a new ordinary video is
        // never muted.
        mIMediaPlayer.setVolume(1.0f, 1.0f);
        silentSwitch(false, false);

        // The cover shows only when a URL is given, and the first rendered frame hides it.
        if (!TextUtils.isEmpty(coverUrl)) {
            mCover.setVisibility(VISIBLE);
            ImgLoadUtil.loadIntoView(mCover, coverUrl);
        }

        mBottomToolBar.setVisibility(View.VISIBLE);
        mAutoPlayView.setVisibility(View.GONE);
        isPlaying = true;
    }

    /**
     * A view can have only one parent, so it is detached first; -1 and -1 are MATCH_PARENT for
     * width and height.
     */
    public void addVideoView(ViewGroup viewGroup) {
        removeVideoView();
        viewGroup.addView(getInstance(), -1, -1);
    }

    public void removeVideoView() {
        if (getInstance().getParent() != null) {
            ((ViewGroup) getInstance().getParent()).removeView(getInstance());
        }
    }

    /**
     * Puts the autoplay UI in place and disables seeking before the delayed start.
     */
    public void autoPlayStart() {
        isAutoPlay = true;
        mBottomToolBar.setVisibility(View.GONE);
        mAutoPlayView.setVisibility(View.VISIBLE);
        mSeekBar.setEnabled(false);
        start();
    }

    /**
     * Puts the normal UI in place with seeking enabled before the delayed start.
     */
    public void commenPlayStart() {
        isAutoPlay = false;
        mBottomToolBar.setVisibility(View.VISIBLE);
        mAutoPlayView.setVisibility(View.GONE);
        mSeekBar.setEnabled(true);
        start();
    }

    /**
     * The 300 ms timer fires once on the main thread, and the real start happens in onComplete.
     * Errors from the timer are ignored.
     */
    public void start() {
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
                        // If the view lost window focus, is hidden or is not on screen when the
                        // delay ends, it pauses instead of playing.
                        if (!hasWindowFocus() || getVisibility() != VISIBLE || isShown() == false) {
                            pause();
                            return;
                        }
                        mIMediaPlayer.start();
                        mPlayView.setBackgroundResource(R.drawable.iv_play_pause);
                        mAutoPlayView.setVisibility(View.GONE);
                        // Autoplay stays muted unless the user unmuted it earlier; normal play
                        // always unmutes.
                        if (isAutoPlay) {
                            if (mUnmutedByUser) {
                                silentSwitch(false, false);
                            }else {
                                silentSwitch(true, false);
                            }
                        }else {
                            silentSwitch(false, false);
                        }
                        isPlaying = true;
                    }
                });
    }

    /**
     * Before prepare there is nothing to pause, so the load is stopped, the path cleared and the
     * view detached; a later start then needs a new setVideoPath.
     */
    public void pause() {
        if (isPrepared) {
            mIMediaPlayer.pause();
        } else {
            mIMediaPlayer.stopPlayback();
            videoPath = "";
            removeVideoView();
        }
        mPlayView.setBackgroundResource(R.drawable.iv_play_start);
        if (isAutoPlay) {
            mAutoPlayView.setVisibility(VISIBLE);
        }
        // Pausing always unmutes system sound, whatever mode was playing.
        silentSwitch(false, false);
        isPlaying = false;
    }

    /**
     * Stops the player and flips the icon and flag only; prepared state and mute are left as they
     * are.
     */
    public void stop() {
        mIMediaPlayer.stop();
        mPlayView.setBackgroundResource(R.drawable.iv_play_start);
        isPlaying = false;
    }

    public void setSeek(int position) {
        mIMediaPlayer.seekTo(position);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * The progress handler reads this to skip ticks while loading is shown.
     */
    public int getLoadingViewVisibility() {
        return mLoadingView.getVisibility();
    }

    public void destory() {
        // Reported first, while the player still holds its position, before stopPlayback resets
        // it.
        report();
        mIMediaPlayer.stopPlayback();
        mTimeCurrent.setText("00:00");
        mTimeTotal.setText("00:00");
        mSeekBar.setEnabled(false);
        mSeekBar.setProgress(0);
        videoPath = "";
        isAutoPlay = false;
        isPlaying = false;
        // Both timers are cancelled and nulled, so a later prepare creates a new progress timer.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        if (seekbar_1sTimer != null) {
            seekbar_1sTimer.cancel();
            seekbar_1sTimer = null;
        }
        removeVideoView();
        silentSwitch(false, false);
    }

    /**
     * Replaces any running timer; time is in seconds, ticks do nothing and the finish hides the
     * toolbar.
     */
    private void setCountDownTimer(long time) {

        cancelCountDownTimer();

        mCountDownTimer = new CountDownTimer(time * 1000, 1000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                mBottomToolBar.setVisibility(View.GONE);
            }
        };

        mCountDownTimer.start();
    }

    private void cancelCountDownTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    /**
     * 播放/停止视频
     */
    private void stopOrPlayVideo() {
        // The icon is set at once here, and start sets the pause icon again after its delay.
        if (isPlaying()) {
            pause();
            mPlayView.setBackgroundResource(R.drawable.iv_play_start);
        } else {
            start();
            mPlayView.setBackgroundResource(R.drawable.iv_play_pause);
        }
    }

    /**
     * Built once and reused. In autoplay both handlers return false so the touch is left to other
     * handlers.
     */
    private GestureDetector getGestureDetector() {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {

                    if (isAutoPlay) {
                        return false;
                    }

                    // Every touch down toggles the toolbar, and showing it restarts the 5-second
                    // hide. Returning true keeps the rest of the gesture coming so double taps are
                    // seen.
                    if (mBottomToolBar.getVisibility() == View.GONE) {
                        mBottomToolBar.setVisibility(View.VISIBLE);
                        setCountDownTimer(5);
                    } else {
                        mBottomToolBar.setVisibility(View.GONE);
                    }
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (isAutoPlay) {
                        return false;
                    }

                    // Double tap toggles between pause and a normal, non-autoplay start.
                    if (isPlaying()) {
                        pause();
                    } else {
                        commenPlayStart();
                    }
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }
            });
        }
        return mGestureDetector;
    }

    private View.OnTouchListener getTouchListener() {
        if (mTouchListener == null) {
            mTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return getGestureDetector().onTouchEvent(event);
                }
            };
        }
        return mTouchListener;
    }

    /**
     * A play type of 0 means too little was watched, and then nothing is sent.
     */
    private void report() {
        int type = getPlayType();
        if (type != 0) {
            ReportRequest.postVideoViewing(mId, mReportType, type);
        }
    }

    /**
     * Uses position over duration as a percentage: above 90 gives 9, above 50 gives 8 and above 30
     * gives 7. Otherwise a position of at least 5 gives 6, else 0. For example 60000 of 100000 is
     * 60, giving 8.
     */
    public int getPlayType() {
        int type = 0;
        float playPosition = (float) mIMediaPlayer.getCurrentPosition() / mIMediaPlayer.getDuration() * 100;
        if (playPosition > 90) {
            type = 9;
        } else if (playPosition > 50) {
            type = 8;
        } else if (playPosition > 30) {
            type = 7;
        } else if (mIMediaPlayer.getCurrentPosition() >= 5) {
            type = 6;
        }
        return type;
    }

    public interface DisallowInterceptTouchEventListener {

        void onDisallowIntercept(boolean disallow);
    }

    /**
     * 监听手机的音量键(系统静音)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A volume key while playing counts as a manual unmute, so later autoplay keeps its sound.
        // The key still goes on to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (isPlaying()) {
                    silentSwitch(false, true);
                }
                break;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * @param mute true:静音
     */
    public void silentSwitch(boolean mute, boolean manual) {

        // From API 23 the music stream is muted or unmuted. Earlier versions switch the ringer
        // mode, where any mode other than normal counts as silent. The state is changed only when
        // it differs, so mUnmutedByUser is set only by a real manual unmute, and failures are only
        // logged.
        try {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean isMute = am.isStreamMute(AudioManager.STREAM_MUSIC);
                if (mute) {//将系统设置成静音模式
                    if (!isMute) {
                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
                    }
                } else { //将静音设置为普通模式
                    if (isMute) {
                        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
                        if (manual) mUnmutedByUser = true;
                    }
                }
            } else {
                boolean isSilent;

                if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    isSilent = true;
                } else {
                    isSilent = false;
                }
                if (mute) {
                    if (!isSilent) {
                        am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                    }
                } else {
                    if (isSilent) {
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        if (manual) mUnmutedByUser = true;
                    }
                }

                am.getStreamVolume(AudioManager.STREAM_RING);
            }
        } catch (Exception e) {
            Log.e(TAG, "silentSwitch: " + e);
        }

    }
}

/*
 * Wraps a video surface in a tap-to-toggle controller (play button, seek bar, elapsed and total
 * time) that drives a DefaultPlayer. The constructor inflates the layout and wires the tap,
 * button, seek bar and player-state callbacks, while play(String) prepares the player once and may
 * continue from the shared OnePlayer position. The controller fades in and out with a three-second
 * auto-hide timer, and a 250 ms ticker held in disposables copies the player position into the
 * seek bar. Lifecycle callbacks resume, pause and release playback once the widget is registered
 * as an observer, and playMax feeds getPlayType.
 */
package com.elrorio.deyun.view;

import android.annotation.SuppressLint;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.elrorio.deyun.R;
import com.elrorio.deyun.player.DefaultPlayer;
import com.elrorio.deyun.player.OnPlayStateListener;
import com.elrorio.deyun.player.OnePlayer;
import com.elrorio.deyun.utils.AnimUtil;
import com.elrorio.deyun.utils.ViewAnimatorListener;
import com.elrorio.library.utils.TimeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/***
 *视频播放组件
 */
public class VideoPlayerWidget extends FrameLayout implements LifecycleObserver {

    /**
     * Holds the progress ticker and the one-second timers that stop it; clear() is used rather
     * than dispose() so the container can take new subscriptions afterwards.
     */
    protected  CompositeDisposable disposables = new CompositeDisposable();  //控制播放进度线程的释放

    /**
     * Only the latest auto-hide countdown is kept; every path that starts one disposes the
     * previous one first.
     */
    private Disposable autoHideDisposable;

    private ZoomVideoView videoView;
    private View controllerLayout;
    private ImageButton playBtn;
    private TextView currentTimeTv;
    private TextView totalTimeTv;
    private SeekBar seekBar;

    private DefaultPlayer mPlayer;

    /**
     * Set false by a user pause, playback end or error, and read on ON_START to decide whether to
     * resume.
     */
    private boolean canAutoPlay = true;  //是否可以自动播放

    private OnDisplayChangedListener changedListener;

    public interface OnDisplayChangedListener {

        void onSizeChanged(int width, int height);

        void onDefaultDisplay();

        void onFullScreenDisplay();

        void onStart();

        void onEnd();
    }


    public void setOnDisplayChangedListener(OnDisplayChangedListener listener){
        this.changedListener = listener;
    }

    /**
     * Furthest seek bar progress in seconds; it only grows and is read by getPlayType.
     */
    private int playMax = 0;

    public VideoPlayerWidget(Context context) {
        this(context, null);
    }

    public VideoPlayerWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"ClickableViewAccessibility", "CheckResult"})
    public VideoPlayerWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载内部布局文件
        LayoutInflater.from(context).inflate(R.layout.widget_video_player, this);

        //初始化控件
        videoView = findViewById(R.id.zoom_video_view);
        controllerLayout = findViewById(R.id.layout_controller);
        playBtn = findViewById(R.id.btn_play);
        currentTimeTv = findViewById(R.id.tv_current_time);
        totalTimeTv = findViewById(R.id.tv_sum_time);
        seekBar = findViewById(R.id.progress_bar);

        // Tapping anywhere on the widget toggles the controller.
        setOnClickListener(v -> {
            if (controllerLayout.getVisibility() != VISIBLE) {
                showController();
            } else {
                hideController();
            }
        });

        //播放按钮点击事件
        playBtn.setOnClickListener(v -> {
            // Selected means playing: onPlayStart sets it, and pause, end and error clear it.
            if (playBtn.isSelected()) {
                mPlayer.pause();

                // 点击暂停的时候不允许回来的时候自动播放
                canAutoPlay = false;
            } else {
                mPlayer.play();

                // 点击播放的时候允许回来的时候自动播放
                canAutoPlay = true;
            }
            // Any button press restarts the three-second hide countdown.
            autoHideController();
        });

        // 播放进度改变监听
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in seconds because onPlayStart sets the seek bar max to the duration
                // in seconds.
                currentTimeTv.setText(TimeUtils.formatDuration(progress));
                Log.e("TAG", "onProgressChanged: 11111" );
                // Holds the furthest reported progress, in seconds, whether the change came from the
                // user or from the ticker.
                playMax = Math.max(playMax, progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                // 滑动的时候取消隐藏
                if (autoHideDisposable != null) {
                    autoHideDisposable.dispose();
                }

                // Stops the ticker while dragging so it cannot move the thumb under the finger.
                disposables.clear();
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is in seconds and the player takes milliseconds, e.g. 75 becomes 75000;
                // the ticker is then restarted.
                mPlayer.seekTo(seekBar.getProgress() * 1000);
                progressChanged();

                // 滑动完毕自动隐藏
                autoHideController();
            }
        });

        mPlayer = new DefaultPlayer();
        mPlayer.setLoopPlay(false);
        mPlayer.addOnPlayStateListener(new OnPlayStateListener() {


            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

            }

            @Override
            public void onPlayStart() {
                // Duration in milliseconds truncated to whole seconds, e.g. 125400 gives 125,
                // which becomes the seek bar max.
                long totalTime = mPlayer.getDuration() / 1000;
                seekBar.setMax((int) totalTime);
                totalTimeTv.setText(TimeUtils.formatDuration(totalTime));
                currentTimeTv.setText(TimeUtils.formatDuration(0L));

                // 手动保存开始播放的时候显示controller
                showController();

                progressChanged();

                // 初始化的时候能看到停止的图标
                playBtn.setSelected(true);

                if (changedListener != null) {
                    changedListener.onStart();
                }
            }

            @Override
            public void onPlayPause() {
                playBtn.setSelected(false);

                // One second after a pause, every subscription in disposables is cleared, stopping
                // the ticker; with no observeOn the clear runs on RxJava's computation scheduler.
                disposables.add(Observable
                        .timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> {
                            disposables.clear();
                        }));
            }

            @Override
            public void onPlayEnd() {
                playBtn.setSelected(false);

                // 视频播放完成不再播放
                canAutoPlay = false;

                disposables.add(Observable
                        .timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> {
                            disposables.clear();
                        }));

                // Runs the subclass hook before notifying the external listener.
                VideoPlayerWidget.this.onPlayEnd();

                if (changedListener != null) {
                    changedListener.onEnd();
                }
            }

            @Override
            public void onPlayError(ExoPlaybackException error) {
                error.printStackTrace();
                playBtn.setSelected(false);

                // 发生了错误也不再继续播放
                canAutoPlay = false;

                disposables.add(Observable
                        .timer(1000, TimeUnit.MILLISECONDS)
                        .subscribe(aLong -> {
                            disposables.clear();
                        }));
            }

            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {

                if (changedListener != null) {
                    changedListener.onSizeChanged(width, height);
                }

                // 设置视频的真实宽高比视频帧会自适应屏幕宽度
                videoView.setAspectRatio(height == 0 || width == 0 ? 1 : (width * pixelWidthHeightRatio / height));
                videoView.setResizeMode(ZoomVideoView.RESIZE_MODE_FIXED_WIDTH);
            }
        });
    }

    public void play(String url) {

        // A prepared player makes this a no-op, so a later call with another URL is ignored.
        if (mPlayer.isPrepare()) {
            return;
        }

        mPlayer.prepare(getContext());
        mPlayer.attend(videoView);
        mPlayer.setUrl(url);

        // When OnePlayer is already playing the same URL, playback continues from its position
        // instead of from zero.
        if (OnePlayer.getInstance(getContext()).isPlaying(url)) {
            mPlayer.seekTo(OnePlayer.getInstance(getContext()).getCurrentPosition());
        }
        mPlayer.play();
    }

    /**
     * Unlike play(String), nothing is prepared here; it also re-enables auto-resume on ON_START.
     */
    public void play() {
        mPlayer.play();
        canAutoPlay = true;
    }

    public ZoomVideoView getVideoView() {
        return videoView;
    }

    // 显示控制器
    private void showController() {
        // Fades in only when hidden, but the hide countdown is restarted either way.
        if (controllerLayout.getVisibility() != VISIBLE) {
            ObjectAnimator alpha = AnimUtil.alpha(controllerLayout, 250, 0, 1);
            alpha.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Made visible at the start so the fade-in can be seen.
                    v.setVisibility(VISIBLE);
                }
            });
            alpha.start();
        }

        autoHideController();
    }

    // 隐藏控制器
    private void hideController() {
        // Cancels the pending auto-hide so it cannot fire after a manual hide.
        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
        }

        if (controllerLayout.getVisibility() == VISIBLE) {
            ObjectAnimator alpha = AnimUtil.alpha(controllerLayout, 250, 1, 0);
            alpha.addListener(new ViewAnimatorListener(controllerLayout) {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // INVISIBLE keeps the layout space, and the tap toggle reads this visibility
                    // to choose show or hide.
                    v.setVisibility(INVISIBLE);
                }
            });
            alpha.start();
        }
    }

    // 自动隐藏控制器
    private void autoHideController() {
        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
        }

        // Fires once after three seconds and hides on the main thread, where view changes must
        // happen.
        autoHideDisposable = Observable
                .timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> hideController(), error -> {
                    error.printStackTrace();
                });
    }

    // 开启进度改变流
    private void progressChanged() {

        // Folds the current thumb position into playMax before ticking resumes.
        if (playMax < seekBar.getProgress()) {
            playMax = seekBar.getProgress();
        }

        // The interval's first tick comes immediately, then one every 250 ms.
        disposables.add(Observable
                .interval(0, 250, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {

                    // Hidden controller means no update, so the seek bar, and with it playMax,
                    // only advances while the controller is shown.
                    if (controllerLayout.getVisibility() != VISIBLE) {
                        return;
                    }

                    // Milliseconds truncated to seconds to match the seek bar units.
                    long currentTime = mPlayer.getCurrentPosition() / 1000;
                    seekBar.setProgress((int) currentTime);
                    currentTimeTv.setText(TimeUtils.formatDuration(currentTime));
                }, error -> error.printStackTrace()));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    // 更改播放状态
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onStart() {
        // Resumes only if playback was not paused by the user, finished or failed.
        if (canAutoPlay) {
            mPlayer.resume();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onStop() {
        // Pauses without touching canAutoPlay, so a running video resumes on the next ON_START.
        mPlayer.pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        // Releases the player, then cancels both the hide countdown and the ticker.
        mPlayer.release();

        if (autoHideDisposable != null) {
            autoHideDisposable.dispose();
        }

        disposables.clear();
    }

    /**
     * Subclass hook, empty here, called when playback reaches its end.
     */
    protected void onPlayEnd() {
    }

    public int getPlayType() {
        int type = 0;
        // Share of the seek bar max reached, e.g. playMax 120 of 200 gives 60, which returns 8;
        // with max 0, a positive playMax gives infinity and 9, while 0 gives NaN, which fails
        // every comparison.
        float percent = (playMax / (float)seekBar.getMax()) * 100;

        if (percent > 90) {
            type = 9;
        } else if (percent > 50) {
            type = 8;
        } else if (percent > 30) {
            type = 7;
        } else if (playMax >= 5) {
            type = 6;
        }

        return type;
    }

}

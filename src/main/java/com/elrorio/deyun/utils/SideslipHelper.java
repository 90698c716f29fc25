/*
 * Tracks a horizontal drag offset for a page that can rest at three positions: 0, minus the screen
 * width or plus the screen width. Callers feed the touch stream in order: onDragBegin on down,
 * onDragProcess on each move with the same down event, then onDragEnd on release. The end step
 * picks a target from fling speed or distance and animates to it with a ValueAnimator. Every
 * offset, dragged or animated, goes through translationXView, which stores it and tells the
 * PageChangeListener when it lands on one of the three positions; no view is moved here.
 */
package com.elrorio.deyun.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.elrorio.library.utils.AppContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 侧滑控制辅助类<br/>
 */
public class SideslipHelper {
    /**
     * Length in milliseconds of each snap animation.
     */
    private static final int ANIMATION_DURATION = 250;
    public static final int SWIPE_LEFT_THRESHOLD = 100;


    /**
     * 页面状态
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageType {
    }

    public static final int LIVE_SIDESLIP_DEFAULT = 0;
    public static final int LIVE_SIDESLIP_LEFT = 1;
    public static final int LIVE_SIDESLIP_RIGHT = 2;

    /**
     * Screen width in pixels, taken from the application context; the offset is kept between minus
     * and plus this value.
     */
    private final int mScreenWidth;
    /**
     * Offset when the current drag began; moves are added to it, and the fling rules compare it
     * with 0 and with plus or minus the width.
     */
    private float mBeginDragTranslationX;

    private boolean mDragging = false;
    private float mCurrentTranslationX;
    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private int mMinimumFlingVelocity;

    private List<View> mToRightViewList = new ArrayList<>();
    private ValueAnimator mAnimator;

    public SideslipHelper(Context context) {
        mScreenWidth = UIUtil.getScreenWidth(AppContext.getContext());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }


    private boolean isViewListEmpty() {
        return mToRightViewList.size() == 0;
    }

    /**
     * 检查当前拖动是否有效<br/>
     *
     * @return true动画可以操作，false需要拦截事件
     */
    public boolean isDragValid() {
        // False while a snap animation runs, while the view list is empty, or outside a drag, so
        // moves and releases in those cases are ignored.
        if ((mAnimator == null || !mAnimator.isRunning()) && !isViewListEmpty() && mDragging) {
            return true;
        } else {
            return false;
        }
    }

    private void acquireVelocityTracker(MotionEvent event) {
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 事件序列开始<br/>
     *
     * @param updownMotionEvent
     */
    public void onDragBegin(MotionEvent updownMotionEvent) {
        // A down event during an animation or with an empty list starts no drag, so the moves and
        // the release that follow do nothing either.
        if ((mAnimator != null && mAnimator.isRunning()) || isViewListEmpty()) {
            return;
        }
        mDragging = true;
        mBeginDragTranslationX = mCurrentTranslationX;
        acquireVelocityTracker(updownMotionEvent);
    }

    /**
     * 事件序列过程<br/>
     *
     * @param downMotionEvent
     * @param moveMotionEvent
     */
    public void onDragProcess(MotionEvent downMotionEvent, MotionEvent moveMotionEvent) {
        if (!isDragValid()) {
            return;
        }
        // The offset is the start offset plus the finger's raw travel since down, then clamped:
        // with width 1080, start 0, down at x 500 and a move to x 200 it is -300.
        float tempTX = mBeginDragTranslationX + moveMotionEvent.getRawX() - downMotionEvent.getRawX();
        translationXView(Math.max(-mScreenWidth, Math.min(tempTX, mScreenWidth)));
        acquireVelocityTracker(moveMotionEvent);
    }

    /**
     * 事件序列结束<br/>
     *
     * @param downMotionEvent
     * @param upMotionEvent
     */
    public void onDragEnd(MotionEvent downMotionEvent, MotionEvent upMotionEvent) {
        if (!isDragValid()) {
            return;
        }
        mDragging = false;
        acquireVelocityTracker(upMotionEvent);
        float deltaX = mCurrentTranslationX - mBeginDragTranslationX;

        // Velocity is in pixels per second, capped at the system maximum fling speed; its sign
        // gives the direction.
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        float velocity = mVelocityTracker.getXVelocity();

        // A fling from an edge back toward the centre returns to 0, and a fling from 0 goes to the
        // edge on the side of the drag, so a leftward fling from 0 ends at minus the width; other
        // cases, such as a fling that began between positions, start no animation.
        if (Math.abs(velocity) > mMinimumFlingVelocity) {
            if (mBeginDragTranslationX == mScreenWidth && deltaX < 0) {
                smoothToNormal();
            } else if (mBeginDragTranslationX == -mScreenWidth && deltaX > 0) {
                smoothToNormal();
            } else if (mBeginDragTranslationX == 0) {
                if (deltaX < 0) {
                    smoothToRight();
                } else if (deltaX > 0) {
                    smoothToLeft();
                }
            }
        } else {
            // A slow release snaps by distance: with width 1080, an offset of -600 is past -540
            // and goes to minus the width, while 300 returns to 0.
            if (mCurrentTranslationX < -(mScreenWidth / 2)) {//拉到中间位置再处理
                smoothToRight();
            } else if (mCurrentTranslationX > mScreenWidth / 2) {
                smoothToLeft();
            } else {
                smoothToNormal();
            }
        }
    }

    /**
     * 主View返回正常位置<br/>
     */
    public void showNormal() {
        // Jumps to 0 without animation; the listener hears LIVE_SIDESLIP_DEFAULT if the offset was
        // not already 0.
        translationXView(0);
    }

    /**
     * 主View平滑滑动到正常位置<br/>
     *
     * @return 是否开始动画
     */
    public boolean smoothToNormal() {
        // Returns false without doing anything while another animation runs or when the offset is
        // already 0; the other two smooth methods follow the same rule for their own targets.
        if (mAnimator == null || !mAnimator.isRunning()) {
            if (mCurrentTranslationX == 0) {
                return false;
            }

            mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, 0);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            // Each animated value passes through translationXView, so the stored offset follows
            // the animation frame by frame.
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator){
                    float f = (float) valueAnimator.getAnimatedValue();
                    translationXView(f);
                }
            });
            mAnimator.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 主View平滑滑向右侧的视图<br/>
     *
     * @return 是否开始动画
     */
    public boolean smoothToRight() {
        if (mAnimator == null || !mAnimator.isRunning()) {
            if (mCurrentTranslationX == -mScreenWidth) {
                return false;
            }

            mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, -mScreenWidth);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float f = (float) valueAnimator.getAnimatedValue();
                    translationXView(f);
                }
            });
            mAnimator.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 主View平滑滑向左侧的视图<br/>
     *
     * @return 是否开始动画
     */
    public boolean smoothToLeft() {
        if (mAnimator == null || !mAnimator.isRunning()) {
            if (mCurrentTranslationX == mScreenWidth) {
                return false;
            }

            mAnimator = ValueAnimator.ofFloat(mCurrentTranslationX, mScreenWidth);
            mAnimator.setDuration(ANIMATION_DURATION);
            mAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float f = (float) valueAnimator.getAnimatedValue();
                    translationXView(f);
                }
            });
            mAnimator.start();
            return true;
        } else {
            return false;
        }
    }

    /**
     * The listener is told only when the offset changes and equals exactly 0, minus the width
     * (LIVE_SIDESLIP_LEFT) or plus the width (LIVE_SIDESLIP_RIGHT); values in between only update
     * the stored offset.
     */
    private void translationXView(float distance) {
        if(mCurrentTranslationX != distance) {
            if(distance == 0) {
                onPageChange(LIVE_SIDESLIP_DEFAULT);
            }else if(distance == -mScreenWidth) {
                onPageChange(LIVE_SIDESLIP_LEFT);
            }else if(distance == mScreenWidth) {
                onPageChange(LIVE_SIDESLIP_RIGHT);
            }
        }
        mCurrentTranslationX = distance;
    }

    private PageChangeListener mPageChangeListener;
    public void setPageChangeListener(PageChangeListener listener) {
        mPageChangeListener = listener;

    }

    private void onPageChange(@PageType int page) {
        if(null != mPageChangeListener) {
            mPageChangeListener.onPageChanged(page);
        }
    }
    }

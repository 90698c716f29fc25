/*
 * Moves a view vertically with a finger drag, then animates it either back or one full view height
 * away, keeping extra registered views and a tip overlay in step. Calls are expected in order:
 * onDragBegin, onDragProcess for each move, then onDragEnd; they share the velocity tracker and
 * the starting translation. mLiveOffset is only ever set to 0 here, so a committed flip animates
 * to plus or minus one height and the end listener then calls reset to jump back to 0. The
 * DragListener learns the direction twice: through onUpdateCover while dragging and through
 * onDragEnd when a flip is committed.
 */
package com.elrorio.deyun.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class GenericFlipLiveHelper {

    /**
     * Length of the snap animation in milliseconds.
     */
    static final int ANIMATION_DURATION = 200;

    private View mFlipLayout;
    private int mLiveOffset = 0;
    private float mBeginDragTranslationY;
    private DragListener mDragListener;
    private FrameLayout mTipLayout;
    private ValueAnimator mAnimator;
    private boolean mDragging;

    private VelocityTracker mVelocityTracker;
    private int mMaxVelocity;
    private int mMinimumFlingVelocity;
    private float mDragDeltaY;    //竖滑判断阈值

    /**
     * 需要同步滑动的view
     */
    ArrayList<View> mOtherFlipLayouts = new ArrayList<>();

    private FrameLayout mMediaLayout;


    public GenericFlipLiveHelper(DragListener dragListener, View flipView, FrameLayout tipLayout) {
        this.mDragListener = dragListener;
        this.mFlipLayout = flipView;
        this.mTipLayout = tipLayout;

        ViewConfiguration configuration = ViewConfiguration.get(flipView.getContext());
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /**
     * Ignored while a snap animation runs; isDragValid then rejects the later moves and the end
     * unless a drag was already under way.
     */
    public void onDragBegin(MotionEvent dragBeginEvent) {
        if (mAnimator == null || !mAnimator.isRunning()) {
            mDragging = true;
            mBeginDragTranslationY = mLiveOffset * mFlipLayout.getHeight();
            acquireVelocityTracker(dragBeginEvent);
        }
    }

    public void onDragProcess(MotionEvent downEvent, MotionEvent moveEvent) {

        if (!isDragValid()) return;

        // The mDragDeltaY dead zone is taken off in the drag direction. Example: with a delta of
        // 40, 100 px down gives 60, 30 px down gives 0, and 100 px up gives -60.
        float translationY = moveEvent.getRawY() - downEvent.getRawY();
        float res = 0;
        if (translationY > 0) {
            res = Math.max(0, moveEvent.getRawY() - downEvent.getRawY() - mDragDeltaY);
        } else if (translationY < 0) {
            res = Math.min(0, moveEvent.getRawY() - downEvent.getRawY() + mDragDeltaY);
        } else {
            res = 0;
        }
        doTranslationY(mBeginDragTranslationY + res);
        acquireVelocityTracker(moveEvent);

    }

    public void onDragEnd(MotionEvent downEvent, MotionEvent upEvent) {
        if (!isDragValid()) return;

        mDragging = false;
        acquireVelocityTracker(upEvent);

        int height = mFlipLayout.getHeight();

        float translationY = upEvent.getRawY() - downEvent.getRawY();

        // Velocity in pixels per second, capped at the system maximum fling velocity.
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);

        // height / 3 and height / 10 are integer divisions. Example: with height 1200 and delta
        // 50, a fast fling commits from 170 px of travel, while a slow drag needs 450 px.
        boolean draggedFar = Math.abs(translationY) - mDragDeltaY >= height / 3;
        boolean canScroll = Math.abs(translationY) - mDragDeltaY >= height / 10;

        if (Math.abs(mVelocityTracker.getYVelocity()) > mMinimumFlingVelocity && canScroll) {
            // Positive travel means the finger moved down; the view then animates to +height and
            // the listener gets true.
            if (translationY > 0) {
                mDragListener.onDragEnd(true);
                smoothToLive(mLiveOffset + 1);
            } else {
                mDragListener.onDragEnd(false);
                smoothToLive(mLiveOffset - 1);
            }

        } else if (draggedFar) {
            if (translationY > 0) {
                mDragListener.onDragEnd(true);
                smoothToLive(mLiveOffset + 1);
            } else {
                mDragListener.onDragEnd(false);
                smoothToLive(mLiveOffset - 1);
            }
        } else {
            // Neither far nor fast enough: animate back to the current offset.
            smoothToLive(mLiveOffset);
        }
        releaseVelocityTracker();
    }

    private void smoothToLive(final int targetOffset) {
        int height = mFlipLayout.getHeight();
        // Starts from the current translation rather than the drag start, so the motion continues
        // from where the finger let go.
        mAnimator = ValueAnimator.ofFloat(mFlipLayout.getTranslationY(), targetOffset * height);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();

                doTranslationY(translationY);

            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // True after every flip, since mLiveOffset stays 0, so the views return to
                // translation 0 at the end.
                if (mLiveOffset != targetOffset) {
                    reset();
                }
                mTipLayout.setVisibility(View.INVISIBLE);
                // Clearing the tag makes the next drag report its direction to onUpdateCover
                // again.
                mTipLayout.setTag(null);

            }
        });
        mAnimator.start();
    }

    /**
     * 设置dragDeltaY,0表示不判断阈值
     *
     * @param h
     */
    public void setDragDeltaY(float h) {
        this.mDragDeltaY = h;
    }

    /**
     * 滑动回调
     *
     * @param translationY
     */
    private void doTranslationY(float translationY) {

        // Direction is judged against the drag's starting translation: a value below it means
        // dragging up.
        doTipLayoutTranslation(translationY, mBeginDragTranslationY > translationY ? true : false);

        mFlipLayout.setTranslationY(translationY);

        Iterator<View> iterator = mOtherFlipLayouts.iterator();
        while (iterator.hasNext()) {
            View next = iterator.next();
            next.setTranslationY(translationY);
        }
    }

    /**
     * 同步遮罩view
     *
     * @param isDragUp true 上滑 false 下滑
     */
    private void doTipLayoutTranslation(float translationY, boolean isDragUp) {
        if (mTipLayout != null) {
            if (mTipLayout.getVisibility() != View.VISIBLE) {
                mTipLayout.setVisibility(View.VISIBLE);
            }
            // The tip sits just below the flip view when dragging up and just above it when
            // dragging down. Example: a flip view 1200 high at -300 while dragging up puts the tip
            // at 900.
            float tipTranslationY = isDragUp ? translationY + mFlipLayout.getHeight() : translationY - mTipLayout.getHeight();
            if (mTipLayout.getTag() == null) {
                updateTipUi(isDragUp);
            } else {
                if (!mTipLayout.equals(isDragUp)) {
                    updateTipUi(isDragUp);
                }
            }
            mTipLayout.setTranslationY(tipTranslationY);
        }
    }

    public void addOtherFlipLayouts(View otherFlipLayout) {
        this.mOtherFlipLayouts.add(otherFlipLayout);
    }

    public void updateTipUi(boolean isDragUp) {
        // The tag stores the last reported direction as a Boolean, so onUpdateCover fires only on
        // a change: dragging up reports false and dragging down reports true. Without a listener
        // the tag is never set.
        if (mTipLayout.getTag() == null || ((boolean) mTipLayout.getTag()) != isDragUp) {
            if (mDragListener != null) {
                if (isDragUp) {
                    mDragListener.onUpdateCover(false);
                } else {
                    mDragListener.onUpdateCover(true);
                }
                mTipLayout.setTag(isDragUp);
            }
        }
    }

    /**
     * Obtains a tracker lazily; it lives from the drag start until onDragEnd releases it.
     */
    private void acquireVelocityTracker(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    private void releaseVelocityTracker() {
        if (this.mVelocityTracker != null) {
            this.mVelocityTracker.clear();
            this.mVelocityTracker.recycle();
            // Nulled so the next drag obtains a fresh tracker instead of reusing a recycled one.
            this.mVelocityTracker = null;
        }
    }

    public void reset() {
        this.mLiveOffset = 0;
        doTranslationY(0);
    }

    public boolean isDragValid() {
        // A drag in progress stays valid even while an animation runs.
        return mAnimator == null || !mAnimator.isRunning() || mDragging;
    }
}

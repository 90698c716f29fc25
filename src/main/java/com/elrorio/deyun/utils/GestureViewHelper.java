/*
 * Sorts one touch stream into a horizontal or a vertical drag and forwards it to SideslipHelper or
 * to a GenericFlipLiveHelper that moves the parent layout. gestureDetect must receive the stream
 * from ACTION_DOWN onward. It keeps a copy of the down event, picks the mode once the finger
 * passes a slop distance, then routes each later move and the final up or cancel to the chosen
 * helper. It returns true once a drag is recognised, or when a tap has moved beyond the touch
 * slop, so the caller can consume the event.
 */
package com.elrorio.deyun.utils;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class GestureViewHelper {
    private int mGestureMode = LIVE_GESTURE_DEFAULT;
    public static final int LIVE_GESTURE_DEFAULT = 0;   //未定义
    public static final int LIVE_GESTURE_VERTICAL = 1;  //竖直模式
    public static final int LIVE_GESTURE_HORIZONTAL = 2;//横向模式
    private FrameLayout mParentLayout;
    private float mTouchSlopV;   //竖直滑动阈值
    private float mTouchSlopH;   //横向滑动阈值
    private float mTouchSlop;   //点击阈值
    private MotionEvent mDownMotionEvent;
    private SideslipHelper mSideslipHelper;
    private GenericFlipLiveHelper mFlipLiveHelper;
    private boolean mEnableSideslip;
    public GestureViewHelper(DragListener dragListener, FrameLayout parentLayout,FrameLayout tipLayout) {
        this.mParentLayout = parentLayout;
        // A vertical drag needs five times the system touch slop and a horizontal one three times;
        // plain mTouchSlop separates a tap from a movement.
        this.mTouchSlopV = ViewConfiguration.get(parentLayout.getContext()).getScaledTouchSlop() * 5;
        this.mTouchSlopH = ViewConfiguration.get(parentLayout.getContext()).getScaledTouchSlop() * 3;
        this.mTouchSlop = ViewConfiguration.get(parentLayout.getContext()).getScaledTouchSlop();
        this.mSideslipHelper = new SideslipHelper(parentLayout.getContext());

        // The page-change callback does nothing.
        mSideslipHelper.setPageChangeListener(new PageChangeListener() {

            @Override
            public void onPageChanged(int currIndex) {

            }
        });
        // The flip helper moves the parent layout itself, with tipLayout as its overlay.
        this.mFlipLiveHelper = new GenericFlipLiveHelper(dragListener,parentLayout,tipLayout);
    }

    public boolean gestureDetect(MotionEvent ev) {
        boolean res = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new touch resets the mode and replaces the stored copy; the copy is
                // recycled only here or on cancel.
                mGestureMode = LIVE_GESTURE_DEFAULT;
                if (mDownMotionEvent != null) {
                    mDownMotionEvent.recycle();
                }
                mDownMotionEvent = MotionEvent.obtain(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                float offsetX;
                float offsetY;
                // Moves that arrive without a stored down event are ignored.
                if (mDownMotionEvent == null) {
                    mGestureMode = LIVE_GESTURE_DEFAULT;
                    break;
                }

                if (mGestureMode == LIVE_GESTURE_DEFAULT) {
                    offsetX = ev.getRawX() - mDownMotionEvent.getRawX();
                    offsetY = ev.getRawY() - mDownMotionEvent.getRawY();
                    // The mode is chosen once per gesture, from the dominant axis and the
                    // straight-line distance. Example: a slop of 8 gives a vertical threshold of
                    // 40 px, so dx 10 and dy 45 (distance about 46) start a vertical drag.
                    // Horizontal is considered only when mEnableSideslip is true.
                    if (mEnableSideslip && Math.abs(offsetX) > Math.abs(offsetY) && Math.sqrt(offsetX * offsetX + offsetY * offsetY) >= mTouchSlopH) {
                        if (!notSupportHMode()) {
                            mGestureMode = LIVE_GESTURE_HORIZONTAL;
                            this.mSideslipHelper.onDragBegin(ev);
                            res = true;
                        }
                    } else if (Math.abs(offsetX) < Math.abs(offsetY) && Math.sqrt(offsetX * offsetX + offsetY * offsetY) >= mTouchSlopV) {
                        if (!notSupportVMode()) {
                            mGestureMode = LIVE_GESTURE_VERTICAL;
                            // The stored down event becomes a copy of this move marked
                            // ACTION_DOWN, so the flip helper measures from where the vertical
                            // drag was recognised and the view does not jump by the slop distance.
                            this.mDownMotionEvent.recycle();
                            this.mDownMotionEvent = MotionEvent.obtain(ev);
                            this.mDownMotionEvent.setAction(MotionEvent.ACTION_DOWN);
                            this.mFlipLiveHelper.onDragBegin(mDownMotionEvent);
                            // Integer division: a measured height of 1920 gives an 80 px dead
                            // zone.
                            this.mFlipLiveHelper.setDragDeltaY(this.mParentLayout.getMeasuredHeight() / 24);
                            res = true;
                        }
                    }
                }
                if(mGestureMode==LIVE_GESTURE_HORIZONTAL){
                    this.mSideslipHelper.onDragProcess(mDownMotionEvent, ev);
                }else if (mGestureMode == LIVE_GESTURE_VERTICAL){
                    this.mFlipLiveHelper.onDragProcess(mDownMotionEvent, ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDownMotionEvent == null) {
                    mGestureMode = LIVE_GESTURE_DEFAULT;
                    break;
                }
                if(mGestureMode==LIVE_GESTURE_DEFAULT){
                    // No drag was recognised: the result is true only if the finger moved beyond
                    // the tap slop on either axis, so a plain tap returns false.
                    if (Math.abs(ev.getRawX() - mDownMotionEvent.getRawX()) > mTouchSlop || Math.abs(ev.getRawY() - mDownMotionEvent.getRawY()) > mTouchSlop) {
                        res = true;
                    }
                }else {
                    if(mGestureMode==LIVE_GESTURE_HORIZONTAL){
                        this.mSideslipHelper.onDragEnd(mDownMotionEvent,ev);
                    }else if(mGestureMode==LIVE_GESTURE_VERTICAL){
                        this.mFlipLiveHelper.onDragEnd(mDownMotionEvent,ev);
                    }else {
                        break;
                    }
                    res = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancel ends any active drag through the same onDragEnd path as a lift, then
                // clears the mode and the stored event.
                if(mDownMotionEvent ==null){
                    mGestureMode = LIVE_GESTURE_DEFAULT;
                    break;
                }else if(mGestureMode == LIVE_GESTURE_HORIZONTAL){
                    res = true;
                    this.mSideslipHelper.onDragEnd(mDownMotionEvent,ev);
                }else if(mGestureMode==LIVE_GESTURE_VERTICAL) {
                    res = true;
                    this.mFlipLiveHelper.onDragEnd(mDownMotionEvent,ev);
                }else {
                    res = false;
                }
                mGestureMode = LIVE_GESTURE_DEFAULT;
                mDownMotionEvent.recycle();
                mDownMotionEvent = null;
        }
        return res;
    }

    /**
     * 设置父控件是否隐藏，隐藏父控件以显现下面的控件
     *
     * @param show
     */
    private void  switchView(boolean show){
        if (mParentLayout == null) {
            return;
        }
        mParentLayout.setVisibility(show? View.VISIBLE:View.INVISIBLE);
    }
    /**
     * 不支持横滑手势的情况.
     *
     * @return
     */
    private boolean notSupportHMode() {
        // Returns false, so this check never blocks horizontal mode.
        return false;
    }

    /**
     * 不支持竖滑手势的情况.
     *
     * @return
     */
    private boolean notSupportVMode() {
        // Returns false, so this check never blocks vertical mode.
        return false;
    }
}

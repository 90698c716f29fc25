// Stand-in for the zyyoona7 wheel picker (not served by any registry here): a vertical wheel of items that snaps to one.
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows VISIBLE_ITEMS rows with the selected one in the middle between two lines. Dragging or
 * flinging always comes to rest on a whole item; the listener hears of the new item then.
 */
public class WheelView<T> extends View {
    /**
     * This stub always shows five rows, while the library lets the number of visible rows be set.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int SNAP_DURATION = 250;

    private List<T> mDataList = new ArrayList<>();
    private boolean mCyclic;
    private int mSelectedPosition;
    private OnItemSelectedListener<T> mOnItemSelectedListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private final int mNormalColor = Color.parseColor("#999999");
    private final int mSelectedColor = Color.parseColor("#333333");

    // Scrolled distance in pixels: item i is in the middle when it equals i * mItemHeight.
    private int mScrollY;
    private final Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs go only to View: this stub reads no XML attributes and uses fixed text size,
     * colors and row count, whereas the library reads its wv_ attributes from the layout.
     */
    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        mDividerPaint.setColor(Color.parseColor("#E5E5E5"));
        mDividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        mItemHeight = (int) Math.ceil(Math.max(metrics.descent - metrics.ascent, mTextPaint.getTextSize())) + spacing;
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List<T> dataList) {
        mDataList = dataList == null ? new ArrayList<T>() : new ArrayList<>(dataList);
        mScroller.forceFinished(true);
        int position = Math.max(0, Math.min(mSelectedPosition, mDataList.size() - 1));
        mSelectedPosition = position;
        mScrollY = position * mItemHeight;
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return mDataList;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return mCyclic;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        mOnItemSelectedListener = listener;
    }

    /** Moves straight to the item, without telling the listener. */
    public void setSelectedItemPosition(int position) {
        if (mDataList.isEmpty()) {
            return;
        }
        position = limitPosition(Math.max(0, Math.min(position, mDataList.size() - 1)));
        mScroller.forceFinished(true);
        mSelectedPosition = position;
        mScrollY = position * mItemHeight;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public T getSelectedItemData() {
        if (mSelectedPosition < 0 || mSelectedPosition >= mDataList.size()) {
            return null;
        }
        return mDataList.get(mSelectedPosition);
    }

    /** The item the wheel may rest on instead of the given one; subclasses narrow the choice. */
    protected int limitPosition(int position) {
        return position;
    }

    /** Text shown for an item. */
    protected String getItemText(T item) {
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (T item : mDataList) {
            textWidth = Math.max(textWidth, mTextPaint.measureText(getItemText(item)));
        }
        int wantWidth = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        int wantHeight = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mDataList.size();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mDividerPaint);
        if (count == 0) {
            return;
        }
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        int first = (int) Math.floor((float) mScrollY / mItemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = first - half; i <= first + half + 1; i++) {
            if (!mCyclic && (i < 0 || i >= count)) {
                continue;
            }
            float y = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(y - centerY);
            mTextPaint.setColor(distance < mItemHeight / 2f ? mSelectedColor : mNormalColor);
            // Rows fade out towards the top and bottom.
            float fade = 1f - Math.min(1f, distance / (mItemHeight * (VISIBLE_ITEMS / 2f + 0.5f)));
            mTextPaint.setAlpha((int) (255 * Math.max(0.2f, fade)));
            canvas.drawText(getItemText(mDataList.get(wrap(i))), centerX, y + baselineShift, mTextPaint);
        }
    }

    private int wrap(int index) {
        int count = mDataList.size();
        return ((index % count) + count) % count;
    }

    private int maxScroll() {
        return Math.max(0, mDataList.size() - 1) * mItemHeight;
    }

    private int clampScroll(int y) {
        if (mCyclic) {
            return y;
        }
        return Math.max(0, Math.min(y, maxScroll()));
    }

    /** The nearest rest point to y, moved to an allowed item. */
    private int snap(int y) {
        if (mDataList.isEmpty()) {
            return 0;
        }
        int index = Math.round((float) y / mItemHeight);
        if (!mCyclic) {
            index = Math.max(0, Math.min(index, mDataList.size() - 1));
        }
        int position = wrap(index);
        index += limitPosition(position) - position;
        return index * mItemHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScrollY = clampScroll(mScrollY + (int) (mLastY - event.getY()));
                    invalidate();
                }
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        int min = mCyclic ? Integer.MIN_VALUE / 2 : 0;
                        int max = mCyclic ? Integer.MAX_VALUE / 2 : maxScroll();
                        mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, min, max);
                        mScroller.setFinalY(snap(mScroller.getFinalY()));
                        invalidate();
                    } else {
                        smoothScrollTo(snap(mScrollY));
                    }
                } else {
                    // A tap on a row above or below the middle moves that row to the middle.
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int rows = Math.round((event.getY() - centerY) / mItemHeight);
                    smoothScrollTo(snap(clampScroll(mScrollY + rows * mItemHeight)));
                    performClick();
                }
                releaseVelocityTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                smoothScrollTo(snap(mScrollY));
                releaseVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void releaseVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private void smoothScrollTo(int y) {
        if (y == mScrollY) {
            onSettled();
            return;
        }
        mScroller.startScroll(0, mScrollY, 0, y - mScrollY, SNAP_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = mScroller.getCurrY();
            if (mScroller.isFinished()) {
                onSettled();
            }
            postInvalidateOnAnimation();
        }
    }

    /** The wheel stopped on an item: keep it and report it if it changed. */
    private void onSettled() {
        if (mDataList.isEmpty()) {
            return;
        }
        int index = Math.round((float) mScrollY / mItemHeight);
        int position = wrap(index);
        // A cyclic wheel is brought back to the first lap so the distance cannot grow without end.
        mScrollY = position * mItemHeight;
        invalidate();
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mOnItemSelectedListener != null) {
                mOnItemSelectedListener.onItemSelected(this, mDataList.get(position), position);
            }
        }
    }
}

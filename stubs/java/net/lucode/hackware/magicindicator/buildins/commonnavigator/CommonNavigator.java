// Stand-in for MagicIndicator (not served by any registry here): a scrollable row of tabs built from an adapter.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IMeasurablePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Titles sit in a horizontal LinearLayout inside a HorizontalScrollView; the indicator is drawn
 * in a layer below them with the same size. Page events from the pager move the selection, the
 * title colours and the indicator, and scroll the row so the current tab stays in the middle.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    // Same value as ViewPager.SCROLL_STATE_IDLE.
    private static final int SCROLL_STATE_IDLE = 0;

    private final HorizontalScrollView mScrollView;
    private final LinearLayout mTitleContainer;
    private final FrameLayout mIndicatorContainer;

    private CommonNavigatorAdapter mAdapter;
    private IPagerIndicator mIndicator;
    private final List<IPagerTitleView> mTitles = new ArrayList<>();
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    private int mSelectedIndex;
    private int mScrollState = SCROLL_STATE_IDLE;
    private int mScrollPosition;
    private float mScrollOffset;
    private float mLastScrollValue;
    // How far each title was last told it is entered (1 = selected), so unchanged states are not sent again.
    private float[] mDispatched = new float[0];

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context);
        mIndicatorContainer = new FrameLayout(context);
        mTitleContainer = new LinearLayout(context);
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The indicator layer always lies below the titles in this stub, whereas the library's
        // CommonNavigator can put it above them with setIndicatorOnTop.
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public LinearLayout getTitleContainer() {
        return mTitleContainer;
    }

    /**
     * Throws the old tabs away and asks the adapter for new ones, keeping the current page.
     */
    private void rebuild() {
        mTitleContainer.removeAllViews();
        mIndicatorContainer.removeAllViews();
        mTitles.clear();
        mPositionDataList.clear();
        mIndicator = null;
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = mAdapter.getTitleView(getContext(), i);
            mTitles.add(title);
            if (title instanceof View) {
                // Each title always takes its own width in this stub, whereas the library's
                // CommonNavigator in adjust mode shares the row's width among the titles by the
                // weight the adapter gives.
                mTitleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        if (mAdapter != null) {
            mIndicator = mAdapter.getIndicator(getContext());
            if (mIndicator instanceof View) {
                mIndicatorContainer.addView((View) mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        mDispatched = new float[count];
        Arrays.fill(mDispatched, Float.NaN);
        if (count > 0) {
            mSelectedIndex = Math.max(0, Math.min(mSelectedIndex, count - 1));
            for (int i = 0; i < count; i++) {
                if (i == mSelectedIndex) {
                    mTitles.get(i).onSelected(i, count);
                } else {
                    mTitles.get(i).onDeselected(i, count);
                }
            }
            if (mScrollState == SCROLL_STATE_IDLE) {
                mScrollPosition = mSelectedIndex;
                mScrollOffset = 0f;
            }
            dispatchScroll(true);
            if (mIndicator != null) {
                mIndicator.onPageSelected(mSelectedIndex);
                mIndicator.onPageScrolled(mScrollPosition, mScrollOffset, 0);
            }
        }
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        collectPositions();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        if (mScrollState == SCROLL_STATE_IDLE) {
            scrollRowTo(mScrollPosition, mScrollOffset, false);
        }
    }

    private void collectPositions() {
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView m = (IMeasurablePagerTitleView) v;
                data.mContentLeft = m.getContentLeft();
                data.mContentTop = m.getContentTop();
                data.mContentRight = m.getContentRight();
                data.mContentBottom = m.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        float value = position + positionOffset;
        boolean leftToRight = value >= mLastScrollValue;
        mLastScrollValue = value;
        mScrollPosition = position;
        mScrollOffset = positionOffset;
        dispatchScroll(leftToRight);
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        // The row follows every scroll step here, whereas the library does so only while
        // follow-touch is on, which is its default.
        scrollRowTo(position, positionOffset, false);
    }

    @Override
    public void onPageSelected(int position) {
        int count = mTitles.size();
        int old = mSelectedIndex;
        mSelectedIndex = position;
        if (position >= 0 && position < count) {
            if (old != position && old >= 0 && old < count) {
                mTitles.get(old).onDeselected(old, count);
                mDispatched[old] = Float.NaN;
            }
            mTitles.get(position).onSelected(position, count);
            mDispatched[position] = Float.NaN;
            // Without a scroll on the way (a direct call, or a jump with no animation) the
            // titles are settled here.
            if (mScrollState == SCROLL_STATE_IDLE) {
                mScrollPosition = position;
                mScrollOffset = 0f;
                mLastScrollValue = position;
                dispatchScroll(old < position);
                scrollRowTo(position, 0f, true);
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    /**
     * The title at the scroll position is leaving by the scroll offset and the next one is
     * entering by it; every other title is fully left.
     */
    private void dispatchScroll(boolean leftToRight) {
        int count = mTitles.size();
        for (int i = 0; i < count; i++) {
            float entered;
            if (i == mScrollPosition) {
                entered = 1f - mScrollOffset;
            } else if (i == mScrollPosition + 1) {
                entered = mScrollOffset;
            } else {
                entered = 0f;
            }
            if (mDispatched[i] == entered) {
                continue;
            }
            mDispatched[i] = entered;
            IPagerTitleView title = mTitles.get(i);
            if (i == mScrollPosition && mScrollOffset > 0f) {
                title.onLeave(i, count, mScrollOffset, leftToRight);
            } else if (entered > 0f) {
                title.onEnter(i, count, entered, leftToRight);
            } else {
                title.onLeave(i, count, 1f, leftToRight);
            }
        }
    }

    /**
     * Keeps the tab at the given page (moved on by offset toward the next tab) in the middle of the row.
     */
    private void scrollRowTo(int position, float offset, boolean smooth) {
        int count = mPositionDataList.size();
        if (count == 0 || mScrollView.getWidth() == 0) {
            return;
        }
        PositionData current = mPositionDataList.get(Math.max(0, Math.min(position, count - 1)));
        PositionData next = mPositionDataList.get(Math.max(0, Math.min(position + 1, count - 1)));
        float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * offset;
        // The tab's centre always goes to the middle of the row here, whereas the library places
        // it at a scroll pivot set with setScrollPivotX, which is half the width by default.
        int x = (int) (center - mScrollView.getWidth() / 2f);
        if (smooth) {
            mScrollView.smoothScrollTo(x, 0);
        } else {
            mScrollView.scrollTo(x, 0);
        }
    }
}

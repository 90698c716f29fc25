/*
 * A pager tab title that scales itself between mMinScale and full size as it is entered or left,
 * on top of the colour transition from its parent class, and shows in bold while entering.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 *
 * 自定义ViewPager 标题 View，带缩放动画
 */
public class IndexPagerTitleView extends ColorTransitionPagerTitleView {
    /**
     * Scale of a fully unselected title; 1.0 is the selected size.
     */
    private float mMinScale = 0.75f;

    public IndexPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear from mMinScale at enterPercent 0 up to 1.0 at 1; with 0.75, halfway gives 0.875.
        setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
        setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: 1.0 at leavePercent 0, falling to mMinScale at 1.
        setScaleX(1.0f + (mMinScale - 1.0f) * leavePercent);
        setScaleY(1.0f + (mMinScale - 1.0f) * leavePercent);
        setTypeface(Typeface.DEFAULT);
    }

    public float getMinScale() {
        return mMinScale;
    }

    public void setMinScale(float minScale) {
        mMinScale = minScale;
    }
}

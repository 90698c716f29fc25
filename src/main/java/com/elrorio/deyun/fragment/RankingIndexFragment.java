/*
 * Builds a ranking page with three tabs on top of TitleIndicatorFragment: getChannelList gives the
 * three titles and getFragmentList gives three RankListFragment instances in the same order. The
 * tabs get category ids 3, 1 and 2, and the tab colours are translucent and solid black.
 * getDefaultSelect returns 0, but onRequestData then switches to the second tab without animation.
 */
package com.elrorio.deyun.fragment;

import android.graphics.Color;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class RankingIndexFragment extends TitleIndicatorFragment {

    @Override
    public int onCreateView() {
        return R.layout.fragment_index_ranking;
    }
    @Override
    protected void onFindView(View view) {
        mMagicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);
    }

    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onSetListener(View view) {

    }

    @Override
    protected void onRequestData(boolean initial) {
        // Posted so the switch runs after the current pass on the pager's message queue, with no
        // scroll animation.
        mViewPager.post(() -> mViewPager.setCurrentItem(1, false));
    }

    @Override
    protected List<String> getChannelList() {
        return Arrays.asList("守护榜", "超话榜", "贡献榜");
    }

    @Override
    protected List<BaseFragment> getFragmentList() {
        // Category ids do not follow tab order: tab 0 uses 3, tab 1 uses 1 and tab 2 uses 2.
        RankListFragment rankListFragment1 = new RankListFragment();
        rankListFragment1.setCatId(3);
        RankListFragment rankListFragment2 = new RankListFragment();
        rankListFragment2.setCatId(1);
        RankListFragment rankListFragment3 = new RankListFragment();
        rankListFragment3.setCatId(2);
        return Arrays.asList(rankListFragment1, rankListFragment2, rankListFragment3);
    }

    @Override
    protected int getNormalColor() {
        return Color.parseColor("#80000000");
    }

    @Override
    protected int getSelectColor() {
        return Color.parseColor("#000000");
    }

    @Override
    protected int getDefaultSelect() {
        return 0;
    }

    @Override
    protected boolean isNeedRedDot() {
        return false;
    }
}

/*
 * Base for screens that page through child fragments in a ViewPager, with a row of text tabs above
 * it. Subclasses supply the fragments and the tab titles. onInitView copies both lists, builds the
 * tab row, binds it to the pager and then gives the pager its adapter. Each tab can carry a small
 * badge: showRedDot and hideRedDot set or clear it by index, and a tap on a tab clears its own
 * badge. mViewPager and mMagicIndicator must be assigned before onInitView runs, since both are
 * used there without a null check.
 */
package com.elrorio.deyun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.view.IndexPagerTitleView;
import com.elrorio.library.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

public abstract class TitleIndicatorFragment extends BaseFragment {

    /**
     * Copies of the subclass lists. The pager reads fragmentList and the tab row reads
     * mChannelsList, and tab i selects page i, so the two lists are matched by index.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> mChannelsList = new ArrayList<>();
    private CommonNavigator mCommonNavigator;

    protected ViewPager mViewPager;
    protected MagicIndicator mMagicIndicator;

    /**
     * Text colours for unselected and selected tabs. Subclasses override these two methods to
     * restyle the tabs.
     */
    protected int getNormalColor() {
        return Color.parseColor("#88000000");
    }

    protected int getSelectColor() {
        return Color.BLACK;
    }

    /**
     * A null or empty list from the subclass leaves the earlier contents in place rather than
     * clearing them.
     */
    private void initFragmentList() {
        List<BaseFragment> tempList = getFragmentList();
        if (tempList == null || tempList.size() == 0) {
            return;
        }
        fragmentList.clear();
        fragmentList.addAll(tempList);
    }

    private void initChannelList() {
        List<String> tempChannelList = getChannelList();
        if (tempChannelList == null || tempChannelList.size() == 0) {
            return;
        }
        mChannelsList.clear();
        mChannelsList.addAll(tempChannelList);
    }

    /**
     * Tab titles, one per page, in the same order as getFragmentList.
     */
    protected abstract List<String> getChannelList();

    protected abstract List<BaseFragment> getFragmentList();

    @Override
    protected void onInitView(View view) {
        initViewpager();
    }

    /**
     * Both lists are copied first because the tab adapter and the pager adapter read their sizes.
     */
    private void initViewpager() {
        initFragmentList();
        initChannelList();
        initMagicIndicator();
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {

            @Override
            public Fragment getItem(int position) {
                // A position past the end falls back to the first fragment instead of throwing.
                if (position >= fragmentList.size()) {
                    position = 0;
                }
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }


        });


    }


    private void initMagicIndicator() {
        if (mCommonNavigator == null) {
            mCommonNavigator = new CommonNavigator(getContext());
        }
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // A null list counts as zero tabs.
                return mChannelsList == null ? 0 : mChannelsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                // Each tab's text view is wrapped in a badge container, so a dot can be added
                // later without rebuilding the row.
                BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                IndexPagerTitleView indexPagerTitleView = new IndexPagerTitleView(context);
                indexPagerTitleView.setText(mChannelsList.get(i));
                indexPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                indexPagerTitleView.setNormalColor(getNormalColor());
                indexPagerTitleView.setSelectedColor(getSelectColor());
                indexPagerTitleView.setOnClickListener(v -> {
                    mViewPager.setCurrentItem(i);
                    // Tapping a tab switches to its page and removes any badge on it.
                    badgeTitleView.setBadgeView(null);
                });
                badgeTitleView.setInnerPagerTitleView(indexPagerTitleView);
                // The badge is anchored at the top right of the tab text, offset 2dp to the right.
                badgeTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2)));
                badgeTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
                return badgeTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs.
                return null;
            }
        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        LinearLayout titleContainer = mCommonNavigator.getTitleContainer(); // must after setNavigator
        // Dividers are shown only between tabs, each padded by 15dp.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(getContext(), 15));
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        // Highlights the default tab. Subclasses pick it by overriding getDefaultSelect.
        mMagicIndicator.onPageSelected(getDefaultSelect());
    }

    /**
     * 默认选中第几个
     */
    protected int getDefaultSelect() {
        return 0;
    }

    protected boolean isNeedRedDot() {
        return true;
    }


    /**
     * An index at or beyond the tab count is ignored. The badge is set on the tab shown in the
     * title row, and removed as a tap on the tab removes it.
     */
    protected void showRedDot(int index) {
        if (mCommonNavigator != null && mCommonNavigator.getAdapter() != null && mCommonNavigator.getAdapter().getCount() > index) {
            // The badge is a plain 8dp square view whose look comes from shape_bg_badge.
            View badgeView = new View(getContext());
            badgeView.setBackgroundResource(R.drawable.shape_bg_badge);
            int size = UIUtil.dip2px(getContext(), 8);
            badgeView.setLayoutParams(new FrameLayout.LayoutParams(size, size));
            ((BadgePagerTitleView) mCommonNavigator.getTitleContainer().getChildAt(index)).setBadgeView(badgeView);
        }
    }

    /**
     * Clears the badge on the tab at index. It uses the same bounds check as showRedDot, so an
     * index at or past the tab count does nothing.
     */
    protected void hideRedDot(int index) {
        if (mCommonNavigator != null && mCommonNavigator.getAdapter() != null && mCommonNavigator.getAdapter().getCount() > index) {
            ((BadgePagerTitleView) mCommonNavigator.getTitleContainer().getChildAt(index)).setBadgeView(null);
        }
    }
}

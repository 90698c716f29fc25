/*
 * Hosts the hot section: a ViewPager of child fragments with a MagicIndicator tab strip above it.
 * onInitView first builds the tab strip from the four CHANNELS titles and binds it to the pager.
 * It then sets a FragmentStatePagerAdapter that reads fragmentList on demand, and only after that
 * fills the list with the show, ticket and activity pages. Titles and pages are matched by index,
 * so title i selects fragment i; the fourth title has no fragment, and clicking it only shows a
 * toast.
 */
package com.elrorio.deyun.fragment.hot;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.view.IndexPagerTitleView;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;

public class HotFragment extends BaseFragment {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;

    private static final String[] CHANNELS = new String[]{"演出表", "小吊票", "活动", "曲艺相声"};
    /**
     * Backs the navigator adapter; this fixed-size list view of CHANNELS sets how many tabs are
     * drawn, here four.
     */
    private List<String> mDataList = Arrays.asList(CHANNELS);

    /**
     * Pages shown by the ViewPager, in tab order; filled in onInitView after the adapter is set.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();

    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onFindView(View rootView) {
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);
    }

    @Override
    protected void onInitView(View rootView) {
        //初始化MagicIndicator指示器
        initMagicIndicator();
        // BEHAVIOR_SET_USER_VISIBLE_HINT keeps the setUserVisibleHint callbacks on child pages
        // rather than capping the lifecycle of pages that are not current.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // The adapter is already attached with an empty list, so these pages reach the pager only
        // through the notifyDataSetChanged below; their order must match the CHANNELS order.
        fragmentList.add(new ShowFragment());
        fragmentList.add(new TicketFragment());
        fragmentList.add(new ActivityFragment());
        // ViewPager requires notifyDataSetChanged after its count changes; it read a count of 0
        // when the adapter was attached.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    protected void onSetListener(View rootView) {

    }

    @Override
    protected void onRequestData(boolean isFirst) {

    }


    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title is wrapped in a BadgePagerTitleView so that a badge can sit on it;
                // clicking a title that has a page clears its badge.
                final BadgePagerTitleView badgeTitleView = new BadgePagerTitleView(context);
                final IndexPagerTitleView titleView = new IndexPagerTitleView(context);
                titleView.setText(mDataList.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setNormalColor(Color.parseColor("#61000000"));
                titleView.setSelectedColor(Color.parseColor("#BF370D"));
                titleView.setOnClickListener(view -> {
                    // Index 3 is the fourth title, which has no page in fragmentList, so its click
                    // shows a toast and the current page stays selected.
                    if (index == 3) {
                        //曲艺相声
                        UIToast.show(context, "敬请期待");
                    } else {
                        viewPager.setCurrentItem(index);
                        badgeTitleView.setBadgeView(null);
                    }
                });
                badgeTitleView.setInnerPagerTitleView(titleView);

                return badgeTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setColors(Color.parseColor("#ffbf370d"));
                // The line height is given in pixels, so 2dp is converted for screen density; for
                // example, it becomes 6px at 3x density.
                indicator.setLineHeight(UIUtils.dip2px(getContext(), 2));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // The title container is created when setNavigator attaches the navigator, so the divider
        // settings are applied after that call.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(context, 15));

        // Binding forwards the pager's scroll and selection events to the indicator, so the line
        // and title colours follow swipes as well as clicks.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_hot;
    }


}

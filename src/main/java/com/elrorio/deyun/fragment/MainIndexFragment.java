/*
 * Hosts three home pages in a ViewPager with a tab bar of titles above it, linking the two so that
 * swiping or tapping a title changes the page. The setup hooks are expected to run in order:
 * onFindView binds views, onInitView builds the tab bar, sets the pager adapter and fills the page
 * list, and onSetListener wires the buttons and page changes. currentPage is shared by the page
 * listener, the title clicks and the title colouring, so the bar turns white-on-dark on page 2 and
 * black otherwise. It also pauses two singleton players when their page is left or this fragment
 * pauses, and lets callers pick a page through jump, even before the views exist.
 */
package com.elrorio.deyun.fragment;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.MyIncomeActivity;
import com.elrorio.deyun.activity.RankActivity;
import com.elrorio.deyun.activity.SearchActivity;
import com.elrorio.deyun.bean.event.IndexSelectBean;
import com.elrorio.deyun.event.ChangeToHomeVieoPage;
import com.elrorio.deyun.view.HomePageVideoPlayerView;
import com.elrorio.deyun.view.IndexPagerTitleView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.utils.StatusBarUtils;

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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeRule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainIndexFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    /**
     * Tab titles in page order; index 2 matches the third fragment added in onInitView.
     */
    private static final String[] CHANNELS = new String[]{"推荐","图库" ,"视频"};
    private List<String> mDataList = Arrays.asList(CHANNELS);
    private List<BaseFragment> fragmentList = new ArrayList<>();
    /**
     * Index of the shown page, read by getTitleView to choose the colours of every title when the
     * bar is rebuilt.
     */
    private int currentPage = 0;
    @Override
    protected void onCreateOnce() {
        // Registered once here and unregistered in onDestroy, so the subscription spans the whole
        // life of the fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFindView(View view) {
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);
    }

    @Override
    protected void onInitView(View view) {
        initMagicIndicator();
        // The adapter reads fragmentList on each call, so it can be set while the list is still
        // empty and filled afterwards. The hint-based behaviour is what onHiddenChanged relies on
        // when it passes visibility to the pages.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // With only three pages, a limit of 3 keeps every page alive, so switching tabs never
        // recreates a page.
        viewPager.setOffscreenPageLimit(3);
        fragmentList.add(new RecommendFragment());
        fragmentList.add(new HomeImageFragment());
        fragmentList.add(new HomeVideoFragment());
        // Tells the pager that the list went from 0 to 3 entries after the adapter was attached.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
        // Applies a page asked for through jump before the pager existed; resetting to -1 makes it
        // apply only once.
        if (selected >= 0) {
            viewPager.setCurrentItem(selected);
            selected = -1;
        }
    }

    @Override
    protected void onRequestData(boolean isRefresh) {

    }

    @Override
    protected void onSetListener(View view) {
        view.findViewById(R.id.btn_search).setOnClickListener(v -> {
            SearchActivity.jumpSearch(context);
        });
        view.findViewById(R.id.btn_income).setOnClickListener(v -> {
            MyIncomeActivity.start(context);
        });
        view.findViewById(R.id.btn_rank).setOnClickListener(v -> {
            RankActivity.start(context);
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stored before the bar is rebuilt below, so getTitleView reads the new page.
                currentPage = position;
                // Page 2 (HomeVideoFragment) passes false to the status bar helper and posts true;
                // every other page passes true and posts false.
                if(position == 2){
                    StatusBarUtils.setAndroidNativeLightStatusBar(getActivity(), false);
                    EventBus.getDefault().post(new ChangeToHomeVieoPage(true));
                }else {
                    StatusBarUtils.setAndroidNativeLightStatusBar(getActivity(), true);
                    EventBus.getDefault().post(new ChangeToHomeVieoPage(false));

                    // Leaving page 2 pauses the home video player if it is playing.
                    if (HomePageVideoPlayerView.getInstance().isPlaying()) {
                        HomePageVideoPlayerView.getInstance().pause();
                    }
                }
                // The other player is paused on every page except 0 (RecommendFragment).
                if(position != 0){
                    if (ZQVideoPlayerView.getInstance().isPlaying()) {
                        ZQVideoPlayerView.getInstance().pause();
                    }
                }
                // Rebuilds every title view so the colour set chosen from currentPage takes
                // effect.
                commonNavigatorAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both singletons are checked on pause, whatever page is shown, so no video keeps playing
        // in the background.
        if (HomePageVideoPlayerView.getInstance().isPlaying()) {
            HomePageVideoPlayerView.getInstance().pause();
        }
        if (ZQVideoPlayerView.getInstance().isPlaying()) {
            ZQVideoPlayerView.getInstance().pause();
        }
    }

    /**
     * Reads the commonNavigatorAdapter field; that field is set when the fragment is constructed,
     * so it is ready when this runs from onInitView.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(context, 2));
        // Links the tab bar to the pager, so pager scrolls move the title selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
    /**
     * Builds one badge-wrapped title per entry of mDataList. It is rebuilt on every page change,
     * so the colours follow the page.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            IndexPagerTitleView simpleTitleView = new IndexPagerTitleView(context);
            simpleTitleView.setText(mDataList.get(index));
            simpleTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // For example, with currentPage 2, unselected titles are drawn with the translucent
            // white #61FFFFFF and the selected title white; on pages 0 and 1 they use #88000000
            // and black.
            if(currentPage == 2){
                simpleTitleView.setNormalColor(Color.parseColor("#61FFFFFF"));
                simpleTitleView.setSelectedColor(Color.WHITE);
            }else {
                simpleTitleView.setNormalColor(Color.parseColor("#88000000"));
                simpleTitleView.setSelectedColor(Color.BLACK);
            }
            simpleTitleView.setOnClickListener(v -> {
                // Ignores taps on a title whose page is not in fragmentList, such as before
                // onInitView has filled it.
                if(index >= fragmentList.size() || index<0){
                    return;
                }
                currentPage = index;
                viewPager.setCurrentItem(index,true);
                // Clears any badge on the tapped title.
                badgePagerTitleView.setBadgeView(null);
            });
            badgePagerTitleView.setInnerPagerTitleView(simpleTitleView);
            // The badge sits at the right edge of the title text, offset 2dp, and level with its
            // top.
            badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2)));
            badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
            // Auto-cancel removes the badge once the title is selected.
            badgePagerTitleView.setAutoCancelBadge(true);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returning null draws no indicator under the titles; only the title colours show the
            // selection.
            return null;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void indexSelect(IndexSelectBean event) {
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_index_main;
    }


    /**
     * Passes the hidden state down to the child pages as a visibility hint, which matches the
     * hint-based adapter behaviour; only the current page is told it is visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (fragmentList != null) {
            for (BaseFragment fragment : fragmentList) {
                // For example, when the fragment is shown again with page 1 current, only
                // HomeImageFragment gets true; all pages get false when it is hidden.
                fragment.setUserVisibleHint(!hidden && fragmentList.indexOf(fragment) == viewPager.getCurrentItem());
            }
        }
    }
    /**
     * Holds a page asked for before viewPager was bound; -1 means none is waiting.
     */
    private int selected = -1;

    /**
     * Switches at once when the pager exists; otherwise onInitView applies the stored index later.
     */
    public void jump(int selected) {
        if (viewPager != null) {
            viewPager.setCurrentItem(selected);
        } else {
            this.selected = selected;
        }
    }
    public int getCurrentPage(){
        return currentPage;
    }
}

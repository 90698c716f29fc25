/*
 * Follow tab with two pages, MyFollowFragment and MyFriendsFragment, titled by getChannelList in
 * the same order under the indicator that TitleIndicatorFragment drives. Changing page pauses the
 * shared video player. Hiding or showing the tab passes visibility down to the current page only.
 */
package com.elrorio.deyun.fragment;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.FollowUserActivity;
import com.elrorio.deyun.view.ImageButton;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.library.base.BaseFragment;

import java.util.Arrays;
import java.util.List;

public class FollowIndexFragment extends TitleIndicatorFragment {
    private ImageButton imageButton;
    private List<BaseFragment> fragmentList;

    @Override
    public int onCreateView() {
        return R.layout.fragment_index_follow;
    }

    @Override
    protected void onCreateOnce() {
    }

    @Override
    protected void onFindView(View view) {
        mMagicIndicator = view.findViewById(R.id.magic_indicator);
        mViewPager = view.findViewById(R.id.view_pager);
        imageButton = view.findViewById(R.id.btn_follow);
    }

    @Override
    protected void onSetListener(View view) {
        // Passes 1 while the first page is showing and 0 otherwise, with an empty string as the
        // third argument.
        imageButton.setOnClickListener(view1 -> FollowUserActivity.start(context, mViewPager.getCurrentItem() == 0 ? 1 : 0, ""));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPix) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pauses the single shared player, so playback stops on any page change.
                if (ZQVideoPlayerView.getInstance().isPlaying()) {
                    ZQVideoPlayerView.getInstance().pause();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {

    }

    @Override
    protected List<String> getChannelList() {

        return Arrays.asList("我的角儿", "我的朋友");
    }

    @Override
    protected List<BaseFragment> getFragmentList() {

        // Built once and cached, so every call returns the same instances; onHiddenChanged depends
        // on this for indexOf to find the current page.
        if (fragmentList == null) {
            fragmentList = Arrays.asList(new MyFollowFragment(), new MyFriendsFragment());
        }
        return fragmentList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        for (BaseFragment fragment : getFragmentList()) {
            // Only the page at the current ViewPager index gets true, and only while this tab is
            // not hidden; every other page gets false.
            fragment.setUserVisibleHint(!hidden && getFragmentList().indexOf(fragment) == mViewPager.getCurrentItem());
        }
    }

}

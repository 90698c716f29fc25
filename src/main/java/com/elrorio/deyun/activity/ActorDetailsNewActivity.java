/*
 * Shows an actor's profile as a header with stats and a follow button, a collapsing app bar, and a
 * four-page ViewPager. The start helpers put the uid and the starting tab into the Intent, and
 * onInitData reads them back. onRequestData then fetches the user, and only a non-null reply
 * reaches initHeaderView, which fills the header, builds the fragments and attaches the adapter.
 * Tab clicks move the pager, and page changes funnel into setSelectPosition, which highlights
 * matching icons and labels in both the plain and the content_ prefixed tab sets. The follow state
 * lives in mUserBean and is flipped locally after each follow or unfollow request succeeds.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.fragment.ActorHomeFragment;
import com.elrorio.deyun.fragment.ActorShowFragment;
import com.elrorio.deyun.fragment.ActorTopicFragment;
import com.elrorio.deyun.fragment.MyDynamicFragment;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.view.AppBarStateChangeListener;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.DeviceUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActorDetailsNewActivity extends BaseActivity implements View.OnClickListener {
    private String mActorId;
    private Toolbar mToolBar;
    private ImageView mToolFollowBtn;
    private TextView mTagView;
    private TextView mTitleView;
    private TextView mFansView;
    private TextView mFollowBtn;
    private ViewPagerAdapter mViewpagerAdapter;
    private ViewPager mViewPager;
    private AppBarLayout mAppBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private LinearLayout mContentToolbarLayout;
    private LinearLayout mToolbarLayout;
    private RelativeLayout mHeaderLayout;
    private LinearLayout mHomeLayout;
    private LinearLayout mDynamicLayout;
    private LinearLayout mTopicLayout;
    private LinearLayout mSupportLayout;
    private LinearLayout mShowLayout;
    private TextView mHomeTV;
    private TextView mContentHomeTV;
    private TextView mDynamicTV;
    private TextView mShowTV;
    private TextView mContentDynamicTV;
    private TextView mContentShowTV;
    private TextView mTopicTV;
    private TextView mContentTopicTV;

    private BaseFragment mHomeFragment;
    private BaseFragment mDynamicFragment;
    private BaseFragment mTopicFragment;
    private BaseFragment mShowFragment;
    /**
     * Holds the pages in display order: home, dynamic, show, topic. The adapter reads this list
     * directly, so its order defines the indices used by onClick and setSelectPosition.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * Stays null until GetUserInfoRequest succeeds, so every reader must handle that first.
     */
    private UserBean mUserBean;
    /**
     * Starting tab index taken from the Intent, 0 by default, and clamped in initHeaderView before
     * use.
     */
    private int mSelectPosition;

    public static void start(Context context, String uid) {
        // Opens on the first tab, index 0.
        start(context, uid, 0);
    }

    public static void start(Context context, String uid, int position) {
        // When the caller is already this activity nothing starts, even for a different uid.
        if (context instanceof ActorDetailsNewActivity) {
            return;
        }
        Intent intent = new Intent(context, ActorDetailsNewActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pins a view as tall as the status bar to the top of the decor view and tints it,
        // painting a fixed colour behind the system status bar; context is the field from
        // BaseActivity.
        ViewGroup mDecorView = (ViewGroup) getWindow().getDecorView();
        View mStatusBarView = new View(getWindow().getContext());
        int statusBarHeight = DeviceUtil.getStatusBarHeight(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        mStatusBarView.setLayoutParams(params);
        //使用自己定义的状态栏颜色
        mStatusBarView.setBackgroundColor(Color.parseColor("#D8D9D4"));
        mDecorView.addView(mStatusBarView);
    }

    @Override
    protected void onFindView() {
        mToolFollowBtn = findViewById(R.id.tool_follow_btn);
        collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        mContentToolbarLayout = findViewById(R.id.content_header_toolbar);
        mToolBar = findViewById(R.id.toolbar);
        mAppBarLayout = findViewById(R.id.appBar);
        mViewPager = findViewById(R.id.view_pager);
        mToolbarLayout = findViewById(R.id.header_toolbar);

        mHomeLayout = findViewById(R.id.actor_home_layout);
        mDynamicLayout = findViewById(R.id.actor_dynamic_layout);
        mTopicLayout = findViewById(R.id.actor_topic_layout);
        mShowLayout = findViewById(R.id.actor_show_layout);
        mSupportLayout = findViewById(R.id.actor_support_layout);

        mTagView = findViewById(R.id.actor_header_tag);
        mFansView = findViewById(R.id.actor_header_fans);
        mFollowBtn = findViewById(R.id.actor_header_follow);
        mTitleView = findViewById(R.id.actor_header_name);
        mHeaderLayout = findViewById(R.id.header_layout);

        mHomeTV = findViewById(R.id.actor_home_tv);
        mContentHomeTV = findViewById(R.id.content_actor_home_tv);
        mDynamicTV = findViewById(R.id.actor_dynamic_tv);
        mShowTV = findViewById(R.id.actor_show_tv);

        mContentDynamicTV = findViewById(R.id.content_actor_dynamic_tv);
        mContentShowTV = findViewById(R.id.content_actor_show_tv);
        mTopicTV = findViewById(R.id.actor_topic_tv);
        mContentTopicTV = findViewById(R.id.content_actor_topic_tv);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.toolbar_btn_back).setOnClickListener(this);
        mHomeLayout.setOnClickListener(this);
        mDynamicLayout.setOnClickListener(this);
        mTopicLayout.setOnClickListener(this);
        mSupportLayout.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mToolFollowBtn.setOnClickListener(this);
        mShowLayout.setOnClickListener(this);
        // Switches the toolbar with the app bar's collapse state. lastState remembers the last
        // fully collapsed or expanded state, so offsets in between can choose how to hide the
        // toolbar's tab copy.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            private State lastState = State.EXPANDED;

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state, int verticalOffset) {
                // When fully collapsed, the tinted toolbar and the tab copy are shown. The small
                // follow button appears unless the user is known to be followed, and it also
                // appears while the profile has not loaded yet.
                if (state == State.COLLAPSED) {
                    mToolBar.setBackgroundColor(Color.parseColor("#D8D9D4"));
                    mToolBar.setVisibility(View.VISIBLE);
                    mContentToolbarLayout.setVisibility(View.VISIBLE);
                    lastState = State.COLLAPSED;
                    if (mUserBean != null) {
                        mToolFollowBtn.setVisibility(mUserBean.getIs_follow() ? View.GONE : View.VISIBLE);
                    } else {
                        mToolFollowBtn.setVisibility(View.VISIBLE);
                    }

                } else if (state == State.EXPANDED) {
                    // When fully expanded, the toolbar is GONE and the tab copy is INVISIBLE, so
                    // the copy keeps its layout space.
                    mToolBar.setBackgroundColor(Color.WHITE);
                    mToolBar.setVisibility(View.GONE);
                    mContentToolbarLayout.setVisibility(View.INVISIBLE);
                    lastState = State.EXPANDED;
                } else {
                    // In between, scrolling away from expanded keeps the copy INVISIBLE, while
                    // scrolling away from collapsed makes it GONE and drops it from layout; either
                    // way it is hidden mid-scroll.
                    if (lastState == State.EXPANDED) {
                        mContentToolbarLayout.setVisibility(View.INVISIBLE);
                    } else if (lastState == State.COLLAPSED) {
                        mContentToolbarLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_actor_details_new;
    }

    @Override
    protected boolean onInitData() {
        // A null uid, for example from an Intent built without the start helpers, is passed
        // unchanged to GetUserInfoRequest.
        mActorId = getIntent().getStringExtra("uid");
        mSelectPosition = getIntent().getIntExtra("position", 0);
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {
        // Only a successful, non-null reply builds the header and the pages. On failure or a null
        // result the pager never gets an adapter, and no tab is highlighted.
        new GetUserInfoRequest(mActorId).execute(new RequestCallback<UserBean>() {

            @Override
            public void onSuccess(int requestId, UserBean result) {
                super.onSuccess(requestId, result);
                if (result != null) {
                    mUserBean = result;
                    initHeaderView();
                }
            }
        });
    }

    private void initHeaderView() {
        // Each count is inserted with %s, so it appears in its string form.
        mTagView.setText(String.format("阅读数%s 帖子数%s", mUserBean.getReads(), mUserBean.getPosts()));
        mFansView.setText(String.format("%s粉丝", mUserBean.getFans()));
        // Sets the followed or not-followed label; doFollow rewrites the same text after every
        // toggle.
        mFollowBtn.setText(mUserBean.getIs_follow() ? "已关注" : "关注");
        mToolFollowBtn.setVisibility(mUserBean.getIs_follow() ? View.GONE : View.VISIBLE);
        mTitleView.setText(mUserBean.getStage_name());

        ((TextView) findViewById(R.id.toolbar_name)).setText(mUserBean.getStage_name());
        ImgLoadUtil.loadIntoBackground(new WeakReference<>(mHeaderLayout), mUserBean.getBg_cover());

        mViewpagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Each fragment gets its data through a setter before it reaches the adapter: the home
        // page receives the whole UserBean and the other three only the uid.
        mHomeFragment = new ActorHomeFragment();
        ((ActorHomeFragment) mHomeFragment).setData(mUserBean);
        mDynamicFragment = new MyDynamicFragment();
        ((MyDynamicFragment) mDynamicFragment).setUid(mUserBean.getUid());
        mTopicFragment = new ActorTopicFragment();
        ((ActorTopicFragment) mTopicFragment).setUid(mUserBean.getUid());
        mShowFragment = new ActorShowFragment();
        ((ActorShowFragment) mShowFragment).setUid(mUserBean.getUid());

        // This order fixes the page indices as 0 home, 1 dynamic, 2 show and 3 topic, matching the
        // cases in onClick and setSelectPosition.
        mFragmentList.add(mHomeFragment);
        mFragmentList.add(mDynamicFragment);
        mFragmentList.add(mShowFragment);
        mFragmentList.add(mTopicFragment);
        mViewPager.setAdapter(mViewpagerAdapter);
        // Tab clicks only call setCurrentItem, so their highlighting also comes back through
        // onPageSelected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Only the upper bound is checked. For example, 3 or 5 becomes 0, while 2 stays 2.
        if (mSelectPosition > 2) {
            mSelectPosition = 0;
        }
        // Sets the highlight directly as well, because setCurrentItem to the page already shown (0
        // on a fresh pager) does not report a page change.
        setSelectPosition(mSelectPosition);
        mViewPager.setCurrentItem(mSelectPosition);
    }

    @Override
    public void onClick(View v) {
        // Each tab answers to two ids, the plain one and the content_ one, and both map to the
        // same page index.
        switch (v.getId()) {
            case R.id.btn_back:
            case R.id.toolbar_btn_back:
                finish();
                break;
            case R.id.actor_home_layout:
            case R.id.content_actor_home_layout:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.actor_dynamic_layout:
            case R.id.content_actor_dynamic_layout:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.actor_show_layout:
            case R.id.content_actor_show_layout:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.actor_topic_layout:
            case R.id.content_actor_topic_layout:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.actor_header_follow:
            case R.id.tool_follow_btn:
                // Follow taps made before the profile loads are ignored, because doFollow reads
                // mUserBean.
                if (mUserBean != null) {
                    doFollow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Selects the icons and brightens the labels of one tab in both tab sets, and deselects every
     * other tab. Positions outside 0 to 3 change nothing.
     */
    private void setSelectPosition(int position) {
        switch (position) {
            case 0:
                findViewById(R.id.actor_home_iv).setSelected(true);
                findViewById(R.id.content_actor_home_iv).setSelected(true);
                findViewById(R.id.actor_dynamic_iv).setSelected(false);
                findViewById(R.id.content_actor_dynamic_iv).setSelected(false);
                findViewById(R.id.actor_topic_iv).setSelected(false);
                findViewById(R.id.content_actor_topic_iv).setSelected(false);
                findViewById(R.id.actor_show_iv).setSelected(false);
                findViewById(R.id.content_actor_show_iv).setSelected(false);
                setTextColor(mHomeTV, true);
                setTextColor(mDynamicTV, false);
                setTextColor(mTopicTV, false);
                setTextColor(mContentHomeTV, true);
                setTextColor(mContentDynamicTV, false);
                setTextColor(mContentTopicTV, false);
                setTextColor(mShowTV, false);
                setTextColor(mContentShowTV, false);
                break;
            case 1:
                findViewById(R.id.actor_home_iv).setSelected(false);
                findViewById(R.id.content_actor_home_iv).setSelected(false);
                findViewById(R.id.actor_dynamic_iv).setSelected(true);
                findViewById(R.id.content_actor_dynamic_iv).setSelected(true);
                findViewById(R.id.actor_topic_iv).setSelected(false);
                findViewById(R.id.content_actor_topic_iv).setSelected(false);
                findViewById(R.id.actor_show_iv).setSelected(false);
                findViewById(R.id.content_actor_show_iv).setSelected(false);
                setTextColor(mHomeTV, false);
                setTextColor(mDynamicTV, true);
                setTextColor(mTopicTV, false);
                setTextColor(mContentHomeTV, false);
                setTextColor(mContentDynamicTV, true);
                setTextColor(mContentTopicTV, false);
                setTextColor(mShowTV, false);
                setTextColor(mContentShowTV, false);
                break;
            case 2:
                findViewById(R.id.actor_home_iv).setSelected(false);
                findViewById(R.id.content_actor_home_iv).setSelected(false);
                findViewById(R.id.actor_dynamic_iv).setSelected(false);
                findViewById(R.id.content_actor_dynamic_iv).setSelected(false);
                findViewById(R.id.actor_topic_iv).setSelected(false);
                findViewById(R.id.content_actor_topic_iv).setSelected(false);
                findViewById(R.id.actor_show_iv).setSelected(true);
                findViewById(R.id.content_actor_show_iv).setSelected(true);
                setTextColor(mHomeTV, false);
                setTextColor(mDynamicTV, false);
                setTextColor(mTopicTV, false);
                setTextColor(mContentHomeTV, false);
                setTextColor(mContentDynamicTV, false);
                setTextColor(mContentTopicTV, false);
                setTextColor(mShowTV, true);
                setTextColor(mContentShowTV, true);
                break;
            case 3:
                findViewById(R.id.actor_home_iv).setSelected(false);
                findViewById(R.id.content_actor_home_iv).setSelected(false);
                findViewById(R.id.actor_dynamic_iv).setSelected(false);
                findViewById(R.id.content_actor_dynamic_iv).setSelected(false);
                findViewById(R.id.actor_topic_iv).setSelected(true);
                findViewById(R.id.content_actor_topic_iv).setSelected(true);
                findViewById(R.id.actor_show_iv).setSelected(false);
                findViewById(R.id.content_actor_show_iv).setSelected(false);
                setTextColor(mHomeTV, false);
                setTextColor(mDynamicTV, false);
                setTextColor(mShowTV, false);
                setTextColor(mTopicTV, true);
                setTextColor(mContentHomeTV, false);
                setTextColor(mContentDynamicTV, false);
                setTextColor(mContentTopicTV, true);
                setTextColor(mContentShowTV, false);
                break;
            default:
                break;
        }
    }


    private void setTextColor(TextView view, boolean isSelected) {
        // Selected labels are opaque white. Unselected labels are white with alpha 0x99, which is
        // 153/255 or about 60% opacity.
        view.setTextColor(Color.parseColor(isSelected ? "#ffffff" : "#99ffffff"));
    }

    private void doFollow() {
        // Sends an unfollow when the user is currently followed and a follow otherwise.
        // mUserBean's flag flips only in the success callback, so the button text and the toolbar
        // follow icon change once the server answers, and a failure leaves both unchanged.
        if (mUserBean.isIs_follow()) {
            new UnFollowRequest(mUserBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int requestId, Object result) {
                    super.onSuccess(requestId, result);
                    mUserBean.setIs_follow(false);
                    mFollowBtn.setText(mUserBean.getIs_follow() ? "已关注" : "关注");
                    mToolFollowBtn.setVisibility(mUserBean.getIs_follow() ? View.GONE : View.VISIBLE);
                }
            });
        } else {
            new FollowRequest(mUserBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int requestId, Object result) {
                    super.onSuccess(requestId, result);
                    mUserBean.setIs_follow(true);
                    mFollowBtn.setText(mUserBean.getIs_follow() ? "已关注" : "关注");
                    mToolFollowBtn.setVisibility(mUserBean.getIs_follow() ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    private void selectItem(ViewGroup parent, boolean isSelected) {
        // Sets the selected state of each direct child of parent; grandchildren are not touched.
        for (int i = 0; i < parent.getChildCount(); i++) {
            parent.getChildAt(i).setSelected(isSelected);
        }
    }

    /**
     * Serves pages straight from mFragmentList, so the page count and page order are whatever the
     * list holds when the pager asks.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }
    }
}

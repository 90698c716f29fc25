/*
 * Shows the user's points and a two-tab pager of point lists, one for exchange and one for direct
 * purchase. onRequestData and the PointFrozenEvent handler run the same chain: fetch the user
 * info, write the income total into both text views, then ask for the frozen amount, which
 * overwrites the second view's text when it is above zero. The tab strip is a MagicIndicator
 * navigator whose titles come from CHANNELS and whose clicks move the ViewPager. The pager's
 * fragments live in fragmentList, which is shared by the pager adapter and the tab click bounds
 * check.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.pay.OrderListActivity;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.PointFrozenEvent;
import com.elrorio.deyun.fragment.MyPointsFragment;
import com.elrorio.deyun.request.FrozenIntegralRequest;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.deyun.view.IndexPagerTitleView;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.http.RequestCallback;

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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPointsActivity extends BaseActivity {

    /**
     * Tab titles; their order must match the order in which fragments are added to fragmentList,
     * since the tab index is used directly as the page index.
     */
    private static final String[] CHANNELS = new String[]{"票根兑换", "直接购买"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private TextView myOrder;

    /**
     * Filled in onInitView after the pager adapter is set; the adapter reads it by position.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private TextView allPointsView;
    private TextView pointsView;


    public static void start(Context context) {
        Intent intent = new Intent(context, MyPointsActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected int getContentView() {
        return R.layout.activity_my_points;
    }

    @Override
    protected void onFindView() {
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        toolbar.leftBtn().setOnClickListener(v -> {
            onBackPressed();
        });
        allPointsView = (TextView) findViewById(R.id.points_text_view);
        pointsView = (TextView) findViewById(R.id.points_view);
        myOrder = findViewById(R.id.tv_my_order);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    protected void onInitView() {
        initMagicIndicator();
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report page visibility to the fragments
        // through setUserVisibleHint.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });
        // A limit of 2 covers both pages, so neither fragment's view is destroyed when switching
        // tabs.
        viewPager.setOffscreenPageLimit(2);
        fragmentList.add(MyPointsFragment.newInstance(MyPointsFragment.TYPE_CHANGE));
        fragmentList.add(MyPointsFragment.newInstance(MyPointsFragment.TYPE_BUY));
        // The fragments were added after setAdapter, so the adapter is told its count changed from
        // 0 to 2.
        if (viewPager.getAdapter() != null)
            viewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        findViewById(R.id.points_list_view).setOnClickListener(v -> {
            MyIncomeDetailActivity.start(this);
        });
        myOrder.setOnClickListener(v -> {
            OrderListActivity.start(this);
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRequestData() {
        GetUserInfoRequest request = new GetUserInfoRequest(SimpleUser.getUid());
        request.execute(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean result) {
                // Both views start from the same income value. getFrozen runs only after this
                // succeeds, so its frozen text always lands after the plain text and replaces it.
                allPointsView.setText(String.valueOf(result.getIncome()));
                pointsView.setText(result.getIncome() + "永久有效");
                getFrozen();
            }
        });
    }

    private void getFrozen() {
        FrozenIntegralRequest request = new FrozenIntegralRequest();
        request.execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    int frozenIntegral = object.optInt("frozen_integral");
                    // At zero or below, the view keeps the text written from the user info.
                    if (frozenIntegral > 0) {
                        pointsView.setText(frozenIntegral + "票根已冻结（未购买商品，票根将会在5分钟后返还）");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on the main thread, as the view updates need, and repeats the same user-info then
     * frozen-amount chain as onRequestData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PointFrozenEvent event) {
        GetUserInfoRequest request = new GetUserInfoRequest(SimpleUser.getUid());
        request.execute(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean result) {
                allPointsView.setText(String.valueOf(result.getIncome()));
                pointsView.setText(result.getIncome() + "永久有效");
                getFrozen();
            }
        });
    }

    /**
     * 初始化Tab
     */
    private void initMagicIndicator() {
        // Must run after viewPager is found in onFindView, since ViewPagerHelper.bind attaches it
        // to the indicator; the pager's adapter is set afterwards in onInitView.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(this, 20));
        // Forwards the pager's scroll and page changes to the indicator, so the selected title
        // follows swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Initialized when the activity instance is constructed, before any lifecycle callback, so it
     * is already set when initMagicIndicator uses it even though it is declared later.
     */
    private CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
        @Override
        public int getCount() {
            // mDataList is a fixed list of the two titles, so this returns 2.
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int index) {
            // The badge view wraps the title view, and it is the badge view that is returned and
            // placed in the strip.
            BadgePagerTitleView badgePagerTitleView = new BadgePagerTitleView(context);
            IndexPagerTitleView simplePagerTitleView = new IndexPagerTitleView(context);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            simplePagerTitleView.setNormalColor(Color.parseColor("#88000000"));
            simplePagerTitleView.setSelectedColor(Color.BLACK);
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps on a title with no matching fragment, such as before
                    // fragmentList is filled.
                    if (index >= fragmentList.size() || index < 0) {
                        return;
                    }
                    viewPager.setCurrentItem(index, true);
                    badgePagerTitleView.setBadgeView(null); // cancel badge when click tab
                }
            });
            badgePagerTitleView.setInnerPagerTitleView(simplePagerTitleView);
            // Places any badge at the right edge of the title content, 2 dp outward, and level
            // with the content's top.
            badgePagerTitleView.setXBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2)));
            badgePagerTitleView.setYBadgeRule(new BadgeRule(BadgeAnchor.CONTENT_TOP, 0));
            // Removes the badge on its own once that tab is selected, in addition to the removal
            // on click.
            badgePagerTitleView.setAutoCancelBadge(true);
            return badgePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Returning null leaves the strip without an indicator drawable, so only the title
            // colors mark the selected tab.
            return null;
        }
    };
}

/*
 * Shows another user's profile screen, identified by the "userId" intent extra, with a two-tab
 * pager of that user's dynamic and video fragments. Setup runs in the base activity's hooks: views
 * are looked up, the id is read, the pager and tab strip are built, listeners are attached, and
 * then the profile is requested. The request callback stores the returned UserBean and fills the
 * header, including age and zodiac sign derived from the birthday string. The stored bean later
 * drives the follow toggle, which flips its follow flag after a successful request and broadcasts
 * a FollowEvent through EventBus.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.fragment.MyDynamicFragment;
import com.elrorio.deyun.fragment.MyVideoFragment;
import com.elrorio.deyun.request.BlackAddRequest;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.deyun.view.IndexPagerTitleView;
import com.elrorio.deyun.view.dialog.Text;
import com.elrorio.deyun.view.dialog.UIAlertController;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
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

/**
 * Handles every click itself through onClick, dispatching on view id, so any view wired to this
 * listener must have an id matched there.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {


    protected MagicIndicator mMagicIndicator;
    protected ViewPager mViewPager;
    private TextView myText;
    private ImageView settingImg;
    private ImageView userIcon;
    private ImageView statusImg;
    private TextView nickName;
    private ImageView gendenImg;
    private TextView descTv;
    private TextView ageTv;
    private TextView constellationTv;
    private TextView likesNum;
    private TextView followsNum;
    private TextView fansNum;
    private TextView starsNum;
    private CommonNavigator mCommonNavigator;
    /**
     * Pager pages; index i here pairs with the tab title at index i in mChannelsList.
     */
    private List<BaseFragment> fragmentList = new ArrayList<>();
    private List<String> mChannelsList = new ArrayList<>();
    /**
     * Profile owner's id; it is passed to both fragments, the follow lists, the profile request
     * and the block request.
     */
    private String userId;
    /**
     * Stays null until the profile request succeeds, and doFollow returns early while it is null.
     */
    private UserBean userBean;
    private Button btnFollow;

    @Override
    protected int getContentView() {
        return R.layout.activity_user_detail;
    }

    @Override
    protected void onFindView() {
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        mViewPager = (ViewPager) findViewById(R.id.view_pager1);
        myText = (TextView) findViewById(R.id.myText);
        settingImg = (ImageView) findViewById(R.id.iv_more);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        statusImg = (ImageView) findViewById(R.id.statusImg);
        nickName = (TextView) findViewById(R.id.nickName);
        gendenImg = (ImageView) findViewById(R.id.gendenImg);
        ageTv = (TextView) findViewById(R.id.ageTv);
        constellationTv = (TextView) findViewById(R.id.constellationTv);
        descTv = (TextView) findViewById(R.id.descTv);
        likesNum = (TextView) findViewById(R.id.mineNum);

        followsNum = (TextView) findViewById(R.id.dynamicNum);
        fansNum = (TextView) findViewById(R.id.superTalkNum);
        starsNum = (TextView) findViewById(R.id.supportNum);
        btnFollow = findViewById(R.id.btn_follow);
        // Only the more icon gets its listener here; the count views and their labels are wired in
        // onSetListener.
        settingImg.setOnClickListener(this);
    }

    @Override
    protected boolean onInitData() {
        userId = getIntent().getStringExtra("userId");
        // Reports false when the extra is missing or empty, leaving the base activity to decide
        // what follows from that.
        return !TextUtils.isEmpty(userId);
    }

    @Override
    protected void onInitView() {
        initViewpager();
    }

    @Override
    protected void onSetListener() {
        likesNum.setOnClickListener(this);
        followsNum.setOnClickListener(this);
        fansNum.setOnClickListener(this);
        starsNum.setOnClickListener(this);
        findViewById(R.id.mine1).setOnClickListener(this);
        findViewById(R.id.mine2).setOnClickListener(this);
        findViewById(R.id.mine3).setOnClickListener(this);
        findViewById(R.id.mine4).setOnClickListener(this);
    }

    @Override
    protected void onRequestData() {
        // Runs only after onInitData has set userId, since the request is built from it.
        GetUserInfoRequest serRequest = new GetUserInfoRequest(userId);
        serRequest.execute(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean userBean) {
                super.onSuccess(code, userBean);
                // Keeps the bean for doFollow before rendering, so the follow state read later
                // matches what is shown.
                UserDetailActivity.this.userBean = userBean;
                setUserData(userBean);
            }

        });

    }

    @Override
    public void onClick(View view) {
        // The if-chain and the switch below both run on every click; their ids do not overlap, so
        // at most one action fires.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_more) {
            showReport();
        } else if (view.getId() == R.id.btn_follow) {
            doFollow();
        }
        switch (view.getId()) {
            // Each count and its label share a case, so tapping either the number or the label
            // gives the same result.
            case R.id.mineNum:
            case R.id.mine1:
                UIToast.show(context, "获得" + likesNum.getText().toString() + "个赞");
                break;
            case R.id.mine2:
            case R.id.dynamicNum:
                // The second argument picks the list mode handed to FollowUserActivity: 0 from the
                // follows count, 2 from the fans count, 1 from the stars count.
                FollowUserActivity.start(context, 0, userId);
                break;
            case R.id.superTalkNum:
            case R.id.mine3:
                FollowUserActivity.start(context, 2, userId);
                break;
            case R.id.supportNum:
            case R.id.mine4:
                FollowUserActivity.start(context, 1, userId);
                break;
            default:
                break;
        }
    }

    private void doFollow() {
        // Returns early when the profile has not loaded yet, or when it is the signed-in user's
        // own profile, so nobody can follow themselves.
        if (userBean == null) {
            return;
        }
        if (userBean.getUid().equals(SimpleUser.getUid())) {
            return;
        }
        // Picks the request from the current flag; the local flag is flipped only inside
        // onSuccess, so a failed request leaves the button unchanged.
        if (userBean.isIs_follow()) {
            UnFollowRequest request = new UnFollowRequest(userBean.getUid());
            request.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    // Flips the flag instead of setting false, then restyles the button: following
                    // shows the un-follow shape with gray text, otherwise the follow shape with
                    // black text.
                    userBean.setIs_follow(!userBean.getIs_follow());
                    btnFollow.setText(userBean.getIs_follow() ? "已关注" : "关注");
                    btnFollow.setBackgroundResource(userBean.getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
                    btnFollow.setTextColor(userBean.getIs_follow() ? Color.GRAY : Color.BLACK);
                    // Posts false after an unfollow and true after a follow, carrying the uid so
                    // other screens can update.
                    EventBus.getDefault().post(new FollowEvent(false, userBean.getUid()));
                }
            });
        } else {
            FollowRequest request = new FollowRequest(userBean.getUid());
            request.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    userBean.setIs_follow(!userBean.getIs_follow());
                    btnFollow.setText(userBean.getIs_follow() ? "已关注" : "关注");
                    btnFollow.setBackgroundResource(userBean.getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
                    btnFollow.setTextColor(userBean.getIs_follow() ? Color.GRAY : Color.BLACK);
                    EventBus.getDefault().post(new FollowEvent(true, userBean.getUid()));
                }
            });
        }
    }

    private void showReport() {
        UIAlertController.Builder uiAlertBuilder = new UIAlertController.Builder(context);
        uiAlertBuilder.setCancel(new Text("取消"));
        // Item order defines the which values in the listener: 0 is report, 1 is block.
        uiAlertBuilder.setMsg(new Text[]{new Text("举报"), new Text("拉黑")});
        uiAlertBuilder.setOnClickListener((DialogInterface.OnClickListener) (dialog, which) -> {
            if (which == 0) {
                // Report only shows a toast and sends no request.
                UIToast.show(context, "举报成功");
            }
            if (which == 1) {
                // Blocking sends userId, the intent value, rather than the loaded bean's uid, so
                // it works even before the profile arrives.
                BlackAddRequest request = new BlackAddRequest(userId);
                request.execute(new RequestCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                        UIToast.show(context, "拉黑成功");
                    }
                });
            }
        });
        UIAlertController alertController = uiAlertBuilder.create();
        alertController.show();
    }

    private void initViewpager() {
        // Both lists must be filled before the tab strip and adapter are built, because their
        // counts and titles are read from them.
        initFragmentList();
        initChannelList();
        initMagicIndicator();
        // Under BEHAVIOR_SET_USER_VISIBLE_HINT the fragments receive setUserVisibleHint calls as
        // pages change.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public Fragment getItem(int position) {
                // Any position past the end falls back to the first page instead of throwing.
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

    private void initFragmentList() {
        MyDynamicFragment dynamicFragment = new MyDynamicFragment();
        dynamicFragment.setUid(userId);
        MyVideoFragment videoFragment = new MyVideoFragment();
        videoFragment.setUid(userId);
        // Arrays.asList gives a fixed-size view, so it is copied into the field list instead of
        // being assigned to it.
        List<BaseFragment> fragments = Arrays.asList(dynamicFragment, videoFragment);
        // Clearing first keeps the list at exactly two fragments if this runs again.
        fragmentList.clear();
        fragmentList.addAll(fragments);
    }

    private void initChannelList() {
        String[] channels = new String[]{"动态", "视频"};
        List<String> channelList = Arrays.asList(channels);
        // The array is a literal, so this branch can only matter if the titles are emptied.
        if (channelList == null || channelList.size() == 0) {
            return;
        }
        mChannelsList.clear();
        mChannelsList.addAll(channelList);
    }


  /*
   MagicIndicator = 游标控制器
   */

    private void initMagicIndicator() {
        // Reuses an existing navigator and only replaces its adapter when rebuilt.
        if (mCommonNavigator == null) {
            mCommonNavigator = new CommonNavigator(context);
        }
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Tab count follows the title list, which matches the fragment count of two.
                return mChannelsList == null ? 0 : mChannelsList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab is a badge container wrapping an IndexPagerTitleView, unselected in
                // 0x88 alpha black and selected in solid black at 20sp.
                BadgePagerTitleView titlePagerView = new BadgePagerTitleView(context);
                IndexPagerTitleView titleView = new IndexPagerTitleView(context);
                titleView.setText(mChannelsList.get(index));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                titleView.setNormalColor(Color.parseColor("#88000000"));
                titleView.setSelectedColor(Color.BLACK);
                titleView.setOnClickListener(view -> {
                    mViewPager.setCurrentItem(index);
                    // Tapping a tab switches the page and removes any badge shown on that tab.
                    titlePagerView.setBadgeView(null);
                });
                titlePagerView.setInnerPagerTitleView(titleView);
                // The badge sits at the right edge of the title text, offset 2dp, and aligned with
                // the content top.
                BadgeRule badgeRule = new BadgeRule(BadgeAnchor.CONTENT_RIGHT, UIUtil.dip2px(context, 2));
                titlePagerView.setXBadgeRule(badgeRule);
                badgeRule = new BadgeRule(BadgeAnchor.CONTENT_TOP, 0);
                titlePagerView.setYBadgeRule(badgeRule);
                return titlePagerView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no underline or other indicator under the tabs.
                return null;
            }

        });
        mMagicIndicator.setNavigator(mCommonNavigator);
        LinearLayout titleContainer = mCommonNavigator.getTitleContainer();
        // Dividers go only between tabs, inset by 15dp, so they show only if a divider drawable is
        // set elsewhere.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(UIUtil.dip2px(context, 15));
        // Binding syncs the strip to page swipes; selecting 0 marks the first tab before any swipe
        // happens.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
        mMagicIndicator.onPageSelected(0);
    }

    private void setUserData(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        // Loads the avatar circle-cropped, showing the default avatar image until it loads.
        Glide.with(context).load(userBean.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(R.drawable.iv_default_avatar).into(userIcon);
        nickName.setText(userBean.getNickname());
        descTv.setText(userBean.getIntro());
        // Gender 1 shows the male icon; any other value, including 0, shows the female icon.
        if (userBean.getGender() == 1) {
            gendenImg.setImageResource(R.drawable.iv_sex_man);
        } else {
            gendenImg.setImageResource(R.drawable.ic_sex_woman);
        }
        statusImg.setImageResource(R.drawable.iv_vvv);
        // The badge image is always set but shown only for users flagged as stars.
        statusImg.setVisibility(userBean.isIs_star() ? View.VISIBLE : View.GONE);
        likesNum.setText(String.valueOf(userBean.getLikes()));
        followsNum.setText(String.valueOf(userBean.getFollows()));
        fansNum.setText(userBean.getFans());
        starsNum.setText(String.valueOf(userBean.getStars()));
        try {
            // Expects a year-month-day string with dashes; a null or malformed birthday, or a
            // future one rejected by getAge, lands in the catch, which blanks both fields.
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(userBean.getBirthday());
            // The sign is set before the age, so if getAge throws, the catch clears the sign that
            // was just written.
            constellationTv.setText(constellation(date.getTime()));
            ageTv.setText(String.valueOf(getAge(date)));
        } catch (Exception e) {
            e.printStackTrace();
            constellationTv.setText("");
            ageTv.setText("");
        }

        // Uses the same label, shape and color mapping as the follow callbacks, so the first
        // render and later toggles look alike.
        btnFollow.setText(userBean.getIs_follow() ? "已关注" : "关注");
        btnFollow.setBackgroundResource(userBean.getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
        btnFollow.setTextColor(userBean.getIs_follow() ? Color.GRAY : Color.BLACK);
    }

    private String constellation(long birthMillis) {
        // Formats month without padding and day with padding, so month 3 day 5 becomes 305 and
        // month 11 day 9 becomes 1109, giving one integer to compare against ranges.
        SimpleDateFormat sdf = new SimpleDateFormat("Mdd");
        Date d = new Date(birthMillis);
        int date = Integer.parseInt(sdf.format(d));
        // Ranges are checked from late January onward; tracing month 3 day 5 gives 305, which
        // falls in 220 to 320 and returns that sign, while month 1 day 10 (110) or month 12 day 25
        // (1225) matches no range and reaches the final else.
        if ((date >= 121) && (date <= 219))
            return "水瓶座";
        else if ((date >= 220) && (date <= 320))
            return ("双鱼座");
        else if ((date >= 321) && (date <= 420))
            return ("白羊座");
        else if ((date >= 421) && (date <= 521))
            return ("金牛座");
        else if ((date >= 522) && (date <= 621))
            return ("双子座");
        else if ((date >= 622) && (date <= 722))
            return ("巨蟹座");
        else if ((date >= 723) && (date <= 823))
            return ("狮子座");
        else if ((date >= 824) && (date <= 923))
            return ("处女座");
        else if ((date >= 924) && (date <= 1023))
            return ("天秤座");
        else if ((date >= 1024) && (date <= 1122))
            return ("天蝎座");
        else if ((date >= 1123) && (date <= 1221))
            return ("射手座");
        else
            return ("魔蝎座");
    }

    private int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();
        // A birthday later than the current moment throws, and setUserData's catch turns that into
        // empty age and sign fields.
        if (cal.getTime().before(birthDay)) {
            //出生日期晚于当前时间，无法计算
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        // Calendar months are zero-based for both dates, so comparing them directly stays
        // consistent.
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        // The same Calendar is reused for the birthday, so all current-date parts must be read
        // before this line.
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Starts from the year difference and subtracts one if this year's birthday has not yet
        // come; for example, born in month 7 day 15 and checked in month 6 day 10, the year
        // difference drops by one.
        int age = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                // In the birth month, the age drops only when today's day is earlier, so on the
                // birthday itself the full year difference stands.
                if (dayOfMonthNow < dayOfMonthBirth) age--;
            } else {
                age--;
            }
        }
        return age;
    }
}

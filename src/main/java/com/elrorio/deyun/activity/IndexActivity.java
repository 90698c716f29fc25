package com.elrorio.deyun.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.mine.MineActivity;
import com.elrorio.deyun.bean.api.ReadMessageBean;
import com.elrorio.deyun.bean.event.IndexSelectBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.event.ChangeToHomeVieoPage;
import com.elrorio.deyun.event.LoginEvent;
import com.elrorio.deyun.event.MainJumpEvent;
import com.elrorio.deyun.fragment.CommunityFragment;
import com.elrorio.deyun.fragment.FollowIndexFragment;
import com.elrorio.deyun.fragment.MainIndexFragment;
import com.elrorio.deyun.request.GetUnreadMessageRequest;
import com.elrorio.deyun.request.ReportPushTokenRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.push.PushHandleUtil;
import com.elrorio.deyun.view.MineItemView;
import com.elrorio.deyun.view.dialog.PublishDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.jeremyliao.liveeventbus.LiveEventBus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页：启动入口（未登录去登录页，冷启动先盖一层开屏），底部页签 首页 · 社区 · + · 关注 · 我的
 */
public class IndexActivity extends BaseActivity {
    public static final int TAB_MAIN = 0;
    public static final int TAB_COMMUNITY = 1;
    public static final int TAB_PUBLISH = 2;
    public static final int TAB_FOLLOW = 3;
    public static final int TAB_MINE = 4;
    private static final int REQUEST_MINE = 1;
    private static final int REQUEST_MESSAGE = 2;
    private static final int REQUEST_SETTING = 3;

    private final Fragment[] mFragments = new Fragment[5];
    private final View[] mTabs = new View[5];
    private View mBottomBar;
    private View mMineLayout;
    private TextView mMessageBadge;
    private TextView mNicknameView;
    private ImageView mAvatarView;
    private MineItemView mMessageItem;
    private int mCurrentTab = -1;

    @Override
    protected int getContentView() {
        return R.layout.activity_index;
    }

    @Override
    protected void onFindView() {
        mBottomBar = findViewById(R.id.layout_bottom_bar);
        mTabs[TAB_MAIN] = findViewById(R.id.tab_main);
        mTabs[TAB_COMMUNITY] = findViewById(R.id.tab_community);
        mTabs[TAB_PUBLISH] = findViewById(R.id.tab_publish);
        mTabs[TAB_FOLLOW] = findViewById(R.id.tab_follow);
        mTabs[TAB_MINE] = findViewById(R.id.tab_mine);
        mMineLayout = findViewById(R.id.layout_mine);
        mMessageBadge = findViewById(R.id.tv_message_badge);
        mNicknameView = findViewById(R.id.tv_nickname);
        mAvatarView = findViewById(R.id.iv_mine_avatar);
        mMessageItem = findViewById(R.id.layout_mine_message);
    }

    @Override
    protected boolean onInitData() {
        if (!SimpleUser.isLogin()) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return false;
        }
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            startActivity(new Intent(context, ADActivity.class));
            overridePendingTransition(0, 0);
        }
        return true;
    }

    @Override
    protected void onInitView() {
        mFragments[TAB_MAIN] = new MainIndexFragment();
        mFragments[TAB_COMMUNITY] = CommunityFragment.newInstance();
        mFragments[TAB_FOLLOW] = new FollowIndexFragment();
        selectTab(TAB_MAIN);
        handleData(getIntent());
    }

    @Override
    protected void onSetListener() {
        for (View tab : mTabs) {
            tab.setOnClickListener(this);
        }
        LiveEventBus.get("messageCount", Integer.class).observe(this, count -> {
            mMessageBadge.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
            mMessageBadge.setText(String.valueOf(count));
        });
    }

    @Override
    protected void onRequestData() {
        new ReportPushTokenRequest().execute(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleData(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK) {
            // 已退出登录，登录页在新任务里
            finish();
        } else {
            refreshMine();
        }
    }

    /**
     * 推送/外链：切到对应页签，再发出粘性事件交给页面处理
     */
    private void handleData(Intent intent) {
        MainJumpEvent event = PushHandleUtil.parse(intent.getData());
        if (event != null) {
            selectTab(event.position);
            EventBus.getDefault().postSticky(event);
        }
        PushHandleUtil.openItem(context, intent.getData());
    }

    @Override
    public void onClick(View v) {
        if (v == mTabs[TAB_PUBLISH]) {
            new PublishDialog(this).show();
            return;
        }
        if (v.getId() == R.id.layout_mine_info) {
            startActivityForResult(new Intent(context, MineActivity.class), REQUEST_MINE);
        } else if (v.getId() == R.id.layout_mine_message) {
            startActivityForResult(new Intent(context, MessageActivity.class), REQUEST_MESSAGE);
        } else if (v.getId() == R.id.layout_mine_setting) {
            startActivityForResult(new Intent(context, SettingActivity.class), REQUEST_SETTING);
        }
        for (int i = 0; i < mTabs.length; i++) {
            if (v == mTabs[i]) {
                selectTab(i);
            }
        }
    }

    private void selectTab(int tab) {
        if (tab < 0 || tab >= mTabs.length || tab == TAB_PUBLISH || tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            if (mFragments[i] == null) {
                continue;
            }
            if (i == tab) {
                if (!mFragments[i].isAdded()) {
                    transaction.add(R.id.fl_container, mFragments[i]);
                }
                transaction.show(mFragments[i]);
            } else if (mFragments[i].isAdded()) {
                transaction.hide(mFragments[i]);
            }
        }
        transaction.commitAllowingStateLoss();
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setSelected(i == tab);
        }
        mMineLayout.setVisibility(tab == TAB_MINE ? View.VISIBLE : View.GONE);
        if (tab == TAB_MINE) {
            refreshMine();
        }
        mCurrentTab = tab;
    }

    /**
     * 我的：头像、昵称和未读消息数
     */
    private void refreshMine() {
        if (SimpleUser.getSelfBean() != null) {
            mNicknameView.setText(SimpleUser.getSelfBean().getNickname());
            ImgLoadUtil.avatar(mAvatarView, SimpleUser.getSelfBean().getAvatar());
        }
        new GetUnreadMessageRequest().execute(new RequestCallback<ReadMessageBean>() {
            @Override
            public void onSuccess(int code, ReadMessageBean bean) {
                int count = bean.getSystem() + bean.getFans() + bean.getComment() + bean.getPraise() + bean.getAt();
                mMessageItem.setContent(count > 0 ? String.valueOf(count) : "");
            }
        });
    }

    /**
     * 首页内的子页：0 推荐，1 图库，2 视频；不在首页时为 -1。
     * 读 ViewPager 本身：滑动换页时子页先收到可见提示，之后 MainIndexFragment 才记下新页
     */
    public int getMainFragmentCurrentPage() {
        View main = mCurrentTab == TAB_MAIN ? mFragments[TAB_MAIN].getView() : null;
        return main == null ? -1 : ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem();
    }

    /**
     * 发布成功后：切到对应页签，首页再切到对应的子页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IndexSelectBean event) {
        selectTab(event.getMainTab());
        if (event.getMainTab() == TAB_MAIN) {
            ((MainIndexFragment) mFragments[TAB_MAIN]).jump(event.getSubPage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeToHomeVieoPage event) {
        mBottomBar.setSelected(event.isVideo);
    }

    /**
     * 登录失效（4003）：退出登录，回到登录页
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        SimpleUser.logout();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}

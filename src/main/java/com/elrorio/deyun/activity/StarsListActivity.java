/*
 * Shows groups of stars, a list of each group's members, a horizontal strip of followed stars, and
 * a keyword search panel, all of which can follow or unfollow a star. onRequestData fills
 * mGroupData and mSelectedList from one group request; tapping a group swaps mUserAdapter to that
 * group's members. The follow and unfollow callbacks change the bean's flag, then sync the
 * selected strip and redraw whichever list started the action. The search paths also push the new
 * flag into every group copy through setGroupFollow, so the group list matches the search result.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.api.StarsGroupBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetStarListRequest;
import com.elrorio.deyun.request.StarsGroupRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StarsListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mSelectedRecycleView;
    private RecyclerView mTeamRecycleView;
    private RecyclerView mStarsRecycleView;
    private RecyclerView searchRecyclerView;
    private LinearLayout searchLayout;
    private EditText mSearchView;
    private BaseQuickAdapter mTeamAdapter;
    private BaseQuickAdapter mUserAdapter;
    private BaseQuickAdapter mSearchUserAdapter;
    private BaseQuickAdapter mSelectedAdapter;
    /**
     * Followed stars shown in the horizontal strip; mSelectedAdapter is kept in step by adding and
     * removing the same beans alongside this set.
     */
    private HashSet<UserBean> mSelectedList = new HashSet<>();
    /**
     * Maps a group id to that group's members; the user list is always fed lists taken from here,
     * and the unfollow and setGroupFollow paths change flags on beans in these lists before
     * redrawing mUserAdapter.
     */
    private Map<String, List<UserBean>> mGroupData = new HashMap<>();


    /**
     * Opens this screen with no extras; everything is loaded by its own requests.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, StarsListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_stars_list;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        mSearchView = findViewById(R.id.search_view);
        mSelectedRecycleView = findViewById(R.id.selected_recycleview);
        mTeamRecycleView = findViewById(R.id.team_recycleview);
        mStarsRecycleView = findViewById(R.id.stars_recycleview);
        searchRecyclerView = findViewById(R.id.recycle_view111);
        searchLayout = findViewById(R.id.layout_result);
    }

    /**
     * Uses the views looked up in onFindView, so that lookup has to run first or these
     * setLayoutManager calls hit null fields.
     */
    @Override
    protected void onInitView() {

        mTeamAdapter = new BaseQuickAdapter<StarsGroupBean, BaseViewHolder>(R.layout.layout_item_stars_group_name) {
            @Override
            protected void convert(BaseViewHolder holder, StarsGroupBean item) {
                ((TextView) holder.itemView).setText(item.getTitle());
                // The selected group is drawn in one text colour and every other group in another;
                // the click handler below keeps exactly one group flagged.
                if (item.isSelected())
                    ((TextView) holder.itemView).setTextColor(Color.parseColor("#de000000"));
                else
                    ((TextView) holder.itemView).setTextColor(Color.parseColor("#61000000"));

            }
        };

        mTeamRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mTeamRecycleView.setAdapter(mTeamAdapter);
        // Clears the flag on every group, flags the tapped one and redraws all rows, then shows
        // that group's members from mGroupData by id.
        mTeamAdapter.setOnItemClickListener((adapter, view, position) -> {
            for (StarsGroupBean datum : (List<StarsGroupBean>) adapter.getData()) {
                datum.setSelected(false);
            }
            ((StarsGroupBean) adapter.getData().get(position)).setSelected(true);

            mTeamAdapter.notifyDataSetChanged();
            if (adapter.getData().get(position) != null && mUserAdapter != null) {
                mUserAdapter.setList(mGroupData.get(((StarsGroupBean) adapter.getData().get(position)).getId()));
            }
        });


        mUserAdapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.layout_item_stars_group_user) {
            @Override
            protected void convert(BaseViewHolder holder, UserBean userBean) {
                ImgLoadUtil.avatar((ImageView) holder.getView(R.id.iv_avatar), userBean.getAvatar());
                holder.setText(R.id.tv_name, userBean.getStage_name());
                // Fan count followed by a fixed text suffix.
                holder.setText(R.id.tv_tag, userBean.getFans() + "个粉丝");
                // The button's selected state mirrors is_follow, so a redraw after the flag
                // changes is enough to update it.
                holder.getView(R.id.follow_btn).setSelected(userBean.getIs_follow());
                holder.getView(R.id.avatar_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (userBean == null) return;
                        ActorDetailsNewActivity.start(StarsListActivity.this,userBean.getUid());
                    }
                });

                holder.getView(R.id.follow_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (userBean == null) return;

                        // The row position comes from getItemPosition at click time, so the later
                        // notifyItemChanged targets this bean's current row.
                        if (userBean.getIs_follow()) {
                            unFollow(userBean, getItemPosition(userBean));
                        } else {
                            doFollow(userBean, getItemPosition(userBean));
                        }
                    }
                });
            }
        };


        //搜索出来的
        mSearchUserAdapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.layout_item_stars_group_user) {
            @Override
            protected void convert(BaseViewHolder holder, UserBean item) {
                ImgLoadUtil.avatar((ImageView) holder.getView(R.id.iv_avatar), item.getAvatar());
                holder.setText(R.id.tv_name, item.getStage_name());
                holder.setText(R.id.tv_tag, item.getFans() + "个粉丝");
                holder.getView(R.id.follow_btn).setSelected(item.getIs_follow());
            }
        };

        // In the search results the whole row is the follow toggle, and the clicked position is
        // passed on so only that row is redrawn after the request succeeds.
        mSearchUserAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

                UserBean userBean = (UserBean) adapter.getData().get(position);

                if (userBean == null) return;

                if (userBean.getIs_follow()) {

                    unFollowBySearch(userBean, position);
                } else {

                    doFollowBySearch(userBean, position);
                }

            }
        });

        mStarsRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mStarsRecycleView.setAdapter(mUserAdapter);

        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setAdapter(mSearchUserAdapter);

        mSelectedAdapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.layout_item_selected_header) {
            @Override
            protected void convert(BaseViewHolder holder, UserBean item) {
                ImgLoadUtil.avatar((ImageView) holder.getView(R.id.iv_avatar), item.getAvatar());
                holder.setText(R.id.tv_name, item.getStage_name());
            }
        };
        // Tapping a star in the strip can only unfollow; -1 tells unFollow the row in the group
        // list is unknown.
        mSelectedAdapter.setOnItemClickListener((adapter, view, position) -> {
            UserBean userBean = (UserBean) adapter.getData().get(position);
            if (userBean == null) return;
            if (userBean.getIs_follow()) {
                unFollow(userBean, -1);
            }
        });


        // The selected strip scrolls sideways, unlike the other lists.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mSelectedRecycleView.setLayoutManager(linearLayoutManager);
        mSelectedRecycleView.setAdapter(mSelectedAdapter);


    }

    @Override
    protected void onSetListener() {
        mSearchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit sends a new search and logs an event; clearing the box only
                // hides the result panel and keeps the old results in the adapter.
                if (s.length() > 0) {
                    getData(s.toString());
                    searchLayout.setVisibility(View.VISIBLE);
                    MobclickAgent.onEvent(context,"followSearchClick");
                } else {
                    searchLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Loads all groups with their members in one request and builds both the group map and the
        // followed strip from it.
        new StarsGroupRequest().execute(new RequestCallback<BaseApiListBean<StarsGroupBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<StarsGroupBean> listBaseApiListBean) {
                super.onSuccess(code, listBaseApiListBean);
                // An empty or missing group list leaves every list untouched, which also keeps
                // get(0) below from failing.
                if (listBaseApiListBean == null || listBaseApiListBean.getList() == null || listBaseApiListBean.getList().size() == 0)
                    return;

                // Only the map is cleared; mSelectedList keeps earlier entries, so the uid check
                // below decides whether a followed star is added again.
                mGroupData.clear();
                for (StarsGroupBean starsGroupBean : listBaseApiListBean.getList()) {
                    for (UserBean userBean : starsGroupBean.getUser()) {
                        if (userBean.getIs_follow()) {
                            // Matches by uid, not by object, so a star followed in two groups
                            // enters the strip once; for example, the same uid in groups A and B
                            // is added while reading A and skipped in B.
                            boolean isRepeat = false;
                            for (UserBean userBeanSearch : mSelectedList) {
                                if (userBeanSearch.getUid().equals(userBean.getUid())) {
                                    isRepeat = true;
                                    break;
                                }
                            }
                            if (!isRepeat)
                                mSelectedList.add(userBean);
                        }
                    }
                    mGroupData.put(starsGroupBean.getId(), starsGroupBean.getUser());

                }

                if (mTeamAdapter != null) {
                    // The first group starts as the selected one, matching the members shown by
                    // the last line of this callback.
                    listBaseApiListBean.getList().get(0).setSelected(true);
                    mTeamAdapter.setList(listBaseApiListBean.getList());
                }
                mSelectedAdapter.setList(mSelectedList);
                mUserAdapter.setList(listBaseApiListBean.getList().get(0).getUser());
            }
        });
    }

    /**
     * position is the row in mUserAdapter to redraw; -1 skips that redraw and only updates the
     * strip.
     */
    private void doFollow(UserBean userBean, int position) {
        new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object o) {
                super.onSuccess(code, o);
                userBean.setIs_follow(true);
                // Added to both the set and the strip adapter so removeSelected can later find and
                // drop it from each.
                mSelectedList.add(userBean);
                mSelectedAdapter.addData(userBean);
                if (position != -1) {
                    mUserAdapter.notifyItemChanged(position);
                }
                MobclickAgent.onEvent(context,"searchSuccess");
            }
        });
    }

    /**
     * position -1 means the call came from the strip; any other value is a row in the group list.
     */
    private void unFollow(UserBean userBean, int position) {
        new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object o) {
                super.onSuccess(code, o);
                userBean.setIs_follow(false);
                removeSelected(userBean.getUid());
                // A position of -1 means the unfollow came from the selected strip, not from a row
                // in the user list. The row to refresh is unknown, so group members are searched
                // by uid, and every match is cleared before the whole list redraws.
                if (position == -1) {
                    //不是在左边列表里点击的空心心
                    for (List<UserBean> user : mGroupData.values()) {
                        for (UserBean bean : user) {
                            if (TextUtils.equals(userBean.getUid(), bean.getUid())) {
                                bean.setIs_follow(false);
                                mUserAdapter.notifyDataSetChanged();
                                // Moves on to the next group after a uid match, so copies of
                                // the same star in other groups are cleared too.
                                break;
                            }
                        }
                    }
                } else {
                    mUserAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Same as doFollow, but also flags every group copy with this uid so the group list shows the
     * follow as well.
     */
    private void doFollowBySearch(UserBean userBean, int position) {
        new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object o) {
                super.onSuccess(code, o);
                userBean.setIs_follow(true);
                mSelectedList.add(userBean);
                mSelectedAdapter.addData(userBean);
                // setGroupFollow also redraws mUserAdapter, so the group list updates even though
                // it was not clicked.
                setGroupFollow(userBean.getUid(), true);
                if (position != -1) {
                    mSearchUserAdapter.notifyItemChanged(position);
                }
                MobclickAgent.onEvent(context,"searchSuccess");
            }
        });
    }

    /**
     * Mirrors doFollowBySearch: clears the flag on this bean, drops the uid from the strip and
     * clears it in every group copy.
     */
    private void unFollowBySearch(UserBean userBean, int position) {
        new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object o) {
                super.onSuccess(code, o);
                userBean.setIs_follow(false);
                removeSelected(userBean.getUid());
                setGroupFollow(userBean.getUid(), false);
                // Search clicks always pass the row position, so the else branch redraws just that
                // search row.
                if (position == -1) {
                    //不是在左边列表里点击的空心心
                    for (List<UserBean> user : mGroupData.values()) {
                        for (UserBean bean : user) {
                            if (TextUtils.equals(userBean.getUid(), bean.getUid())) {
                                bean.setIs_follow(false);
                                mSearchUserAdapter.notifyDataSetChanged();
                                // Unlike unFollow, this leaves the method at the first uid match,
                                // so later groups are not checked here; setGroupFollow above has
                                // already cleared every copy.
                                return;
                            }
                        }
                    }
                } else {
                    mSearchUserAdapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * Sets the flag on every member with this uid in every group, with no early exit, so a star
     * listed in several groups is updated in all of them.
     */
    private void setGroupFollow(String uid, boolean follow) {
        for (List<UserBean> user : mGroupData.values()) {
            for (UserBean bean : user) {
                if (TextUtils.equals(uid, bean.getUid())) {
                    bean.setIs_follow(follow);
                }
            }
        }
        // One full redraw after the loops, since the matching rows may sit in the shown group or
        // in any other.
        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * Drops every strip entry with this uid from both the set and the strip adapter.
     */
    private void removeSelected(String uid) {
        Iterator<UserBean> iterator = mSelectedList.iterator();
        while (iterator.hasNext()) {
            UserBean bean = iterator.next();
            if (TextUtils.equals(uid, bean.getUid())) {
                // Removing through the iterator is what lets the loop keep walking the set after a
                // removal; calling remove on the set itself here would make the next call to next
                // fail.
                iterator.remove();
                mSelectedAdapter.remove(bean);
            }
        }
    }

    /**
     * Any view this activity is registered on closes the screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Sends the keyword with a first argument of 0 and shows the reply in the search panel.
     */
    private void getData(String keyworld) {
        new GetStarListRequest(0, keyworld).execute(new RequestCallback<FollowUserListBean>() {
            @Override
            public void onSuccess(int code, FollowUserListBean userListBeanBaseApiBean) {
                super.onSuccess(code, userListBeanBaseApiBean);
                // Replies for an older keyword are dropped; typing "ab" then "abc" sends two
                // requests, and if the "ab" reply lands when the box reads "abc" it is ignored.
                if (!TextUtils.equals(keyworld, mSearchView.getText().toString())) return;

                // Old results are cleared even when the reply has no list, so a failed search
                // shows the empty view rather than stale rows.
                mSearchUserAdapter.getData().clear();
                // A missing list is routed through onError with code 1, which lands in the else
                // branch below and shows the empty layout.
                if (userListBeanBaseApiBean.getList() == null) {
                    onError(1, "");
                } else {
                    mSearchUserAdapter.addData(userListBeanBaseApiBean.getList());
                }
               mSearchUserAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String error) {
                super.onError(code, error);
                // Code -1002 shows the error layout; every other code, including the 1 sent above,
                // shows the empty layout.
                if (code == -1002) {
                    mSearchUserAdapter.setEmptyView(R.layout.layout_error);
                } else {
                    mSearchUserAdapter.setEmptyView(R.layout.layout_empty);
                }
            }
        });
    }
}

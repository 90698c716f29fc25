/*
 * Sets up the horizontal RecyclerView inside a follow header. The constructor finds the list, init
 * gives it a horizontal layout manager and a FollowHeaderAdapter, and setData hands the adapter
 * its users. setData puts a placeholder user with uid "-1" first: tapping it opens the stars list
 * and logs the followAddClick analytics event, while tapping any other user opens that user's
 * detail screen.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.StarsListActivity;
import com.elrorio.deyun.adapter.FollowHeaderAdapter;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FollowHeaderHelper {

    private FollowHeaderAdapter mAdapter;

    private RecyclerView mRecycleView;

    private Context mContext;

    public FollowHeaderHelper(LinearLayout headerRoot) {

        mRecycleView = headerRoot.findViewById(R.id.header_recycle_view);
        mContext = mRecycleView.getContext();
        init();
    }

    /**
     * 初始化  header
     */
    private void init() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mRecycleView.setLayoutManager(linearLayoutManager);
        mAdapter = new FollowHeaderAdapter();
        mRecycleView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Items come from the adapter's data, so position indexes the list given to
                // setData, with the placeholder at 0.
                UserBean userBean = (UserBean) adapter.getData().get(position);
                if (TextUtils.equals(userBean.getUid(), "-1")) {
                    StarsListActivity.start(mContext);
                    MobclickAgent.onEvent(mContext, "followAddClick");
                } else {
                    ActorDetailsNewActivity.start(mContext, userBean.getUid());
                }
            }
        });
    }

    public void setData(List<UserBean> actors) {
        UserBean userBean = new UserBean();
        userBean.setUid("-1");
        // Inserts at index 0 of the caller's own list; passing the same list again adds a second
        // placeholder.
        actors.add(0, userBean);
        mAdapter.setNewInstance(actors);
    }


}

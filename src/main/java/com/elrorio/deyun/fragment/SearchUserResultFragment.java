/*
 * Lists users matching a keyword, with pull-to-refresh and a follow button on each row. getData
 * fills the adapter from one request. doFollow changes follow flags in place on the loaded rows
 * once the server confirms. setKeyword must be called before the first request, since the keyword
 * is read when the request is built.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.adapter.UserListAdapter;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.SearchUserRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class SearchUserResultFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private UserListAdapter adapter;

    private String keyword;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void onCreateOnce() {

    }


    @Override
    protected void onFindView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        refreshLayout = view.findViewById(R.id.refresh_layout);
    }

    @Override
    protected void onInitView(View view) {
        adapter = new UserListAdapter(R.layout.item_follow_user);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onSetListener(View view) {
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {

            // A tap on the avatar or the name opens a profile. A tap on any other child view of
            // the row toggles follow.
            if (view1.getId() == R.id.iv_head || view1.getId() == R.id.tv_item) {
                UserBean user = (UserBean) adapter1.getData().get(position);
                // Star users open the actor page. Others open the general user page, keyed by uid.
                if (user.isIs_star()) {
                    ActorDetailsNewActivity.start(context, ((UserBean) adapter1.getData().get(position)).getUid());
                } else {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", user.getUid());
                    startActivity(intent);
                }
            } else {
                doFollow(position);
            }
        });
        refreshLayout.setOnRefreshListener(() -> {
            getData(true);
        });
    }

    @Override
    protected void onRequestData(boolean isFirstVisible) {
        getData(true);
    }


    @Override
    public int onCreateView() {
        return R.layout.fragment_search;
    }

    public void getData(boolean bool) {
        // Always asks for page 1 and there is no load-more, so only the first page of users is
        // ever shown.
        new SearchUserRequest(keyword, 1).execute(new RequestCallback<FollowUserListBean>() {
            @Override
            public void onSuccess(int code, FollowUserListBean bean) {
                super.onSuccess(code, bean);
                // Rows are cleared before the new ones are added, so a refresh never stacks
                // results. An empty response shows the empty layout through onError with code 1
                // and leaves the list empty.
                adapter.getData().clear();
                if (bean.getList().size() == 0) {
                    onError(1, "");
                }
                adapter.addData(bean.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 shows the error layout. Every other code, including the 1 used for an
                // empty response, shows the empty layout.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish stops the refresh spinner whether the request succeeded or failed.
                refreshLayout.setRefreshing(false);

            }
        });
    }

    private void doFollow(int pos) {
        UserBean userBean = adapter.getData().get(pos);
        // clicked keeps the tapped user reachable inside the callbacks, where the loop variable
        // named userBean hides the outer one.
        final UserBean clicked = userBean;

        // The row's current flag picks the request: followed rows send UnFollowRequest, others
        // send FollowRequest. Flags change only on success.
        if (userBean.isIs_follow()) {
            new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object bean) {
                    super.onSuccess(code, bean);


                    // All rows with the same uid are updated. The uid is the one of the row tapped
                    // when the request was sent.
                    for (Object feedBean : adapter.getData()) {
                        UserBean userBean = (UserBean) feedBean;
                        if (userBean != null && userBean.getUid().equals(clicked.getUid())) {
                            userBean.setIs_follow(false);
                        }
                    }
                    adapter.notifyDataSetChanged();

                }
            });
        } else {
            new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object bean) {
                    super.onSuccess(code, bean);

                    // Uses the same uid matching as the unfollow branch, but sets the flag to
                    // true.
                    for (Object feedBean : adapter.getData()) {
                        UserBean userBean = (UserBean) feedBean;
                        if (userBean != null && userBean.getUid().equals(clicked.getUid())) {
                            userBean.setIs_follow(true);
                        }
                    }


                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

}

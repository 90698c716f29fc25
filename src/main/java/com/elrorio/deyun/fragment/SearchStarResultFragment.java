/*
 * Shows users that match a search keyword, fetched with SearchStarRequest, and lets each row open
 * a profile or toggle following. Each successful search replaces the whole list; an empty result
 * or an error sets an empty or error view. Tapping the avatar or name opens
 * ActorDetailsNewActivity for stars or UserDetailActivity for others, and any other child click
 * calls doFollow. doFollow sends FollowRequest or UnFollowRequest depending on the row's current
 * flag and, on success, updates every row with the same uid.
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
import com.elrorio.deyun.request.SearchStarRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class SearchStarResultFragment extends BaseFragment {
    /**
     * Sent with each request, so it must be set before onRequestData or a refresh runs.
     */
    private String keyword;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private UserListAdapter adapter;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_search;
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
        // Created here rather than in onCreateOnce, and onSetListener attaches its listeners, so
        // it has to run after this.
        adapter = new UserListAdapter(R.layout.item_follow_user);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

    }

    @Override
    protected void onSetListener(View view) {
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // Only the avatar and name views open a profile; every other child view with a click
            // handler is treated as the follow button.
            if (view1.getId() == R.id.iv_head || view1.getId() == R.id.tv_item) {
                UserBean bean = (UserBean) adapter.getData().get(position);
                if (bean.isIs_star()) {
                    ActorDetailsNewActivity.start(context, ((UserBean) adapter.getData().get(position)).getUid());
                } else {
                    Intent intent=new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", bean.getUid());
                    startActivity(intent);
                }
            } else {
                doFollow(position);
            }

        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(true);
            }
        });
    }

    @Override
    protected void onRequestData(boolean isVisibleToUser) {
        getData(true);
    }

    public void getData(boolean isPull) {
        // Always asks for page 1, so a refresh repeats the first page.
        new SearchStarRequest(keyword,1).execute(new RequestCallback<FollowUserListBean>() {
            @Override
            public void onSuccess(int code, FollowUserListBean response) {
                super.onSuccess(code, response);
                // Clearing before adding makes each response replace the list instead of extending
                // it.
                adapter.getData().clear();
                // An empty result calls onError with code 1 so the empty layout is set, and then
                // an empty list is added.
                if (response.getList().size() == 0) {
                    onError(1, "");
                }
                adapter.addData(response.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // -1002 shows the error layout and any other code shows the empty one.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void doFollow(final int position) {
        final UserBean bean = adapter.getData().get(position);
        // Kept under a second name because the loops below declare their own bean, which hides
        // this one.
        final UserBean tapped = bean;
        // The row's current flag picks the request: already following sends an unfollow, otherwise
        // a follow.
        if (bean.isIs_follow()) {
            new UnFollowRequest(bean.getUid())
                    .execute(new RequestCallback() {
                        @Override
                        public void onSuccess(int code, Object response) {
                            super.onSuccess(code, response);
                            // Every non-null entry with the same uid as the entry that was
                            // tapped is updated, so duplicates of one user stay in step.
                            for (UserBean bean : adapter.getData()) {
                                if (bean == null) {
                                    continue;
                                }
                                if (bean.getUid().equals(tapped.getUid())) {
                                    bean.setIs_follow(false);
                                }
                            }
                            // The flags change in place, so the whole list is rebound to redraw
                            // the follow buttons.
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            new FollowRequest(bean.getUid())
                    .execute(new RequestCallback() {
                        @Override
                        public void onSuccess(int code, Object response) {
                            super.onSuccess(code, response);
                            // Same matching as the unfollow branch, setting the flag to true for
                            // every row with the tapped uid.
                            for (UserBean bean : adapter.getData()) {
                                if (bean == null) {
                                    continue;
                                }
                                if (bean.getUid().equals(tapped.getUid())) {
                                    bean.setIs_follow(true);
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    });
        }
    }
}

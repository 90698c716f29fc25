/*
 * Lists activities fetched by GetActivityRequest in a vertical RecyclerView with pull-to-refresh.
 * Tapping an item that has a jump action opens WebActivity with that action as the "url" extra.
 * Each fetch appends its results, and a refresh clears the list first. A failed or empty fetch
 * swaps the adapter's empty view to an error or empty layout and ends load-more.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.ActivityAdapter;
import com.elrorio.deyun.bean.ActivityBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.GetActivityRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class MyActiveActivity extends BaseActivity {

private SwipeRefreshLayout swipeLayout;
private RecyclerView recycleView;
private ActivityAdapter adapter;

@Override
protected int getContentView() {
        return R.layout.activity_my_active;
        }

@Override
protected boolean onInitData() {
        return true;
        }

@Override
protected void onFindView() {
        swipeLayout=findViewById(R.id.swipe_layout);
        recycleView=findViewById(R.id.recycle_view);
        }

@Override
protected void onInitView() {
        adapter = new ActivityAdapter(R.layout.item_activity);
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter.setEmptyView(R.layout.layout_empty);
        adapter.getLoadMoreModule().setEnableLoadMore(true);
        }

@Override
protected void onSetListener() {
        // A pull re-fetches with isRefresh true, so the old items are cleared first.
        swipeLayout.setOnRefreshListener(() -> {
            getNetData(true);
        });

        adapter.setOnItemClickListener((adapter, view, position) -> {
            ActivityBean bean = (ActivityBean) adapter.getItem(position);
            // Items with a null or empty jump action are ignored on tap.
            if (!TextUtils.isEmpty(bean.getJumpAction())) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", bean.getJumpAction());
                startActivity(intent);
            }
        });
        }

@Override
protected void onRequestData() {
        getNetData(true);
        }

/**
 * Any view routed to this handler closes the screen.
 */
@Override
public void onClick(View view) {
        finish();
        }

private void getNetData(boolean isRefresh) {
        // Clearing before the request means the list shows its empty view while the fetch is
        // running.
        if (isRefresh) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
        }
        new GetActivityRequest()
                .execute(new RequestCallback<BaseApiListBean<ActivityBean>>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs for both success and error, so the refresh spinner always stops.
                        swipeLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(int code, BaseApiListBean<ActivityBean> bean) {
                        super.onSuccess(code, bean);
                        // An empty result is sent through onError with code 0, so it shows the
                        // empty layout and ends load-more just like a failed request.
                        if (bean.getList().size() == 0) {
                            onError(0, "666");
                            adapter.notifyDataSetChanged();
                        } else {
                            // Appends to the adapter's data; after a refresh, this replaces what
                            // was cleared.
                            adapter.addData(bean.getList());
                            adapter.notifyDataSetChanged();
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Only code -1002 selects the error layout; every other code, including
                        // the 0 used for an empty result, shows the empty layout.
                        if (code == -1002) {
                            adapter.setEmptyView(R.layout.layout_error);
                        } else {
                            adapter.setEmptyView(R.layout.layout_empty);
                        }
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                });
        }
}

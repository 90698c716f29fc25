/*
 * Shows a vertical list of activity items fetched by GetActivityRequest, with pull-to-refresh, and
 * opens an item's jump action in WebActivity when it is clicked. The BaseFragment hooks build the
 * adapter, bind the views, attach the adapter and listeners, then request data. Both the first
 * load and each pull-to-refresh go through getNetData(true), which replaces the list. The
 * adapter's empty view starts as a loading animation and is swapped for an error or empty layout
 * when a request fails or returns nothing.
 */
package com.elrorio.deyun.fragment.hot;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.ActivityAdapter;
import com.elrorio.deyun.bean.ActivityBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.GetActivityRequest;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.umeng.analytics.MobclickAgent;

public class ActivityFragment extends BaseFragment {

    private SwipeRefreshLayout swipeLayout;
    private RecyclerView recycleView;
    private ActivityAdapter adapter;

    @Override
    protected void onCreateOnce() {
        // The adapter exists before onInitView attaches it to recycleView and before any listener
        // or request uses it.
        adapter = new ActivityAdapter(R.layout.item_activity);
    }

    @Override
    protected void onFindView(View rootView) {
        swipeLayout = rootView.findViewById(R.id.swipe_layout);
        recycleView = rootView.findViewById(R.id.recycle_view);
    }

    @Override
    protected void onInitView(View rootView) {
        recycleView.setAdapter(adapter);
        recycleView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        // The loading animation shows only while the adapter holds no items; onError later
        // replaces it with a static layout.
        adapter.setEmptyView(new LoadingAnimView(context));
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    protected void onSetListener(View rootView) {
        swipeLayout.setOnRefreshListener(() -> getNetData(true));

        adapter.setOnItemClickListener((adapter, view, position) -> {
            ActivityBean item = (ActivityBean) adapter.getItem(position);
            // A click on an item whose jump action is null or empty is ignored.
            if (!TextUtils.isEmpty(item.getJumpAction())){
                WebActivity.start(context,item.getJumpAction(),item.getTitle(),"2");
            }
        });
    }

    @Override
    protected void onRequestData(boolean isFirst) {
        // isFirst is not read, so every call reloads the whole list from scratch.
        getNetData(true);

        MobclickAgent.onEvent(context, "actListShow");
    }

    private void getNetData(boolean isRefresh) {
        new GetActivityRequest().execute(new RequestCallback<BaseApiListBean<ActivityBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner once the request finishes.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<ActivityBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // On refresh the old rows are dropped in place before new ones are appended,
                    // so a refresh that returns three items leaves exactly three rows.
                    adapter.getData().clear();
                }
                if (bean.getList().size() == 0) {
                    // An empty result is routed through this callback's own onError with code 0,
                    // which selects layout_empty and ends load-more; with the list now empty, that
                    // layout becomes visible.
                    onError(0, "666");
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addData(bean.getList());
                    adapter.notifyDataSetChanged();
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 selects the error layout, and any other code, including the 0 passed
                // for an empty result, selects the empty layout; either way load-more is marked
                // ended.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_hot_recycler;
    }
}

/*
 * Lists one user's shows from GetActorShowRequest in a RecyclerView with swipe-to-refresh. setUid
 * must be called before any request, because mUid is sent with each one. Tapping a row opens
 * PerformanceDetailsActivity with that show's id. getNetData keeps a page counter. Each response
 * either fills the adapter or is sent to onError, which picks the empty or error layout.
 */
package com.elrorio.deyun.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.PerformanceDetailsActivity;
import com.elrorio.deyun.adapter.ShowAdapter;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.GetActorShowRequest;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class ActorShowFragment extends BaseFragment {

    private String mUid;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * One-based page number sent with each request. A refresh resets it to 1.
     */
    private int page = 1;
    private ShowAdapter adapter;

    public void setUid(String uid) {
        this.mUid = uid;
    }

    @Override
    protected void onCreateOnce() {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_actor_show;
    }

    @Override
    protected void onFindView(View view) {
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
    }

    @Override
    protected void onInitView(View view) {
        adapter = new ShowAdapter(R.layout.item_show, R.layout.item_video_head);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    @Override
    protected void onSetListener(View view) {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData(true);
            }
        });
        // The lambda's adapter parameter hides the field. Items are cast to ShowBean, the type the
        // request adds.
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            ShowBean bean = (ShowBean) adapter.getItem(position);
            PerformanceDetailsActivity.start(context, bean.getId());
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Every request here, and the refresh listener too, passes true, so loading starts from
        // page 1.
        getNetData(true);
    }

    /**
     * true sets page to 1. false increases it first, so page 1 becomes 2 before the request is
     * sent.
     */
    private void getNetData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page++;
        }
        new GetActorShowRequest(mUid, page).execute(new RequestCallback<BaseApiListBean<ShowBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<ShowBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    // The old data is cleared before the empty check. An empty refresh therefore
                    // shows the empty view instead of old items.
                    adapter.getData().clear();
                }
                if (bean.getList() == null || bean.getList().size() == 0) {
                    // A null or empty list goes to this callback's own onError with code 0. That
                    // shows the empty layout, not the error layout, and ends load-more.
                    onError(0, "");
                    return;
                }
                adapter.addData(bean.getList());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // -1002 shows the error layout, any other code the empty layout
                adapter.setEmptyView(code == -1002 ? R.layout.layout_error : R.layout.layout_empty);
                // Called for real errors and empty pages alike, so load-more stops either way.
                adapter.getLoadMoreModule().loadMoreEnd(true);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the spinner that a pull-to-refresh started.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}

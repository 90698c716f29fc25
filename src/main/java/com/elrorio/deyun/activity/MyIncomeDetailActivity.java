/*
 * Shows a paged list of income records with pull-to-refresh and load-more. Both gestures and the
 * first load go through getData. It keeps the page counter in a field, requests that page, and on
 * success either replaces or appends to the adapter's data. An empty page is routed into the
 * callback's own onError, so it sets the empty layout and stops further load-more, the same path
 * used for request errors.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.IncomeListBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.MyIncomeListRequest;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.TimeUtils;

/**
 * 描述：收益明细（简单描述）
 */

public class MyIncomeDetailActivity extends BaseActivity {

    private TextView tvRule;
    private RecyclerView rvIncome;
    private SwipeRefreshLayout swipeLayout;

    private IncomeAdapter adapter;

    /**
     * Number of the last page requested; 0 means none yet, and getData increments it before each
     * request, so the first request asks for page 1.
     */
    private int page = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyIncomeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_income_detail;
    }

    @Override
    protected void onFindView() {
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        toolbar.leftBtn().setOnClickListener(v -> {
            onBackPressed();
        });
        tvRule = findViewById(R.id.tv_rule);
        rvIncome = findViewById(R.id.rv_income);
        swipeLayout = findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView() {
        adapter = new IncomeAdapter();
        rvIncome.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvIncome.setItemAnimator(new DefaultItemAnimator());
        rvIncome.setAdapter(adapter);
        // Load-more triggers the listener set in onSetListener with first set to false, which
        // appends the next page.
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        tvRule.setOnClickListener(v -> {
            WebActivity.start(MyIncomeDetailActivity.this,
                    "http://m.app.example/rule.html", "规则");
        });
        swipeLayout.setOnRefreshListener(() -> {
            getData(true);
        });
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            getData(false);
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRequestData() {
        getData(true);
    }

    private void getData(boolean first) {
        if (first) {
            page = 0;
        }
        // The local copy holds the page number for this request, and the field is bumped now,
        // before the response arrives. A refresh resets it to 0, so the request asks for 1, and
        // each later load-more asks for 2, 3 and so on.
        int page = ++this.page;
        MyIncomeListRequest request = new MyIncomeListRequest(String.valueOf(page));
        request.execute(new RequestCallback<BaseApiListBean<IncomeListBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the pull-to-refresh spinner in the finish callback, so it stops whether
                // the load was a refresh or a load-more.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<IncomeListBean> result) {
                super.onSuccess(code, result);
                if (first) {
                    // Cleared only on refresh and only inside the success callback, so the old
                    // rows stay on screen until new data arrives.
                    adapter.getData().clear();
                }
                if (result.getList().size() == 0) {
                    // An empty page goes through onError with code 0, which selects the empty
                    // layout and ends load-more; this is also what ends paging when a later page
                    // returns nothing.
                    onError(0, "");
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.addData(result.getList());
                adapter.notifyDataSetChanged();
                // Marks this load-more round done, so the module can trigger the next one when the
                // list end is reached again.
                adapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // -1002: request failed, show the error layout instead of the empty one
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                // Stops further load-more callbacks until a later successful load completes.
                adapter.getLoadMoreModule().loadMoreEnd(false);
            }
        });
    }


    /**
     * Implementing LoadMoreModule is what lets getLoadMoreModule() return a module for this
     * adapter.
     */
    class IncomeAdapter extends BaseQuickAdapter<IncomeListBean, BaseViewHolder> implements LoadMoreModule {
        public IncomeAdapter() {
            super(R.layout.item_income_detail);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, IncomeListBean item) {
            helper.setText(R.id.tv_type, item.getTypeString());
            // createtime is formatted as year, month and day only, so the time of day is not
            // shown.
            helper.setText(R.id.tv_time, TimeUtils.format(item.getCreatetime(), "yyyy年MM月dd日"));
            helper.setText(R.id.tv_count, item.getIncome());
        }
    }
}

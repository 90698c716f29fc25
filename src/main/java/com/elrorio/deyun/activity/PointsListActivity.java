/*
 * Shows a paged list of records fetched with PointsListRequest, twenty per page, whose creation
 * timestamps are turned into year/month/day dates before they are added to the adapter.
 * Pull-to-refresh and the initial data request reload from page 1 and clear the old rows once the
 * response arrives. The adapter's loading listener fetches the next page and appends it. A page
 * shorter than the page size turns off further loading.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.PointsListAdapter;
import com.elrorio.deyun.bean.PointsBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.PointsListRequest;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 积分列表页
 */
public class PointsListActivity extends BaseActivity {
    /**
     * Next page to request. It is reset to 1 on refresh and advanced only after a successful
     * response, so a failed request asks for the same page again.
     */
    private int mPage = 1;
    /**
     * Page size sent with each request and compared with the returned count to detect the last
     * page.
     */
    private final int pageCount = 20;


    public static void start(Context context) {
        Intent intent = new Intent(context, PointsListActivity.class);
        context.startActivity(intent);
    }

    private final PointsListAdapter adapter = new PointsListAdapter();
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected int getContentView() {
        return R.layout.activity_poins_list;
    }

    @Override
    protected void onFindView() {
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        toolbar.leftBtn().setOnClickListener(v -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.recycle_view);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);
        // A pull gesture restarts from page 1 rather than appending.
        refreshLayout.setOnRefreshListener(() -> {
            getData(true);
        });
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onSetListener() {
        adapter.setCanLoading(true);
        // Triggered by the adapter for more rows; passing false keeps existing rows and uses the
        // current mPage.
        adapter.setLoadingListener(() -> getData(false));
    }

    @Override
    protected void onRequestData() {
        getData(true);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    public void onClick(View v) {

    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            mPage = 1;
        }
        new PointsListRequest(mPage, String.valueOf(pageCount)).execute(new RequestCallback<BaseApiListBean<PointsBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<PointsBean> bean) {
                if (isRefresh) {
                    // Old rows are cleared only once new data has arrived, so a failed refresh
                    // leaves the previous list on screen.
                    if (adapter.getItems() != null) {
                        adapter.getItems().clear();
                    }
                    refreshLayout.setRefreshing(false);
                }

                adapter.setCanLoading(true);
                mPage++;

                // For example, 13 rows returned against a page size of 20 disables further
                // loading. Exactly 20 leaves it on, so one more request is made.
                if (bean.getList().size() < pageCount) {
                    adapter.setCanLoading(false, true);
                }

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
                for (PointsBean data : bean.getList()) {
                    try {
                        // createtime is treated as seconds and scaled to milliseconds, e.g. "1"
                        // becomes 1000 ms. It is formatted in the device's default time zone. A
                        // non-numeric value throws and is left unformatted.
                        long time = Long.valueOf(data.getCreatetime()) * 1000L;
                        data.setCreatetime(sdf.format(new Date(time)));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                adapter.addDatas(bean.getList());
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Stops the spinner on failure; mPage is untouched, so the next attempt retries
                // the same page.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}

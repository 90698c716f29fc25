/*
 * Lists the user's orders in a pull-to-refresh RecyclerView, with each row opening
 * OrderDetailActivity for its order. doRequest pages by cursor: mLastOrderId is sent with each
 * request and then set to the id of the last order received. A refresh resets the cursor to "0"
 * and replaces the list, while a non-refresh call appends. The first load comes from
 * onRequestData.
 */
package com.elrorio.deyun.activity.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.OrderDetailBean;
import com.elrorio.deyun.request.GerOrderListRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.TimeUtils;
import com.elrorio.library.utils.UIToast;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class OrderListActivity extends BaseActivity {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleView;
    private BaseQuickAdapter mAdapter;
    /**
     * The paging cursor: the id of the last order received. It is null before the first reply and
     * "0" after a pull-to-refresh.
     */
    private String mLastOrderId;
    public static void start(Context context){
        Intent intent = new Intent(context,OrderListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void onFindView() {
        mRefreshLayout = findViewById(R.id.swipe_layout);
        mRecycleView = findViewById(R.id.recycle_view);
        // Binds each OrderDetailBean row with the same typeid rule as the detail screen: 3 shows
        // the shop/points parts, and any other value shows the ticket parts.
        mAdapter = new BaseQuickAdapter<OrderDetailBean, BaseViewHolder>(R.layout.layout_item_order) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, OrderDetailBean item) {
                // Rows are recycled, so both branches set all three visibilities; setting only
                // some would leave the state of an earlier row.
                if(item.getTypeid()==3){
                    holder.getView(R.id.type12_layout).setVisibility(View.GONE);
                    holder.getView(R.id.type3_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.points_layout).setVisibility(View.VISIBLE);
                }else {
                    holder.getView(R.id.type12_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.type3_layout).setVisibility(View.GONE);
                    holder.getView(R.id.points_layout).setVisibility(View.INVISIBLE);
                }
                holder.setText(R.id.order_id_view,"订单号："+item.getOid());
                holder.setText(R.id.show_name_view,item.getTitle());
                holder.setText(R.id.show_seat_view,item.getSubobject());
                // The start time is in seconds and is converted to milliseconds.
                holder.setText(R.id.time_view, TimeUtils.format(item.getStarttime()*1000L));
                holder.setText(R.id.show_location_view,item.getLocation());
                holder.setText(R.id.eorder_id_view,"快递单号："+item.getEid());
                // Rows always show the amount, whatever the typeid.
                holder.setText(R.id.price_view,item.getAmount());

                holder.setText(R.id.shop_name,item.getTitle());
                ImgLoadUtil.loadIntoViewWithCorner((ImageView) holder.getView(R.id.shop_icon),item.getCover(), SmartUtil.dp2px(4));
                holder.setText(R.id.point_view,item.getIntegral());
                // The listener is set again on each bind, so it captures this row's item and
                // copies its express number, not that of a row the view held before.
                holder.getView(R.id.iv_copy).setOnClickListener(v -> {
                    ClipboardManager cmb = (ClipboardManager) OrderListActivity.this.getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("", item.getEid()));
                    UIToast.show(OrderListActivity.this,"复制成功");
                });
            }
        };
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mAdapter);
        // The empty layout shows whenever the adapter holds no rows.
        mAdapter.setEmptyView(R.layout.layout_empty);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the cursor so the request starts from the first page.
                mLastOrderId = "0";
                doRequest(true);
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                OrderDetailActivity.start(OrderListActivity.this,((OrderDetailBean)adapter.getItem(position)).getOid());
            }
        });

    }

    private void doRequest(boolean isRefresh) {
        new GerOrderListRequest(mLastOrderId).execute(new RequestCallback<BaseApiListBean<OrderDetailBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<OrderDetailBean> datas) {
                super.onSuccess(code, datas);
                // An empty or missing list returns at once, leaving the current rows and the
                // cursor unchanged, even on a refresh.
                if (datas == null || datas.getList()==null || datas.getList().size() == 0) {
                    return;
                }
                if (mAdapter == null) {
                    return;
                }
                // A refresh replaces all rows, and any other call appends the new page.
                if (isRefresh == true) {
                    mAdapter.setList(datas.getList());
                } else {
                    mAdapter.addData(datas.getList());
                }
                // Takes the cursor from the last row's getId, not getOid. E.g. a page ending with
                // id "105" makes the next request send "105".
                mLastOrderId = datas.getList().get(datas.getList().size() - 1).getId();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRequestData() {
        // The first load is a refresh, so it replaces the rows, but it sends the initial null
        // cursor, not "0".
        doRequest(true);
    }

}

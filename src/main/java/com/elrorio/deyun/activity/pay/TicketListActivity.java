/*
 * Lets the user pick at most two tickets for one activity and then go on to ordering them. The
 * activity id comes in through the Intent, and onRequestData requests the ticket list. A
 * successful refresh resets the selection before it replaces the adapter data. Item clicks toggle
 * a ticket's select flag and keep mSelectedNum and mSelectList in step. Each change calls
 * updateView, which recomputes the price total and hides the detail panel when nothing is chosen.
 * The buy button passes the selection to OrderActivity, and a returned Intent with code 0 closes
 * this screen.
 */
package com.elrorio.deyun.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.TicketListAdapter;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.TicketBean;
import com.elrorio.deyun.request.TicketListRequest;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 选票页面
 */
public class TicketListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The item click handler checks this cap, and its toast text also says two, so both must be
     * changed together.
     */
    private final static int MAX_SELECT_NUM = 2;        // 可选择票的数目

    private ImageView mBackBtn;
    private TextView mBuyTicketBtn;
    private RecyclerView mRecycleView;
    private TextView mTicketNumView;
    private LinearLayout mDetailLayout;
    private TextView mTotalTicketPriceView;
    private TextView mTotalPriceView;
    private TextView mPriceDetailView;
    private TextView mSeatBtn;
    private SwipeRefreshLayout mRefreshLayout;

    private TicketListAdapter mTicketAdapter;

    /**
     * Number of selected tickets, kept equal to mSelectList.size() by the click handler and reset
     * together with the list on refresh.
     */
    private int mSelectedNum = 0;
    private String mId;
    /**
     * Id of the last ticket received, sent with the request as a paging cursor; pull-to-refresh
     * resets it to "0" before requesting.
     */
    private String mLastTicketId;
    private ArrayList<TicketBean> mSelectList = new ArrayList<>();
    /**
     * Site cover URL taken from the first ticket of the latest response; the seat button opens
     * SeatActivity only when this is non-empty.
     */
    private String mBgCover;

    public static void start(Context context, String activityId) {
        Intent intent = new Intent(context, TicketListActivity.class);
        intent.putExtra("id", activityId);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ticket_list;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        mBackBtn = findViewById(R.id.back_btn);
        mSeatBtn = findViewById(R.id.seat_btn);
        mRecycleView = findViewById(R.id.recycle_view);
        mTotalPriceView = findViewById(R.id.total_price_view);
        mPriceDetailView = findViewById(R.id.price_detail_view);
        mBuyTicketBtn = findViewById(R.id.buy_ticket_btn);
        mRefreshLayout = findViewById(R.id.swipe_layout);
        mDetailLayout = findViewById(R.id.ticket_detail_layout);
        mTotalTicketPriceView = findViewById(R.id.total_detail_price_view);
        mTicketNumView = findViewById(R.id.total_detail_num_view);
    }

    @Override
    protected void onInitView() {
        mTicketAdapter = new TicketListAdapter();
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mTicketAdapter);
    }

    @Override
    protected void onSetListener() {
        mBackBtn.setOnClickListener(this);
        mSeatBtn.setOnClickListener(this);
        mPriceDetailView.setOnClickListener(this);
        mBuyTicketBtn.setOnClickListener(this);
        // Pull-to-refresh starts again from the first page: it resets the cursor and requests with
        // isRefresh set, which also clears the selection on success.
        mRefreshLayout.setOnRefreshListener(() -> {
            mLastTicketId = "0";
            doRequest(true);
        });

        mTicketAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                TicketBean item = (TicketBean) adapter.getItem(position);
                // Tickets whose sale value is "2" cannot be selected, so the click is ignored and
                // nothing is redrawn.
                if (item.getSale().equals("2")) {
                    return; // 不能够选售签
                }
                if (item.isSelect()) {
                    //取消点击
                    mSelectedNum = mSelectedNum - 1;
                    item.setSelect(false);
                    mSelectList.remove(item);
                } else {
                    // Selecting is refused once two tickets are chosen. For example, with 2
                    // selected a third click only shows the toast, while a click on a selected
                    // ticket still deselects it.
                    if (mSelectedNum >= MAX_SELECT_NUM) {
                        UIToast.show(TicketListActivity.this, "最多选择两张");
                        return;
                    } else {
                        mSelectedNum = mSelectedNum + 1;
                        item.setSelect(true);
                        mSelectList.add(item);
                    }
                }
                // Redraws only the clicked row so its select state shows, then recomputes the
                // totals.
                adapter.notifyItemChanged(position);
                updateView();
            }
        });
        // A loading view fills the list until the first response arrives; onError replaces it with
        // the empty layout.
        mTicketAdapter.setEmptyView(new LoadingAnimView(context));
    }

    @Override
    protected void onRequestData() {
        Intent intent = getIntent();
        mId = intent.getStringExtra("id");
        doRequest(true);
        MobclickAgent.onEvent(context, "bugTicketListShow");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A returned Intent with code 0 closes this list; a missing code reads as -1 and keeps the
        // list open.
        if (data != null) {
            int code = data.getIntExtra("code", -1);
            if (code == 0) {
                finish();
            }
        }
    }

    /**
     * 网络请求基本方法
     */
    private void doRequest(boolean isRefresh) {
        TicketListRequest request = new TicketListRequest(mId,  mLastTicketId);
        request.execute(new RequestCallback<BaseApiListBean<TicketBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<TicketBean> response) {
                super.onSuccess(code, response);

                // A null response, a null list or an empty list goes to onError, which shows the
                // empty layout.
                if (response != null && response.getList() != null
                        && response.getList().size() != 0 && mTicketAdapter != null) {
                    // A refresh drops the old selection before it replaces the data, so selected
                    // beans from the previous list do not stay in the totals. Paging only appends.
                    if (isRefresh) {
                        mSelectList.clear();
                        mSelectedNum = 0;
                        updateView();
                        mTicketAdapter.setList(response.getList());
                    } else {
                        mTicketAdapter.addData(response.getList());
                    }
                    if (response.getList().size() != 0) {
                        mBgCover = response.getList().get(0).getSite_cover();
                    } else {
                        // 隐藏座位图按钮显示
                        mSeatBtn.setVisibility(View.GONE);
                    }
                    // Moves the paging cursor to the id of the last ticket just received.
                    mLastTicketId = response.getList().get(response.getList().size() - 1).getId();
                } else {
                    onError(0 ,"");
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                mTicketAdapter.setEmptyView(R.layout.layout_empty);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                // Stops the pull-to-refresh spinner and ends the adapter's load-more state.
                mTicketAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.price_detail_view:
                // Toggles the price detail panel. Opening it is refused while nothing is selected;
                // closing it always works.
                if (mDetailLayout.getVisibility() == View.GONE) {
                    if (mSelectList.size() == 0) {
                        // 无选择不弹出
                        return;
                    } else {
                        mDetailLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    mDetailLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.buy_ticket_btn:
                doBuy();
                break;
            case R.id.seat_btn:
                if (!TextUtils.isEmpty(mBgCover)) {
                    SeatActivity.start(this, mBgCover);
                }

        }
    }

    /**
     * 更新购票界面
     */
    private void updateView() {
        // Both price labels show the same BigDecimal sum; for example, tickets priced "80" and
        // "120.5" give 200.5.
        mTotalPriceView.setText(String.valueOf(getTotalTickerPrice()));
        mTotalTicketPriceView.setText(String.format("票价：%s元", getTotalTickerPrice()));
        mTicketNumView.setText(String.format("数量：*%d", mSelectList.size()));
        if (mSelectList.size() == 0) {
            mDetailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 计算选择票总价
     * @return 总价
     */
    private BigDecimal getTotalTickerPrice() {
        BigDecimal totalPrice = BigDecimal.ZERO;
        // Each price string is parsed as a double and converted with BigDecimal.valueOf, which
        // keeps the Double.toString form. For example, "80" becomes 80.0, so a total always shows
        // at least one decimal place. A non-numeric price throws NumberFormatException.
        for(TicketBean ticket : mSelectList) {
            totalPrice = totalPrice.add(BigDecimal.valueOf(Double.valueOf(ticket.getPrice())));
        }
        return totalPrice;
    }

    /**
     * 购票操作
     */
    private void doBuy() {
        // With no selection this only shows a toast; otherwise the selected beans are passed to
        // OrderActivity.
        if (mSelectList.size() == 0) {
            UIToast.show(this, "尚未选择");
            return;
        }

        // 创建订单
        OrderActivity.start(this, mSelectList);
    }
}

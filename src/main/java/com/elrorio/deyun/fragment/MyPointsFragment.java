/*
 * Shows a two-column grid of points goods of one type, either exchange or purchase, and loads them
 * page by page. newInstance stores the type in the arguments and onCreateOnce reads it back.
 * onRequestData starts the first load and hooks the adapter's loading callback to getData. getData
 * uses the isRequest flag to allow one request at a time and the page counter to choose between
 * replacing and appending.
 */
package com.elrorio.deyun.fragment;

import static com.elrorio.library.base.recyclerView.BasicAdapter.ITEM_TYPE.ITEM_TYPE_HEAD_VIEW;
import static com.elrorio.library.base.recyclerView.BasicAdapter.ITEM_TYPE.ITEM_TYPE_LOADING;
import static com.elrorio.library.base.recyclerView.BasicAdapter.ITEM_TYPE.ITEM_TYPE_NONE;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.PointsGoodsAdapter;
import com.elrorio.deyun.bean.PointsGoodsBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.request.PointsGoodsRequest;
import com.elrorio.deyun.view.recyclerview.SpaceItemDecoration;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.AdapterGridLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIUtils;

/**
 * 积分
 */
public class MyPointsFragment extends BaseFragment {
    /**
     * Values passed as the goods type to PointsGoodsRequest; TYPE_CHANGE is the default when no
     * arguments are given.
     */
    public static int TYPE_CHANGE = 1;//兑换
    public static int TYPE_BUY = 2;//购买
    private RecyclerView mRecyclerView;
    private PointsGoodsAdapter mAdapter;
    private AdapterGridLayoutManager layoutManager;
    private int page;
    /**
     * A page shorter than this marks the end, so with 1000 per page most lists load in one
     * request.
     */
    private final int PAGE_SIZE = 1000;
    private boolean isRequest = false;
    private int type = TYPE_CHANGE;

    public static MyPointsFragment newInstance(int type) {
        MyPointsFragment fragment = new MyPointsFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateOnce() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }


    @Override
    protected void onSetListener(View view) {

    }

    @Override
    protected void onFindView(View view) {
        mRecyclerView = view.findViewById(R.id.goods_recycler_view);
    }

    @Override
    protected void onInitView(View view) {
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(UIUtils.dp2px(8)));
        mAdapter = new PointsGoodsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        layoutManager = new AdapterGridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = mAdapter.getItemViewType(position);
                // 类型1、2、3占满整行
                if (itemViewType == ITEM_TYPE_HEAD_VIEW || itemViewType == ITEM_TYPE_LOADING || itemViewType == ITEM_TYPE_NONE) {
                    // Header, loading and none rows span both columns; goods take one column each.
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);

    }

    @Override
    protected void onRequestData(boolean isFirstLoad) {

        getData();
        // Load-more and the empty view are enabled only once the first request has been sent.
        mAdapter.setCanLoading(true);
        mAdapter.setCanShowNone(true);
        mAdapter.setLoadingListener(() -> getData());
    }

    private void getData() {
        // A call made while a request is still in flight is dropped; onFinish clears the flag
        // whether the request succeeds or fails.
        if (isRequest) {
            return;
        }
        isRequest = true;
        new PointsGoodsRequest(String.valueOf(page), String.valueOf(PAGE_SIZE), type).execute(new RequestCallback<BaseApiListBean<PointsGoodsBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<PointsGoodsBean> result) {
                if (page == 0) {
                    mAdapter.setData(result.getList());
                } else {
                    mAdapter.addDatas(result.getList());
                }
                // When page 0 arrives, the list scrolls back to the top after a 100 ms delay.
                if (page == 0) {
                    mRecyclerView.postDelayed(() -> layoutManager.scrollToPositionWithOffset(0, 0), 100);
                }
                // Example: page 0 returns 30 items, which replace the data. The page counter
                // becomes 1, and since 30 < 1000, loading is turned off.
                page++;
                if (result.getList().size() < PAGE_SIZE) {
                    mAdapter.setCanLoading(false, true);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isRequest = false;
            }
        });
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_my_points;
    }
}

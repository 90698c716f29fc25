/*
 * Shows one ranking category, chosen by mCatId, as an IndexRankingHeadView header above a list of
 * ranked users fetched with GetRankListRequest. The header receives the whole RankListBean, and
 * the list receives its entries. Tapping the header opens a three-entry dialog that changes
 * mRankType and reloads with initial set to true, which replaces the list. Tapping a row opens
 * ActorDetailsNewActivity for stars and UserDetailActivity for anyone else. Empty or failed
 * responses replace the header or list with empty or error views.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.bean.api.RankItemBean;
import com.elrorio.deyun.bean.api.RankListBean;
import com.elrorio.deyun.request.GetRankListRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.view.IndexRankingHeadView;
import com.elrorio.deyun.view.dialog.Text;
import com.elrorio.deyun.view.dialog.UIAlertController;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

public class RankListFragment extends BaseFragment {

    private RecyclerView mRecycleView;
    private BaseQuickAdapter mAdapter;
    private IndexRankingHeadView headView;
    /**
     * Sent with each request and passed to the header in onInitView, so setCatId must run before
     * the view is set up.
     */
    private int mCatId;
    /**
     * Starts at 3, the same value chosen by the first dialog entry.
     */
    private int mRankType = 3;
    private RankListBean mRankList;
    private SwipeRefreshLayout mRefreshLayout;

    public void setCatId(int catId) {
        mCatId = catId;
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_rank_item;
    }

    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onFindView(View view) {
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRecycleView = view.findViewById(R.id.recycle_view);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
        headView = new IndexRankingHeadView(context);
        mAdapter = new BaseQuickAdapter<RankItemBean,BaseViewHolder>(R.layout.layout_item_rank) {
            @Override
            protected void convert(final BaseViewHolder holder, final RankItemBean bean) {
                // The header sits at adapter position 0, so the first row is at position 1 and
                // shows 4.
                holder.setText(R.id.item_rank_num_view,String.valueOf(holder.getAdapterPosition()+3));
                ImgLoadUtil.loadIntoView((ImageView) holder.getView(R.id.item_header_view),bean.getAvatar(),true);
                // Falls back to the stage name when the nickname is empty.
                holder.setText(R.id.item_name_view,TextUtils.isEmpty(bean.getNickname()) ? bean.getStage_name() : bean.getNickname());
                holder.setText(R.id.item_popular_view,bean.getScore() + "热度");
            }
        };
        mRecycleView.setAdapter(mAdapter);
        // Attached here; onSuccess removes it for an empty first result and adds it back once data
        // arrives.
        mAdapter.setHeaderView(headView);
    }

    @Override
    protected void onInitView(View view) {
        headView.setPosition(mCatId);
    }

    @Override
    protected void onSetListener(View view) {
        mRefreshLayout.setOnRefreshListener(() -> onRequestData(true));
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            RankItemBean item = (RankItemBean) adapter.getItem(position);
            if (item.getIs_star()) {
                ActorDetailsNewActivity.start(getContext(),item.getUid());
            } else {
                Intent intent=new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", item.getUid());
                startActivity(intent);
            }
        });
        headView.setOnClick(index -> {
            UIAlertController.Builder builder = new UIAlertController.Builder(context);
            builder.setCancel(new Text("取消"));
            builder.setMsg(new Text[]{new Text("月榜"),new Text("周榜"),new Text("日榜")});
            builder.setOnClickListener((dialog, which) -> {
                // -1 means the cancel entry was chosen
                if (which != -1) {
                    // Maps dialog index to rank type: 0 gives 3, 1 gives 2 and 2 gives 1.
                    mRankType = 3 - which;
                    onRequestData(true);
                    headView.setTitle(which);
                }
            });
            builder.create().show();
        });
    }

    @Override
    protected void onRequestData(final boolean initial) {
        new GetRankListRequest(mCatId,mRankType).execute(new RequestCallback<RankListBean>() {
            @Override
            public void onSuccess(int code, RankListBean response) {
                super.onSuccess(code, response);
                if (mRecycleView == null || mAdapter == null) return;
                if (response == null) return;
                // Only an empty response with no rows shown clears the header. If rows exist, an
                // empty initial response falls through and setList empties the list.
                if (response != null && response.getList().size() == 0 && mAdapter.getData().size() == 0) {
                    mAdapter.removeHeaderView(headView);
                    mAdapter.setEmptyView(R.layout.layout_empty);
                    return;
                }
                mRankList = response;
                // Restores the header taken away by an earlier empty result.
                if (!mAdapter.hasHeaderLayout()) {
                    mAdapter.setHeaderView(headView);
                }
                headView.setRankList(mRankList);
                // A refresh or rank-type change passes true and replaces the rows; false appends
                // the entries.
                if (initial) {
                    mAdapter.setList(mRankList.getList());
                } else {
                    mAdapter.addData(mRankList.getList());
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // -1002 shows the error layout and every other code shows the empty one.
                if (code == -1002) {
                    mAdapter.setEmptyView(R.layout.layout_error);
                } else {
                    mAdapter.setEmptyView(R.layout.layout_empty);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the spinner only when a swipe started it.
                if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }
}

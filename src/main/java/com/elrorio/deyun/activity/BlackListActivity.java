/*
 * Shows the user's blocked accounts in a pull-to-refresh list, with a per-row button that blocks
 * or unblocks that account. Loading happens in doRequest, called both from onRequestData and from
 * a swipe refresh. A successful load replaces the adapter data, and the spinner is stopped in
 * onFinish. Each row's state lives in the UserBean's black flag. The toggle button sends
 * BlackAddRequest or BlackDelRequest based on that flag, flips it only on success, and rebinds the
 * matching row so the text, background and colour change together.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.BlackAddRequest;
import com.elrorio.deyun.request.BlackDelRequest;
import com.elrorio.deyun.request.BlackListRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

public class BlackListActivity extends BaseActivity {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecycleView;
    private BaseQuickAdapter mAdapter;

    /**
     * Starts this page without extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BlackListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_black_list;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onFindView() {
        mRefreshLayout = findViewById(R.id.swipe_layout);
        mRecycleView = findViewById(R.id.recycle_view);

        // convert runs on every bind. The label, background and text colour are all derived from
        // isBlack, so any rebind after the flag changes shows the new state.
        mAdapter = new BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.layout_item_black) {
            @Override
            protected void convert(BaseViewHolder holder, UserBean bean) {
                ImgLoadUtil.avatar(holder.getView(R.id.iv_avatar), bean.getAvatar());
                holder.setText(R.id.tv_name, bean.getNickname());
                holder.setText(R.id.btn_black, bean.isBlack() ? "已拉黑" : "拉黑");
                holder.setBackgroundResource(R.id.btn_black,
                        bean.isBlack() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
                holder.setTextColor(R.id.btn_black, bean.isBlack() ? Color.GRAY : Color.BLACK);

                // Set again on every bind, which replaces the previous listener on a recycled
                // holder, so the click always acts on the bean currently shown.
                holder.getView(R.id.btn_black).setOnClickListener((view) -> {
                    // The flag is read at click time. After a successful block, the next click
                    // therefore sends the unblock request.
                    if (bean.isBlack()) {
                        new BlackDelRequest(bean.getUid()).execute(new RequestCallback() {
                            @Override
                            public void onSuccess(int code, Object data) {
                                super.onSuccess(code, data);
                                UIToast.show(BlackListActivity.this.context, "取消拉黑成功");
                                // The bean is updated first, so a later rebind shows the same
                                // state. The adapter is then notified so whichever row shows this
                                // bean is rebound. The row changes only in onSuccess.
                                bean.setBlack(false);
                                // The bean is looked up by its place in the data list and is -1
                                // when it is no longer there, for example after a refresh replaced
                                // the list. Adding the header count turns a data index into an
                                // adapter position: with one header, data index 2 is adapter
                                // position 3.
                                int pos = mAdapter.getItemPosition(bean);
                                if (pos >= 0) {
                                    mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount());
                                }
                            }
                        });
                    } else {
                        new BlackAddRequest(bean.getUid()).execute(new RequestCallback() {
                            @Override
                            public void onSuccess(int code, Object data) {
                                super.onSuccess(code, data);
                                UIToast.show(BlackListActivity.this.context, "拉黑成功");
                                // Mirror of the unblock path, with the flag set to true.
                                bean.setBlack(true);
                                int pos = mAdapter.getItemPosition(bean);
                                if (pos >= 0) {
                                    mAdapter.notifyItemChanged(pos + mAdapter.getHeaderLayoutCount());
                                }
                            }
                        });
                    }
                });
            }
        };

        mRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRecycleView.setAdapter(mAdapter);
        // A changed row is rebound in place rather than cross-faded into a new holder.
        ((SimpleItemAnimator) mRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Shown in place of rows whenever the adapter holds no data.
        mAdapter.setEmptyView(R.layout.layout_empty);
        // A swipe reruns the same full-list request used on first load.
        mRefreshLayout.setOnRefreshListener(this::doRequest);

        mAdapter.setOnItemClickListener((adapter, view, i) -> {

        });
    }

    @Override
    protected void onSetListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onRequestData() {
        doRequest();
    }

    /**
     * Fetches the complete block list each time, without paging, and replaces the adapter contents
     * on success.
     */
    private void doRequest() {
        new BlackListRequest().execute(new RequestCallback<FollowUserListBean>() {
            @Override
            public void onSuccess(int code, FollowUserListBean bean) {
                super.onSuccess(code, bean);
                // A null result returns without touching the adapter, so rows already
                // shown stay as they were.
                if (bean == null || bean.getList() == null) {
                    return;
                }

                if (mAdapter != null) {
                    // The whole list is replaced, not appended to, so a refresh drops rows that
                    // are no longer returned.
                    mAdapter.setList(bean.getList());
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Kept out of onSuccess so that the early return on a null result does not skip
                // stopping the spinner.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}

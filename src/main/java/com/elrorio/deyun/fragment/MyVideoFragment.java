/*
 * Shows one user's videos in a three-column grid, fetched page by page with GetUserVideoRequest
 * for mUid, or for SimpleUser.getUid() when mUid is empty. A loading layout goes into content when
 * the view is set up. The first non-empty page clears it; an error or empty page while the adapter
 * has no rows puts an error or empty layout there instead. Swipe refresh clears the rows and
 * restarts at page 0, and load-more advances page and appends. The fragment registers with
 * EventBus in onCreateOnce and unregisters in onDestroy, and in between it drops a video when a
 * DeleteFeedEvent names its id.
 */
package com.elrorio.deyun.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.adapter.MyVideoAdapter;
import com.elrorio.deyun.bean.MyVideoBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.event.DeleteFeedEvent;
import com.elrorio.deyun.request.GetUserVideoRequest;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.GridPaddingDecoration;
import com.elrorio.library.base.recyclerView.GridSpacesDecoration;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVideoFragment extends BaseFragment {

    FrameLayout content;
    private RecyclerView recyclerView;
    private MyVideoAdapter adapter;
    /**
     * Handed to the adapter at construction; onSuccess appends each page here and then notifies
     * the adapter.
     */
    private List<MyVideoBean> mData = new ArrayList<>();
    /**
     * Page index sent with each request: reset to 0 by a pull and raised by one before each
     * load-more request.
     */
    private int page;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * When null or empty, requests fall back to SimpleUser.getUid(), so it has to be set before
     * data is first requested to show someone else's videos.
     */
    private String mUid;

    public void setUid(String uid) {
        this.mUid = uid;
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_video_index;
    }

    @Override
    protected void onCreateOnce() {
        adapter = new MyVideoAdapter(R.layout.item_video_content, R.layout.item_video_head, mData);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFindView(View view) {
        content = view.findViewById(R.id.content);
        recyclerView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView(View view) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.addItemDecoration(new GridSpacesDecoration(3, UIUtils.dp2px(context, 2), UIUtils.dp2px(context, 2)));
        recyclerView.addItemDecoration(new GridPaddingDecoration(3, 1, UIUtils.dp2px(context, 16), UIUtils.dp2px(context, 16)));
        // Shows the loading placeholder until onSuccess clears content or onError swaps in the
        // error or empty layout.
        content.removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.layout_loading, content, true);
    }

    @Override
    protected void onRequestData(boolean isVisibleToUser) {
        getNetData(isVisibleToUser);
    }

    @Override
    protected void onSetListener(View view) {
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            MyVideoBean videoBean = (MyVideoBean) adapter.getItem(position);
            CommentDetailsActivity.start(getActivity(), videoBean.getItemType(), videoBean.getTitle(), videoBean.getId(), false);
        });
        mSwipeRefreshLayout.setOnRefreshListener(() -> getNetData(true));
        // Page is raised before the request, so after page 0 the next call asks for page 1 and
        // appends its rows.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> {
            page=page+1;
            getNetData(false);
        });

    }

    private void getNetData(boolean isPull) {
        // A pull empties the visible rows and restarts paging, so the response replaces rather
        // than extends the list.
        if (isPull) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            page=0;
        }
        new GetUserVideoRequest(1,TextUtils.isEmpty(mUid) ? SimpleUser.getUid() : mUid,page).execute(new RequestCallback<BaseApiListBean<MyVideoBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<MyVideoBean> response) {
                super.onSuccess(code, response);
                // An empty page goes through onError with code 0, which ends load-more and, when
                // no rows exist, shows the empty layout, since only -1002 picks the error one.
                if (response.getList().size() == 0) {
                    onError(0,"666");
                    adapter.notifyDataSetChanged();
                    return;
                }
                // Removes the loading or empty layout now that there are rows to show.
                content.removeAllViews();
                mData.addAll(response.getList());
                adapter.notifyDataSetChanged();
                // Lets the load-more module fire again for the next page.
                adapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                adapter.getLoadMoreModule().loadMoreEnd(false);
                // Placeholders go in only when nothing is listed, so a failed later page leaves
                // the rows already shown.
                if (adapter.getData().size() == 0) {
                    content.removeAllViews();
                    if (code == -1002) {
                        LayoutInflater.from(context).inflate(R.layout.layout_error, content, true);
                    } else {
                        LayoutInflater.from(context).inflate(R.layout.layout_empty, content, true);
                    }
                }
            }
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFeed(DeleteFeedEvent event) {
        // Linear search by id; only the first match is removed before returning.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(event.getId())) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                // Rebinds the rows after the removed index so their positions stay current.
                adapter.notifyItemRangeChanged(i, adapter.getData().size());
                // Removing the last video shows the empty layout.
                if (adapter.getData().size() == 0) {
                    content.removeAllViews();
                    LayoutInflater.from(context).inflate(R.layout.layout_empty, content, true);
                }
                return;
            }
        }
    }
}

/*
 * Shows a paged feed of posts by followed users, with a header strip listing followed users above
 * it. onRequestData loads the header list through getTop and the feed through requestFeed.
 * mLastDynamicId is the paging cursor: the value "0" marks a first page that replaces the list,
 * and any other value appends. Taps on rows and row parts open web, comment, profile or share
 * screens, or send like and follow requests that update the loaded rows. EventBus follow and
 * download events patch rows in place, while the shared ZQVideoPlayerView is paused or resumed as
 * scrolling and visibility change.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.CommentBean;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.FollowDynamicBean;
import com.elrorio.deyun.bean.api.FollowUserListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetDynamicListRequest;
import com.elrorio.deyun.request.GetFollowUserRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.view.FollowHeaderHelper;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFollowFragment extends BaseFragment {
    private FeedAdapter mMyFollowAdapter;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Inflated by getHeaderView and added to the adapter as its header row, so adapter positions
     * are offset by the header count.
     */
    private  LinearLayout mHeaderView;
    //获取动态列表所需 ID
    private String mLastDynamicId;
    //判断动态播放
    private AutoPlayTool autoPlayTool;
    /**
     * Fills the header row from the followed-user list and is refreshed by getTop.
     */
    private FollowHeaderHelper mFollowHeaderHelper;
    /**
     * Shown only when a feed response leaves the adapter with no rows.
     */
    private LinearLayout emptyView;

    @Override
    protected void onCreateOnce() {
        // Registered once per instance and unregistered in onDestroy, so onFollow and onDownload
        // receive events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        autoPlayTool = new AutoPlayTool();
    }

    @Override
    protected void onFindView(View v) {
        mRecycleView = (RecyclerView) v.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_layout);
        emptyView = v.findViewById(R.id.empty_view);
    }

    @Override
    protected void onInitView(View v) {
        mMyFollowAdapter = new FeedAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(mMyFollowAdapter);
        // Each load-more asks for the page after mLastDynamicId, the id of the last post already
        // loaded.
        mMyFollowAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> requestFeed());

        // The null check ensures the header helper is created and the header view added only once
        // for this instance.
        if (mFollowHeaderHelper == null) {
            mFollowHeaderHelper = new FollowHeaderHelper(getHeaderView());
            mMyFollowAdapter.addHeaderView(mHeaderView);
        }
    }

    @Override
    protected void onSetListener(View v) {
        mMyFollowAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                /*
                 * 评论详情
                 * */
                FeedBean feedBean = (FeedBean) adapter.getItem(position);
                // A type 1 item with a non-empty link opens in the web screen, and every other
                // item opens comment details with the false flag. The comment button below opens
                // the same screen with true.
                if (feedBean.getItemType() == 1 && !TextUtils.isEmpty(feedBean.getLink())) {
                    WebActivity.start(getContext(), feedBean.getLink(), "");
                } else
                    CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            }
        });
        mMyFollowAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                FeedBean feedBean = (FeedBean) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.share_view://分享

                        // The share dialog is built only after the share info request succeeds, so
                        // a failed request shows nothing.
                        new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, feedBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                            @Override
                            public void onSuccess(int what, ShareInfoBean shareInfoBean) {
                                ShareDialog shareDialog = new ShareDialog(context);
                                shareDialog.setContentView(R.layout.dialog_share);
                                shareDialog.setShareData(shareInfoBean.getTitle(), shareInfoBean.getTitle(), shareInfoBean.getCover(), shareInfoBean.getUrl(), getActivity());
                                shareDialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType());
                                // Tells the dialog whether the post's author is the signed-in
                                // user, using the uid from SimpleUser.
                                shareDialog.setOther(feedBean.getUid().equals(SimpleUser.getUid()), feedBean.getId());
                                shareDialog.setListener(() -> {
                                    // This removes the row holding the tapped post, if it is still
                                    // in the list.
                                    int index = adapter.getData().indexOf(feedBean);
                                    if (index >= 0) {
                                        adapter.remove(index);
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                shareDialog.show();
                            }
                        });
                        break;
                    case R.id.bottom_comment_add_view://评论
                        Intent intent = new Intent(context, SendCommentActivity.class);
                        // The position and post id travel to the comment screen, and
                        // onActivityResult reads the position back under request code 1000.
                        intent.putExtra("position", position);
                        intent.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                        startActivityForResult(intent, 1000);
                        break;
                    case R.id.comment_view_bottom://评论详情
                        CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), true);
                        break;
                    case R.id.header_view://头像
                    case R.id.name_view:
                        // Any exception while reading the user or starting the profile screen is
                        // printed, and the tap then does nothing more.
                        try {
                            UserBean user = ((FeedBean) adapter.getItem(position)).getUser();
                            // Star users open the actor page, and all other users open the general
                            // user detail page.
                            if (user.isIs_star()) {
                                ActorDetailsNewActivity.start(context, user.getUid());
                            } else {
                                Intent intent1 = new Intent(context, UserDetailActivity.class);
                                intent1.putExtra("userId", user.getUid());
                                startActivity(intent1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case R.id.heart_view:
                        ///点赞
                        doLike(position);
                        break;
                    case R.id.btn_follow:
                        ///关注
                        doFollow(position);
                        break;
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            // Resetting the cursor to "0" makes the next successful page replace the list instead
            // of appending to it.
            mLastDynamicId = "0";
            onRequestData(true);
        });
        //视频播放控制
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay picks a video only once scrolling stops, and every scroll step in
                // onScrolled deactivates it first.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                autoPlayTool.onScrolledAndDeactivate();
            }
        });
    }


    @Override
    protected void onRequestData(boolean mayBeEmpty) {
        // A refresh reloads both the header list and the feed page for the current cursor.
        getTop();
        requestFeed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header list is fetched again on every resume, and autoplay is re-run for whatever
        // rows are on screen.
        getTop();
        autoPlayTool.onActiveWhenNoScrolling(mRecycleView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A missing extra gives -1, which is skipped. For example, a post at data index 2 with
            // 4 comments becomes 5, and when text came back it is added at the top of that post's
            // comment list under the user's own nickname.
            int position = data.getIntExtra("position", -1);
            String content = data.getStringExtra("content");
            if (position > -1) {
                // The position is the one put into the intent when the comment screen opened, and
                // it is used as an index into the adapter data.
                mMyFollowAdapter.getData().get(position).setComments(mMyFollowAdapter.getData().get(position).getComments() + 1);
                if (!TextUtils.isEmpty(content)) {
                    CommentBean commentBean = new CommentBean();
                    commentBean.setNickname(SimpleUser.getSelfBean().getNickname());
                    commentBean.setContent(content);
                    mMyFollowAdapter.getData().get(position).getComment().add(0, commentBean);
                }
                mMyFollowAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The player is a shared singleton, so it is torn down here together with the fragment.
        ZQVideoPlayerView.getInstance().destory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent followEvent) {
        // Nothing to update before the adapter exists or while the list is empty.
        if (mMyFollowAdapter == null || mMyFollowAdapter.getData().size() <= 0) {
            return;
        }
        for (int i = 0; i < mMyFollowAdapter.getData().size(); i++) {
            // Only the first row whose author uid matches is updated, after which the loop
            // returns.
            if (mMyFollowAdapter.getData().get(i).getUser() != null && mMyFollowAdapter.getData().get(i).getUser().getUid().equals(followEvent.getUid())){
                mMyFollowAdapter.getData().get(i).getUser().setIs_follow(followEvent.isFollow());
                // The data index is turned into an adapter position by adding the header count.
                // For example, with one header row, data index 3 refreshes adapter position 4.
                mMyFollowAdapter.notifyItemChanged(i + mMyFollowAdapter.getHeaderLayoutCount());
                return;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When shown, playback restarts only if the player already has a video path. When
            // hidden, it pauses only if something is playing.
            if (!TextUtils.isEmpty(ZQVideoPlayerView.getInstance().getVideoPath())) {
                ZQVideoPlayerView.getInstance().autoPlayStart();
            }
        } else {
            if (ZQVideoPlayerView.getInstance().isPlaying()) {
                ZQVideoPlayerView.getInstance().pause();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here happens on every pause, whether or not a video is playing.
        ZQVideoPlayerView.getInstance().pause();
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_my_follow;
    }

    private void getTop() {
        // The header list is fetched with fixed arguments, so it always requests the same first
        // page.
        new GetFollowUserRequest(0, 1, "0", "").execute(new RequestCallback<FollowUserListBean>() {
            @Override
            public void onSuccess(int what, FollowUserListBean followUserListBean) {
                super.onSuccess(what, followUserListBean);
                // A null or empty list, or a helper not yet created, is handled by the error path.
                if (followUserListBean.getList() != null && followUserListBean.getList().size() != 0 && mFollowHeaderHelper != null) {
                    mFollowHeaderHelper.setData(followUserListBean.getList());
                } else {
                    // Routing to onError puts the empty case and the failure case on the same
                    // path, which clears the header with an empty list.
                    this.onError(0, "");
                }
            }

            @Override
            public void onError(int what, String message) {
                super.onError(what, message);
                mFollowHeaderHelper.setData(new ArrayList<>());
            }
        });
    }

    /**
     * 请求动态
     */
    private void requestFeed() {
        // The request carries the cursor as it stands when it is sent, whether a refresh has set
        // it to "0" or a previous page has moved it on.
        new GetDynamicListRequest(mLastDynamicId, 1).execute(new RequestCallback<FollowDynamicBean>() {
            @Override
            public void onSuccess(int what, FollowDynamicBean followDynamicBean) {
                super.onSuccess(what, followDynamicBean);
                // An empty or missing page shows the empty view only when nothing has loaded yet.
                // An empty refresh clears the list; an empty later page keeps the loaded rows.
                if (followDynamicBean == null || followDynamicBean.getList() == null || followDynamicBean.getList().size() == 0 || mMyFollowAdapter == null) {
                    if (TextUtils.equals(mLastDynamicId, "0")) {
                        mMyFollowAdapter.setNewInstance(new ArrayList<>());
                    }
                    if (mMyFollowAdapter.getData().size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Ends load-more after an empty page, so scrolling to the bottom does not
                    // request again until the cursor is reset.
                    mMyFollowAdapter.getLoadMoreModule().loadMoreEnd(true);
                    return;
                }
                // Only the exact string "0" replaces the list. A null cursor, as before any
                // refresh, appends the page to whatever is already loaded.
                if (TextUtils.equals(mLastDynamicId, "0")) {
                    mMyFollowAdapter.setNewInstance(followDynamicBean.getList());
                } else {
                    mMyFollowAdapter.addData(followDynamicBean.getList());
                }
                if (mMyFollowAdapter.getData().size() != 0) {
                    emptyView.setVisibility(View.GONE);
                }
                // The cursor moves to the id of the page's last post. For example, a page ending
                // with post id "87" makes the next load-more request start after "87".
                mLastDynamicId = followDynamicBean.getList().get(followDynamicBean.getList().size() - 1).getId();
                mMyFollowAdapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onError(int what, String message) {
                super.onError(what, message);
                // On failure the loaded rows stay as they were, and load-more is flagged as failed
                // so it can be tried again.
                mMyFollowAdapter.getLoadMoreModule().loadMoreFail();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after success or error, so the refresh spinner is always cleared
                // when the request ends.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private LinearLayout getHeaderView() {
        // Inflated without a parent, and added to the adapter as a header in onInitView.
        mHeaderView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_follow_header_view, null);
        return mHeaderView;
    }

    /**
     * 点赞接口
     *
     * @param position
     */
    private void doLike(int position) {
        // The like is applied before the server answers: the flag flips and the count moves by
        // one. For example, unliked with 10 likes becomes liked with 11.
        FeedBean feedBean = mMyFollowAdapter.getItem(position);
        //先行修改
        (mMyFollowAdapter.getData()).get(position).setIs_like(!feedBean.getIs_like());
        // This reads the flag after the flip, so true here means the tap added a like.
        if (feedBean.getIs_like()) {
            (mMyFollowAdapter.getData()).get(position).setLikes(mMyFollowAdapter.getData().get(position).getLikes() + 1);
        } else {
            (mMyFollowAdapter.getData()).get(position).setLikes((mMyFollowAdapter.getData().get(position)).getLikes() - 1);
        }
        mMyFollowAdapter.notifyDataSetChanged();
        // No success handler is given, so a successful response leaves the optimistic change as it
        // is.
        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int what, String message) {
                super.onError(what, message);
                // On error the same captured post is flipped back and its count undone, so 11
                // liked returns to 10 unliked.
                feedBean.setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    feedBean.setLikes(feedBean.getLikes() + 1);
                } else {
                    feedBean.setLikes(feedBean.getLikes() - 1);
                }
                mMyFollowAdapter.notifyDataSetChanged();
            }
        });
    }

    private void doFollow(int position) {
        // The author's current follow flag decides which request is sent, and no flag changes
        // until that request succeeds.
        UserBean user = (mMyFollowAdapter.getData().get(position)).getUser();
        if (user.isIs_follow()) {
            new UnFollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int what, Object o) {
                    super.onSuccess(what, o);
                    List<FeedBean> list = mMyFollowAdapter.getData();
                    for (FeedBean feedBean : list) {
                        // Every loaded row by the same author is updated, not just the tapped one.
                        // The author is the one captured when follow was tapped.
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(user.getUid())) {
                            feedBean.getUser().setIs_follow(false);
                        }
                    }
                    mMyFollowAdapter.notifyDataSetChanged();
                }
            });
        } else {
            // On success, every loaded row by this author is marked as followed, matching the
            // unfollow branch above.
            new FollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int what, Object o) {
                    super.onSuccess(what, o);
                    List<FeedBean> list = mMyFollowAdapter.getData();
                    for (FeedBean feedBean : list) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(user.getUid())) {
                            feedBean.getUser().setIs_follow(true);
                        }
                    }
                    mMyFollowAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent downloadSuccessEvent) {
        // Every loaded post whose id matches is marked with 1. The adapter is not notified here,
        // so the mark shows when those rows are bound again.
        List<FeedBean> feedBeanList = mMyFollowAdapter.getData();
        for (FeedBean feedBean : feedBeanList) {
            if (feedBean.getId().equals(downloadSuccessEvent.getId())) {
                feedBean.setIs_download(1);
            }
        }
    }
}

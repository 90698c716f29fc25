/*
 * Shows one user's feed posts in a paged, pull-to-refresh list and handles taps on each row.
 * getNetData fetches pages from the server, using the id of the last loaded post as a cursor, and
 * adds them to the FeedAdapter. Row taps open detail, web, profile, comment or share screens. Like
 * and follow taps change the adapter's items directly and then send a request. The feed holds
 * video rows: AutoPlayTool and the shared ZQVideoPlayerView player follow scroll state and
 * visibility. Two EventBus events, one for a deleted post and one for a finished download, are
 * handled while the fragment is registered, from onCreateOnce until onDestroy.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.CommentBean;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DeleteFeedEvent;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.GetUserDynamicRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDynamicFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private FeedAdapter adapter;
    /**
     * Whose posts are listed; getNetData uses the signed-in user's uid when this is empty, and the
     * header tap handler compares authors against it.
     */
    private String mUid;

    /**
     * Paging cursor sent with each request: "0" for a fresh list, otherwise the id of the last
     * post in the adapter.
     */
    private String lastId;

    /**
     * Starts and stops video rows based on the RecyclerView's scroll state.
     */
    private AutoPlayTool autoPlayTool;

    public void setUid(String uid) {
        this.mUid = uid;
    }

    @Override
    protected void onCreateOnce() {
        autoPlayTool = new AutoPlayTool();
        adapter = new FeedAdapter();
        adapter.setShowFollow(false);
        // A "userId" extra on the host activity's intent replaces any uid already given through
        // setUid.
        if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("userId"))) {
            mUid = getActivity().getIntent().getStringExtra("userId");
        }

        // Registration is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFindView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView(View rootView) {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        adapter.setEmptyView(new LoadingAnimView(context));
        // The load-more listener set in onSetListener fetches the next page with the current
        // cursor.
        adapter.getLoadMoreModule().setEnableLoadMore(true);

    }

    @Override
    protected void onSetListener(View rootView) {
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            // Ignores taps whose position is past the end of the data list.
            if (position >= adapter1.getData().size()) {
                return;
            }

            final FeedBean data = (FeedBean) adapter1.getItem(position);
            // Type 1 rows open their link in a web page. Type 3 and every other type open comment
            // details with the last argument false; the comment button below passes true instead.
            if (data.getItemType() == 3) {
                CommentDetailsActivity.start(getActivity(), data.getItemType(), data.getTitle(), data.getId(), false);
            } else if (data.getItemType() == 1) {
                WebActivity.start(getContext(), data.getLink(), "");
            } else {
                CommentDetailsActivity.start(getActivity(), data.getItemType(), data.getTitle(), data.getId(), false);
            }
        });
        adapter.setOnItemChildClickListener((adapter1, view1, position) -> {
            final FeedBean item = (FeedBean) adapter1.getItem(position);
            switch (view1.getId()) {
                case R.id.bottom_comment_add_view:
                    Intent intent = new Intent(context, SendCommentActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("contentId", ((FeedBean) adapter1.getItem(position)).getId());
                    // The row position goes into the extra so onActivityResult can find the same
                    // row when the comment screen returns with request code 1000.
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.header_view:
                case R.id.name_view:
                    // No profile is opened when the author is the signed-in user or the user whose
                    // posts this list shows. mUid is dereferenced here, so it is expected to be
                    // set by this point.
                    if (((FeedBean) adapter1.getItem(position)).getUser().getUid().equals(SimpleUser.getUid()) ||
                            (mUid.equals(((FeedBean) adapter1.getItem(position)).getUser().getUid()))) {
                        break;
                    }
                    Intent intent1;
                    try {
                        final UserBean user = ((FeedBean) adapter1.getItem(position)).getUser();
                        //判断是否是演员，是，跳转演员页，不是普通跳转用户页，ActorDetailsNewActivity
                        if (user.isIs_star()) {
                            ActorDetailsNewActivity.start(context, user.getUid());
                        } else {
                            intent1 = new Intent(context, UserDetailActivity.class);
                            intent1.putExtra("userId", user.getUid());
                            startActivity(intent1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.comment_view_bottom:
                    CommentDetailsActivity.start(getActivity(), item.getItemType(), item.getTitle(), item.getId(), true);
                    break;
                case R.id.share_view:
                    // The share dialog opens only after the share info request succeeds. Nothing
                    // happens if the request fails.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, item.getId()).execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean bean) {
                            final ShareDialog shareDialog = new ShareDialog(context);
                            shareDialog.setContentView(R.layout.dialog_share);
                            shareDialog.setShareData(bean.getTitle(), bean.getTitle(), bean.getCover()
                                    , bean.getUrl(), getActivity());
                            shareDialog.setReportData(GetShareInfoRequest.TYPE_POST,
                                    ((FeedBean) adapter1.getItem(position)).getId(),
                                    ((FeedBean) adapter1.getItem(position)).getItemType());
                            // The first argument is true when the post belongs to the signed-in
                            // user.
                            shareDialog.setOther(item.getUid().equals(SimpleUser.getUid()), item.getId());
                            shareDialog.setListener(() -> {
                                // Removes the row that holds the feed the share was tapped on.
                                int current = adapter1.getData().indexOf(item);
                                if (current >= 0) {
                                    adapter1.remove(current);
                                }
                                adapter1.notifyDataSetChanged();
                            });

                            shareDialog.show();
                        }
                    });
                    break;
            }

        });
        // Pull-to-refresh reloads from the first page; load-more continues from lastId.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getNetData(true));
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getNetData(false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Videos stop while the list moves and are activated again only when scrolling
                // settles.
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
    protected void onRequestData(boolean fromNet) {
        // Every first load resets the cursor, whatever fromNet is.
        getNetData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the comment screen started with request code 1000 are handled.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            int position = data.getIntExtra("position", -1);
            String content = data.getStringExtra("content");
            if (position > -1) {
                // The comment count goes up by one locally, without reloading the page.
                adapter.getData().get(position).setComments(adapter.getData().get(position).getComments() + 1);

                // If text came back, a local comment holding the user's own nickname is put at the
                // front of the row's comment list, so it appears first.
                if (!TextUtils.isEmpty(content) ) {
                    CommentBean comment = new CommentBean();
                    comment.setNickname(SimpleUser.getSelfBean().getNickname());
                    comment.setContent(content);
                    adapter.getData().get(position).getComment().add(0, comment);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void getNetData(boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts paging at "0". Load-more keeps the current cursor.
            lastId = "0";
        }
        new GetUserDynamicRequest(0, TextUtils.isEmpty(mUid) ? SimpleUser.getUid() : mUid, lastId).execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish is overridden so the refresh spinner stops in every case.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<FeedBean> item) {
                super.onSuccess(code, item);
                if (isRefresh) {
                    // The old list is cleared only when the response arrives, so the existing rows
                    // stay visible while a refresh is running.
                    adapter.setNewInstance(null);
                }
                // An empty page goes through the same path as an error. The code is not -1002, so
                // the empty layout is shown and load-more ends.
                if (item.getList().size() == 0) {
                    onError(0, "666");
                    adapter.notifyDataSetChanged();
                    return;
                }
                adapter.addData(item.getList());
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().loadMoreComplete();
                // Example: if the page ends with a post whose id is "57", the next load-more
                // request passes "57" as the cursor.
                lastId = adapter.getData().get(adapter.getData().size() - 1).getId();
            }

            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                adapter.getLoadMoreModule().loadMoreComplete();
                // Code -1002 selects the error layout. Any other code shows the empty layout.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }

                // Load-more is marked finished after any error or empty page, so scrolling to the
                // bottom does not request again until a refresh.
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }

    private void doFollow(final int position) {
        // The author is captured at tap time. Its follow flag decides whether to unfollow or
        // follow.
        final UserBean user = adapter.getData().get(position).getUser();
        if (user.isIs_follow()) {
            new UnFollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object object) {
                    super.onSuccess(code, object);
                    for (FeedBean bean : adapter.getData()) {
                        // Every feed by the same author is updated, so all their follow buttons
                        // stay consistent. The author is the one captured when the tap happened.
                        if (bean.getUser() != null && bean.getUser().getUid().equals(user.getUid())) {
                            bean.getUser().setIs_follow(false);
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            // The same loop as the unfollow branch, setting the flag to true for every post by
            // this author.
            new FollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object object) {
                    super.onSuccess(code, object);
                    for (FeedBean bean : adapter.getData()) {
                        if (bean.getUser() != null && bean.getUser().getUid().equals(user.getUid())) {
                            bean.getUser().setIs_follow(true);
                        }

                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void doLike(final int position) {
        final FeedBean feedBean = adapter.getItem(position);
        // The like flag and count change before the request is sent, so the row updates at once.
        adapter.getData().get(position).setIs_like(!feedBean.getIs_like());
        // feedBean is read after the toggle, so this branch follows the flag just set on the row.
        // For a row that becomes liked, 10 likes become 11; for a row that becomes unliked, 10
        // become 9.
        if (feedBean.getIs_like()) {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);
        } else {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
        }
        adapter.notifyDataSetChanged();
        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String desc) {
                super.onError(code, desc);
                // On a failed request the same toggle runs again to undo the change, using the
                // same indexed position.
                adapter.getData().get(position).setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);
                } else {
                    adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is a single shared instance, so it is torn down when this fragment is
        // destroyed.
        ZQVideoPlayerView.getInstance().destory();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the fragment becomes visible, playback restarts only if a video path is already
            // set. When it is hidden, a playing video is paused.
            if (!TextUtils.isEmpty(ZQVideoPlayerView.getInstance().getVideoPath())) {
                ZQVideoPlayerView.getInstance().autoPlayStart();
            }
        } else if (ZQVideoPlayerView.getInstance().isPlaying()) {
            ZQVideoPlayerView.getInstance().pause();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        ZQVideoPlayerView.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes for whatever rows are in view, matching the idle-scroll handling.
        autoPlayTool.onActiveWhenNoScrolling(recyclerView);
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_dynamic_index;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteFeed(DeleteFeedEvent event) {
        // Only the first post with a matching id is removed. The range notification rebinds the
        // rows that moved up.
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (adapter.getData().get(i).getId().equals(event.getId())) {
                adapter.getData().remove(i);
                adapter.notifyItemRemoved(i);
                adapter.notifyItemRangeChanged(i, adapter.getData().size());
                // The empty layout is set once the last post has been removed.
                if (adapter.getData().size() == 0) {
                    //设置空页面
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent downloadSuccessEvent) {
        // Every loaded post with the downloaded id is marked as downloaded.
        for (FeedBean bean : adapter.getData()) {
            if (bean.getId().equals(downloadSuccessEvent.getId())) {
                bean.setIs_download(1);
            }
        }
    }

}

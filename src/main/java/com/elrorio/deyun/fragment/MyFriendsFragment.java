/*
 * Shows a paged feed of posts in a swipe-to-refresh list and handles taps on each post: opening
 * links, details, author pages, comments, likes, follows and sharing. requestFeed fetches pages
 * using mLastDynamicId as a cursor, where "0" means replace the list and any other value means
 * append. Like and follow changes are written into the adapter's items and then redrawn. Follow
 * and download changes from elsewhere arrive through EventBus. AutoPlayTool and the shared
 * ZQVideoPlayerView start and stop video as the list scrolls and as the fragment is shown, hidden,
 * paused, resumed or destroyed.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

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
import com.elrorio.deyun.bean.api.FollowDynamicBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetDynamicListRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 好友的Fragment
 */
public class MyFriendsFragment extends BaseFragment {
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedAdapter mFeedAdapter;
    /**
     * Paging cursor: the id of the last item received. A refresh sets it to "0" so the next
     * response replaces the list; before any refresh it is null, which requestFeed treats like any
     * non-"0" cursor and appends.
     */
    private String mLastDynamicId;
    private AutoPlayTool autoPlayTool;


    @Override
    protected void onCreateOnce() {
        // Registered once here and unregistered in onDestroy, so onFollow and onDownload receive
        // events for the whole life of the fragment.
        EventBus.getDefault().register(this);
        autoPlayTool = new AutoPlayTool();
    }

    @Override
    protected void onFindView(View view) {
        mRecycleView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView(View view) {
        mFeedAdapter = new FeedAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mFeedAdapter);

        // Reaching the end of the list asks for the page after mLastDynamicId.
        mFeedAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> requestFeed());
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor before loading makes requestFeed call setNewInstance
                // instead of addData.
                mLastDynamicId = "0";
                onRequestData(true);
            }
        });



        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Playback is reconsidered only once the list has stopped moving.
                    autoPlayTool.onActiveWhenNoScrolling(recyclerView);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step deactivates playback, so video never runs while the list is
                // moving.
                autoPlayTool.onScrolledAndDeactivate();
            }
        });



    }

    @Override
    protected void onSetListener(View view) {
        mFeedAdapter.setOnItemClickListener((adapter, childView, position) -> {
            FeedBean feedBean = mFeedAdapter.getItem(position);
            //类型为1并且有链接时打开网页
            if (feedBean.getItemType() == 1&&!TextUtils.isEmpty(feedBean.getLink())) {
                WebActivity.start(getContext(), feedBean.getLink(), "");
            } else {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            }
        });

        mFeedAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            FeedBean feedEntity = mFeedAdapter.getItem(position);
            switch (childView.getId()) {
                case R.id.header_view:
                    try {
                        UserBean userBean = ((FeedBean) adapter.getItem(position)).getUser();
                        // Star users open the actor page; everyone else opens the user page with
                        // the uid in the "userId" extra. Any exception here is printed and the tap
                        // is ignored.
                        if (userBean.isIs_star()) {
                            ActorDetailsNewActivity.start(context, userBean.getUid());
                        } else {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("userId", userBean.getUid());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.comment_view_bottom:
                    CommentDetailsActivity.start(getActivity(), feedEntity.getItemType(), feedEntity.getTitle(), feedEntity.getId(), true);
                    break;
                case R.id.bottom_comment_add_view:
                    Intent intent = new Intent(context, SendCommentActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                    // Request code 1000 and the "position" extra are read back in onActivityResult
                    // to update this item's comment count.
                    startActivityForResult(intent, 1000);
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.share_view:
                    // Share data comes from the server first; the dialog is built only after the
                    // request succeeds, so it never opens when the request fails.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST,feedEntity.getId()).execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean result) {
                            ShareDialog dialog = new ShareDialog(context);
                            dialog.setContentView(R.layout.dialog_share);
                            dialog.setShareData(result.getTitle(), result.getTitle(), result.getCover(), result.getUrl(), getActivity());
                            dialog.setReportData(GetShareInfoRequest.TYPE_POST,((FeedBean) adapter.getItem(position)).getId(),((FeedBean) adapter.getItem(position)).getItemType(),((FeedBean) adapter.getItem(position)).getUid());
                            // The first argument is true when the post's author is the signed-in
                            // user.
                            dialog.setOther(feedEntity.getUid().equals(SimpleUser.getUid()), feedEntity.getId());

                            // When the dialog's listener fires, the clicked item is removed from
                            // the list if it is still there.
                            dialog.setListener(() -> {
                                int index = mFeedAdapter.getData().indexOf(feedEntity);
                                if (index >= 0) {
                                    adapter.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });

                            dialog.show();
                        }
                    });


                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onRequestData(boolean isFirstLoad) {
        // The isFirstLoad flag is not used; whether the list is replaced or extended depends only
        // on mLastDynamicId.
        requestFeed();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Position -1 is the default when the extra is missing, and then nothing is changed.
            int position = data.getIntExtra("position", -1);
            String content = data.getStringExtra("content");
            if (position > -1) {
                // The count rises by one whether or not text came back. Text, when present, is
                // also shown at once as a local comment with the user's own nickname, placed at
                // index 0 so it appears first.
                mFeedAdapter.getData().get(position).setComments(mFeedAdapter.getData().get(position).getComments() + 1);
                if (!TextUtils.isEmpty(content)) {
                    CommentBean localCommentBean = new CommentBean();
                    localCommentBean.setNickname(SimpleUser.getSelfBean().getNickname());
                    localCommentBean.setContent(content);
                    mFeedAdapter.getData().get(position).getComment().add(0, localCommentBean);
                }

                mFeedAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The video player is a shared instance, so it is torn down together with this fragment.
        ZQVideoPlayerView.getInstance().destory();
    }

    /**
     * Delivered on the main thread. Only the first item whose author matches is updated, and
     * items without a user are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent event) {
        if (mFeedAdapter == null || mFeedAdapter.getData().size() <= 0) {
            return;
        }
        for (int i = 0; i < mFeedAdapter.getData().size(); i++) {
            if (mFeedAdapter.getData().get(i).getUser() == null) {
                continue;
            }
            if (mFeedAdapter.getData().get(i).getUser().getUid().equals(event.getUid())) {
                mFeedAdapter.getData().get(i).getUser().setIs_follow(event.isFollow());
                mFeedAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Loads one page after mLastDynamicId. An empty or missing response ends load-more and shows
     * the empty layout through onError(0, ""); on a first page it also clears the list. Otherwise
     * the page replaces or extends the data. Example: items with ids "a", "b", "c" leave
     * mLastDynamicId at "c" for the next call.
     */
    private void requestFeed() {
        new GetDynamicListRequest(mLastDynamicId, 0).execute(new RequestCallback<FollowDynamicBean>() {
            @Override
            public void onSuccess(int code, FollowDynamicBean result) {
                super.onSuccess(code, result);
                if (result == null || result.getList() == null || result.getList().size() == 0 || mFeedAdapter == null) {
                    if (TextUtils.equals(mLastDynamicId, "0")) {
                        mFeedAdapter.setNewInstance(new ArrayList<>());
                    }
                    mFeedAdapter.getLoadMoreModule().loadMoreEnd(true);
                    onError(0, "");
                    return;
                }
                if (TextUtils.equals(mLastDynamicId, "0")) {
                    mFeedAdapter.setNewInstance(result.getList());
                } else {
                    mFeedAdapter.addData(result.getList());
                }


                mLastDynamicId = result.getList().get(result.getList().size() - 1).getId();

            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                if(code == -1002){
                    // Code -1002 gets the error layout; every other code, including the 0 passed
                    // for an empty page, gets the empty layout.
                    mFeedAdapter.setEmptyView(R.layout.layout_error);
                }else {
                    mFeedAdapter.setEmptyView(R.layout.layout_empty);
                }

                mFeedAdapter.getLoadMoreModule().loadMoreEnd(true);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if(mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                // Runs after success or error, so the refresh spinner and the load-more state are
                // always reset.
                mFeedAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
    }

    /**
     * Updates the item first, then sends the request. Example: is_like false with 10 likes becomes
     * true with 11. If the request fails, the same toggle is applied again, giving false and 10.
     */
    private void doLike(int position) {
        FeedBean feedBean = mFeedAdapter.getItem(position);
        mFeedAdapter.getData().get(position).setIs_like(!feedBean.getIs_like());
        if (feedBean.getIs_like()) {
            mFeedAdapter.getData().get(position).setLikes(mFeedAdapter.getData().get(position).getLikes() + 1);
        } else {
            mFeedAdapter.getData().get(position).setLikes(mFeedAdapter.getData().get(position).getLikes() - 1);
        }
        mFeedAdapter.notifyItemChanged(position);
        // The callbacks use the item from click time, not whatever now sits at its index.
        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                feedBean.setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    feedBean.setLikes(feedBean.getLikes() + 1);
                } else {
                    feedBean.setLikes(feedBean.getLikes() - 1);
                }
                mFeedAdapter.notifyItemChanged(position);

            }
        });
    }

    private void doFollow(int position) {
        UserBean user = mFeedAdapter.getData().get(position).getUser();
        // The current follow state chooses the request: following sends unfollow, otherwise
        // follow. Nothing changes on screen until the server succeeds.
        if (user.isIs_follow()) {
            new UnFollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    super.onSuccess(code, result);
                    // Unlike onFollow, this loop updates every post by the same author, not only
                    // the first, and skips posts without a user.
                    for (FeedBean data : mFeedAdapter.getData()) {
                        if (data.getUser() == null) {
                            continue;
                        }
                        if (data.getUser().getUid().equals(user.getUid())) {
                            data.getUser().setIs_follow(false);
                        }
                    }
                    mFeedAdapter.notifyDataSetChanged();
                }
            });
        } else {
            new FollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    super.onSuccess(code, result);
                    for (FeedBean data : mFeedAdapter.getData()) {
                        if (data.getUser() == null) {
                            continue;
                        }
                        if (data.getUser().getUid().equals(user.getUid())) {
                            data.getUser().setIs_follow(true);
                        }
                    }
                    mFeedAdapter.notifyDataSetChanged();
                }
            });
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // When the fragment becomes visible, playback resumes only if the player already has a
            // video path; when hidden, it pauses only if playing.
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
        ZQVideoPlayerView.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates which item should play, as after a scroll comes to rest.
        autoPlayTool.onActiveWhenNoScrolling(mRecycleView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event) {
        for (FeedBean data : mFeedAdapter.getData()) {
            // Every post with a matching id is marked as downloaded.
            if (data.getId().equals(event.getId())) {
                data.setIs_download(1);
            }
        }
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_my_friends;
    }
}

/*
 * Shows a paged feed of posts for one topic, taken from the "tag" intent extra, with
 * pull-to-refresh, load-more, per-row actions and video autoplay. Views are found in onFindView,
 * the adapter is built in onInitView, and onSetListener attaches handlers to that adapter, so
 * those hooks must run in that order. getData fetches a page: a refresh sends "0", and load-more
 * sends the id of the last loaded post as a cursor. Like, follow and download state live on the
 * FeedBean objects in the adapter list, and each change is redrawn with notifyDataSetChanged.
 * AutoPlayTool is told when scrolling starts and stops, and the shared ZQVideoPlayerView instance
 * is paused in onPause and destroyed in onDestroy.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.GetSuperTalkRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 超话帖子
 */
public class SuperTalkFeedActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private TopNavigationView topNavigationView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Topic read from the "tag" extra; it is used as the toolbar title and as the key of every
     * feed request, and is null if the extra is absent.
     */
    private String tagName;

    private FeedAdapter adapter;

    /**
     * Created in onInitView and used by the scroll listener and onResume to decide which visible
     * row plays video.
     */
    private AutoPlayTool autoPlayTool;

    @Override
    protected void onFindView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        topNavigationView = (TopNavigationView) findViewById(R.id.toolbar);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_super_talk_feed;
    }

    @Override
    protected boolean onInitData() {
        tagName = getIntent().getStringExtra("tag");
        return true;
    }

    @Override
    protected void onInitView() {
        autoPlayTool = new AutoPlayTool();
        topNavigationView.setTitle(tagName);
        adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        // The loading animation shows while the list is empty before the first response; onError
        // later replaces it with the error or empty layout.
        adapter.setEmptyView(new LoadingAnimView(context));
    }

    @Override
    protected void onSetListener() {
        // Pull-to-refresh reloads from the first page, replacing the current list.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getData(true));

        adapter.setOnItemClickListener((adapter, view, position) -> {
            FeedBean bean = (FeedBean) adapter.getItem(position);
            // Routing by item type: type 1 opens the post's link in WebActivity, and every other
            // type, including 3, opens CommentDetailsActivity with the last flag false.
            if (bean.getItemType() == 3) {
                CommentDetailsActivity.start(context, bean.getItemType(), bean.getTitle(), bean.getId(), false);

            } else {
                if (bean.getItemType() == 1) {
                    WebActivity.start(context, bean.getLink(), bean.getTitle());
                } else {
                    CommentDetailsActivity.start(context, bean.getItemType(), bean.getTitle(), bean.getId(), false);
                }
            }
        });


        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            FeedBean bean = (FeedBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.bottom_comment_add_view:
                    // Opens the comment editor for result with request code 1000, passing the row
                    // position and the post id.
                    Intent commentIntent = new Intent(context, SendCommentActivity.class);
                    commentIntent.putExtra("position", position);
                    commentIntent.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                    startActivityForResult(commentIntent, 1000);
                    break;
                case R.id.comment_view_bottom:
                    // Same screen as a row tap but with the flag set to true.
                    CommentDetailsActivity.start(context, bean.getItemType(), bean.getTitle(), bean.getId(), true);
                    break;

                case R.id.header_view:
                case R.id.name_view:
                    // If the post has no user, the resulting exception is caught and printed, and
                    // the tap does nothing.
                    try {
                        UserBean userBean = ((FeedBean) adapter.getItem(position)).getUser();

                        // Starred users open the actor page; others open UserDetailActivity with
                        // the uid under "userId".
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
                case R.id.share_view:
                    // The share dialog is built only after the share info for this post arrives;
                    // nothing is shown if the request fails.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, bean.getId())
                            .execute(new RequestCallback<ShareInfoBean>() {
                                @Override
                                public void onSuccess(int code, ShareInfoBean shareInfoBean) {
                                    ShareDialog dialog = new ShareDialog(context);
                                    dialog.setContentView(R.layout.dialog_share);
                                    dialog.setShareData(shareInfoBean.getTitle(), shareInfoBean.getTitle(), shareInfoBean.getCover(), shareInfoBean.getUrl(), context);
                                    dialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType());
                                    // The first argument is true only when the post's author uid
                                    // equals the logged-in user's uid.
                                    dialog.setOther(bean.getUid().equals(SimpleUser.getUid()), bean.getId());
                                    // Removes the row holding the post the share button was
                                    // tapped on, if it is still in the list.
                                    dialog.setListener(() -> {
                                        // The post is looked up by object rather than by the
                                        // captured position, because a refresh or an earlier
                                        // removal may have shifted or replaced rows since the tap.
                                        int index = adapter.getData().indexOf(bean);
                                        if (index >= 0) {
                                            adapter.remove(index);
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                    dialog.show();
                                }
                            });
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                default:
                    break;
            }
        });

        // Reaching the list end asks for the page after the last loaded post.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getData(false));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay picks a row only once scrolling settles; any movement in onScrolled
                // deactivates it first.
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
    protected void onRequestData() {
        getData(true);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    private void getData(final boolean isRefresh) {
        // Cursor example: a refresh asks with "0", while load-more on a list ending in post "812"
        // asks with "812". An empty list also yields "0" from getLastId.
        new GetSuperTalkRequest(tagName, isRefresh ? "0" : getLastId())
                .execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The refresh spinner is stopped when the request finishes.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onSuccess(int code, BaseApiListBean<FeedBean> result) {
                        super.onSuccess(code, result);

                        if (isRefresh) {
                            // On refresh the old rows are dropped first, so the page replaces the
                            // list instead of being appended.
                            adapter.setNewInstance(null);
                        }
                        // An empty page goes through this callback's own onError with code 0,
                        // which shows the empty layout and ends load-more, so no further pages are
                        // requested.
                        if (result.getList().size() == 0) {
                            onError(0, "666");
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.addData(result.getList());
                            adapter.notifyDataSetChanged();
                            // Marking load-more complete lets the next scroll to the bottom fetch
                            // another page.
                            adapter.getLoadMoreModule().loadMoreComplete();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        // Code -1002 shows the error layout; any other code shows the empty
                        // layout. Both cases end load-more with loadMoreEnd(true).
                        if (code == -1002) {
                            adapter.setEmptyView(R.layout.layout_error);
                        } else {
                            adapter.setEmptyView(R.layout.layout_empty);
                        }
                        adapter.getLoadMoreModule().loadMoreEnd(true);
                    }
                });
    }

    /**
     * Returns the id of the last loaded post, or "0" when the list is empty, as the paging cursor.
     */
    private String getLastId() {
        List data = adapter.getData();
        if (data.isEmpty()) {
            return "0";
        } else {
            return ((FeedBean) data.get(data.size() - 1)).getId();
        }
    }

    private void doFollow(final int position) {
        // Sends unfollow if the row's author is already followed, otherwise follow. State changes
        // only on success, and then every row whose user has the same uid is updated, since one
        // author can appear on several posts. On failure nothing changes.
        UserBean user = adapter.getData().get(position).getUser();
        if (user.isIs_follow()) {
            new UnFollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    super.onSuccess(code, result);
                    for (FeedBean bean : adapter.getData()) {
                        if (bean.getUser() != null && bean.getUser().getUid().equals(user.getUid())) {
                            bean.getUser().setIs_follow(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            new FollowRequest(user.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object result) {
                    super.onSuccess(code, result);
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

    /**
     * Optimistic like: the flag is flipped and the count moved by one before the request is sent,
     * and both are reverted on error. Example: liked=false, likes=10 becomes liked=true, likes=11;
     * if the request fails it returns to liked=false, likes=10.
     */
    private void doLike(final int position) {
        FeedBean feedBean = adapter.getItem(position);
        adapter.getData().get(position).setIs_like(!feedBean.getIs_like());
        // Reads the flag after the flip, so a new like adds 1 and an unlike subtracts 1.
        if (feedBean.getIs_like()) {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);
        } else {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
        }
        adapter.notifyDataSetChanged();
        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // The rollback repeats the flip on the captured bean, so it reverts the right post
                // even if rows have moved since.
                feedBean.setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    feedBean.setLikes(feedBean.getLikes() + 1);
                } else {
                    feedBean.setLikes(feedBean.getLikes() - 1);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is a shared instance, so leaving this screen destroys it.
        ZQVideoPlayerView.getInstance().destory();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses only when a video is playing.
        if (ZQVideoPlayerView.getInstance().isPlaying()) {
            ZQVideoPlayerView.getInstance().pause();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // After returning to the screen, autoplay runs again for the rows now visible.
        autoPlayTool.onActiveWhenNoScrolling(recyclerView);
    }

    /**
     * Delivered on the main thread; it marks each post whose id matches the event as downloaded
     * (1) without redrawing the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event) {
        for (FeedBean bean : adapter.getData()) {
            if (bean.getId().equals(event.getId())) {
                bean.setIs_download(1);
            }
        }
    }
}

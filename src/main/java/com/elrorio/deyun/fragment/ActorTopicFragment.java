/*
 * Shows a scrolling feed of topic posts for the user set with setUid, fetched page by page with a
 * cursor that holds the id of the last post received. Pull-to-refresh resets the cursor so the
 * next page replaces the list, while load-more adds pages to the end. Taps on a row open a
 * profile, follow or unfollow the author, toggle a like, open sharing, or go to the comment
 * screens. Video autoplay follows scroll state through AutoPlayTool, and the player from
 * ZQVideoPlayerView.getInstance() is paused or resumed as the fragment is hidden, shown, paused or
 * destroyed.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.FollowDynamicBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.GetTopicListRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActorTopicFragment extends BaseFragment {
    private FeedAdapter mFeedAdapter;
    private RecyclerView mRecycleView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging cursor sent with each feed request, set to the id of the last post of each page and
     * reset to "0" by pull-to-refresh.
     */
    private String mLastDynamicId;
    private TextView mRankView;
    private ImageView mFans1View;
    private ImageView mFans2View;
    private ImageView mFans3View;
    private LinearLayout mFansLayout;
    /**
     * Owner whose topics are requested; requestFeed passes it as is, so setUid must be called
     * before the first load.
     */
    private String mUid;
    private AutoPlayTool autoPlayTool;
    private TextView mSupportView;
    /**
     * Only the support button reads this; while it is empty the button does nothing.
     */
    private String mSupportUrl;

    public void setUid(String uid) {
        this.mUid = uid;
    }

    @Override
    protected void onCreateOnce() {
        // Created once, so the same autoplay tracker outlives view recreation.
        autoPlayTool = new AutoPlayTool();
    }

    @Override
    protected void onFindView(View view) {
        mRecycleView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
        mRankView = view.findViewById(R.id.rank_view);
        mFans1View = view.findViewById(R.id.avatar_fans1_view);
        mFans2View = view.findViewById(R.id.avatar_fans2_view);
        mFans3View = view.findViewById(R.id.avatar_fans3_view);
        mFansLayout = view.findViewById(R.id.fans_layout);
        mSupportView = view.findViewById(R.id.support_view);
    }

    @Override
    protected void onInitView(View view) {
        mFeedAdapter = new FeedAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecycleView.setLayoutManager(manager);
        mRecycleView.setAdapter(mFeedAdapter);
        // Load-more calls requestFeed directly, which sends the current cursor, so each page
        // continues after the last post already shown.
        mFeedAdapter.getLoadMoreModule().setOnLoadMoreListener(this::requestFeed);

        mFeedAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            // Looked up once per click and used by the share and comment branches below.
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            switch (view1.getId()) {
                case R.id.header_view:
                case R.id.name_view:
                    try {
                        UserBean user = ((FeedBean) adapter.getItem(position)).getUser();
                        // Star users open the actor details screen; others open the user details
                        // screen with the uid as the "userId" extra. Any exception, such as a
                        // missing user, is logged instead of crashing the click.
                        if (user.isIs_star()) {
                            ActorDetailsNewActivity.start(context, user.getUid());
                        } else {
                            Intent intent = new Intent(context, UserDetailActivity.class);
                            intent.putExtra("userId", user.getUid());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.share_view:
                    // Share data is fetched for each tap, and the dialog is only built in
                    // onSuccess, once that data is available.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST,feedBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean shareInfoBean) {
                            ShareDialog dialog = new ShareDialog(context);
                            dialog.setContentView(R.layout.dialog_share);
                            dialog.setShareData(shareInfoBean.getTitle(), shareInfoBean.getTitle(), shareInfoBean.getCover(), shareInfoBean.getUrl(), getActivity());
                            dialog.setReportData(GetShareInfoRequest.TYPE_POST,((FeedBean) adapter.getItem(position)).getId(),((FeedBean) adapter.getItem(position)).getItemType());
                            // Tells the dialog whether the post's author uid equals the signed-in
                            // user's uid.
                            dialog.setOther(feedBean.getUid().equals(SimpleUser.getUid()), feedBean.getId());
                            dialog.setListener(() -> {
                                // Removes the clicked post if it is still in the list, then redraws
                                // the whole list.
                                int index = adapter.getData().indexOf(feedBean);
                                if (index >= 0) {
                                    adapter.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            dialog.show();
                        }
                    });
                    break;
                case R.id.comment_view_bottom:
                    CommentDetailsActivity.start(context, feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), true);
                    break;
                case R.id.bottom_comment_add_view:
                    Intent intent = new Intent(context, SendCommentActivity.class);
                    // The position and contentId extras tell the comment screen which post the
                    // comment is for; 1000 is the request code.
                    intent.putExtra("position",position);
                    intent.putExtra("contentId",((FeedBean) adapter.getItem(position)).getId());
                    startActivityForResult(intent,1000);
                    break;

            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A "0" cursor makes requestFeed replace the list with setNewInstance instead of
                // adding to it.
                mLastDynamicId = "0";
                onRequestData(true);
            }
        });
    }

    @Override
    protected void onSetListener(View view) {
        mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Any scroll deactivates autoplay, and only a settled list picks a video to play
                // again.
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
        mSupportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mSupportUrl)) {
                    // Opens the support page with a fixed title.
                    WebActivity.start(context, mSupportUrl, "打榜规则");
                }
            }
        });
        mFansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRankView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    protected void onRequestData(boolean refresh) {
        // The refresh flag is ignored; whether the result replaces or extends the list depends
        // only on mLastDynamicId.
        requestFeed();
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_actor_topic;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //true用户可视  false用户不可视
        if (isVisibleToUser) {
            // When shown, the player resumes only if it already holds a video path; when hidden,
            // it is paused only if it is playing.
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
        // The player is always paused here; onResume lets AutoPlayTool choose the visible item
        // again.
        ZQVideoPlayerView.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        autoPlayTool.onActiveWhenNoScrolling(mRecycleView);
    }

    private void initFansView(List<UserBean> topList) {
        // Returns early if the avatar views have not been found yet.
        if (mFans1View == null) {
            return;
        }
        mFeedAdapter.getLoadMoreModule().loadMoreComplete();
        // Fills up to three avatars in list order, and any slots without an entry stay as they
        // were; with two users, only the first and second views are loaded.
        if (topList.size() >= 1) {
            ImgLoadUtil.loadIntoView(mFans1View, topList.get(0).getAvatar(), true);
        }
        if (topList.size() >= 2) {
            ImgLoadUtil.loadIntoView(mFans2View, topList.get(1).getAvatar(), true);
        }
        if (topList.size() >= 3) {
            ImgLoadUtil.loadIntoView(mFans3View, topList.get(2).getAvatar(), true);
        }
    }

    private void requestFeed() {
        new GetTopicListRequest(mUid, mLastDynamicId).execute(new RequestCallback<FollowDynamicBean>() {
            @Override
            public void onSuccess(int code, FollowDynamicBean listBean) {
                super.onSuccess(code, listBean);
                // A null or empty page goes through onError(0, ""), which marks load-more failed
                // and shows the empty layout; loadMoreEnd then marks that no more pages follow.
                if (listBean == null || listBean.getList() == null || listBean.getList().size() == 0) {
                    onError(0, "");
                    if (mFeedAdapter != null) {
                        mFeedAdapter.getLoadMoreModule().loadMoreEnd();
                    }
                    return;
                }
                mFeedAdapter.getLoadMoreModule().loadMoreComplete();
                // Only a "0" cursor replaces the list; any other value, including the initial
                // unset cursor, adds the page to the end.
                if (TextUtils.equals(mLastDynamicId, "0")) {
                    mFeedAdapter.setNewInstance(listBean.getList());
                } else {
                    mFeedAdapter.addData(listBean.getList());
                }

                // Moves the cursor to the id of the last post of this page, so the next request
                // starts after it.
                mLastDynamicId = listBean.getList().get(listBean.getList().size() - 1).getId();
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                mFeedAdapter.getLoadMoreModule().loadMoreFail();
                // Code -1002 shows the error layout, and every other code shows the empty layout.
                if (code == -1002) {
                    mFeedAdapter.setEmptyView(R.layout.layout_error);
                } else {
                    mFeedAdapter.setEmptyView(R.layout.layout_empty);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs on every outcome, so the refresh spinner always stops.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void doFollow(int position) {
        // The current follow flag picks the request. On success, every post by the same uid is
        // updated, since one author can appear on many rows; the whole list is then redrawn.
        UserBean bean = mFeedAdapter.getData().get(position).getUser();
        if (bean.isIs_follow()) {
            new UnFollowRequest(bean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    for (FeedBean feedBean : mFeedAdapter.getData()) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(bean.getUid())) {
                            feedBean.getUser().setIs_follow(false);
                        }
                    }

                    mFeedAdapter.notifyDataSetChanged();
                }
            });
        } else {
            new FollowRequest(bean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    for (FeedBean feedBean : mFeedAdapter.getData()) {
                        if (feedBean.getUser() != null && feedBean.getUser().getUid().equals(bean.getUid())) {
                            feedBean.getUser().setIs_follow(true);
                        }
                    }
                    mFeedAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    private void doLike(int position) {
        FeedBean feedBean = mFeedAdapter.getItem(position);
        // The like is shown before the server answers: a post with 10 likes that becomes liked
        // shows 11, and one that becomes unliked shows 9.
        mFeedAdapter.getData().get(position).setIs_like(!feedBean.getIs_like());
        if (feedBean.getIs_like()) {
            mFeedAdapter.getData().get(position).setLikes(mFeedAdapter.getData().get(position).getLikes() + 1);
        } else {
            mFeedAdapter.getData().get(position).setLikes(mFeedAdapter.getData().get(position).getLikes() - 1);
        }
        mFeedAdapter.notifyDataSetChanged();

        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                //处理错误
                feedBean.setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    feedBean.setLikes(feedBean.getLikes() + 1);
                } else {
                    feedBean.setLikes(feedBean.getLikes() - 1);
                }
                mFeedAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player returned by getInstance when this fragment is destroyed.
        ZQVideoPlayerView.getInstance().destory();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event) {
        // Runs on the main thread and marks each post whose id matches the event with 1. No notify
        // call follows, so a row shows the new state only when it is next bound.
        for (FeedBean feedBean : mFeedAdapter.getData()) {
            if (feedBean.getId().equals(event.getId())) {
                feedBean.setIs_download(1);
            }
        }
    }
}

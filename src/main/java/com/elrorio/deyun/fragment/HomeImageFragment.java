/*
 * Shows a vertically scrolling feed of recommended "image" posts, with pull-to-refresh, paging
 * through the adapter's load-more module, and a request for one native ad on each refresh.
 * getNetRecommendList fills the shared FeedAdapter. Row taps and EventBus events then change its
 * items in place, and this fragment posts some of those events itself, so a tap and an outside
 * change update rows the same way. When scrolling comes to rest, a two-second timer runs report(),
 * which finds the text or photo row nearest the list's middle and posts a browse report for it.
 * The fragment registers with EventBus in onCreateOnce and unregisters in onDetach.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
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
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.CommentEvent;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.event.ZanEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetRecommendRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.view.FeedViewHolder;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeImageFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Holds the feed items and any added ad view. Every handler, event subscriber and request
     * callback below reads and changes this one list, so positions refer to it.
     */
    private FeedAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreateOnce() {
        // Registration happens once per fragment instance and is paired with the unregister in
        // onDetach. Without it, none of the @Subscribe methods below would receive events.
        EventBus.getDefault().register(this);
        adapter = new FeedAdapter();
    }

    @Override
    protected void onFindView(View parentView) {
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = parentView.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView(View parentView) {


        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The loading animation acts as a placeholder until the first response arrives. An error
        // or an empty page later replaces it with an error or empty layout in onError.
        adapter.setEmptyView(new LoadingAnimView(context));
        adapter.getLoadMoreModule().setEnableLoadMore(true);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Only a refresh starts a request here. Further pages come from the load-more listener set
        // in onSetListener.
        if (isRefresh) {
            getNetRecommendList(true);

            MobclickAgent.onEvent(context, "MainShow");
        }
    }

    @Override
    protected void onSetListener(View parentView) {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            // Types 3 and every type other than 1 open the same comment details screen. Only type
            // 1 opens the post's link in a web page and also reports a browse with the WEIBO code.
            if (feedBean.getItemType() == 3) {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            } else if (feedBean.getItemType() == 1) {
                WebActivity.start(getContext(), feedBean.getLink(), feedBean.getTitle());
                ReportRequest.postBrowse(feedBean.getId(), ReportRequest.WEIBO);
            } else {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            }
        });
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            switch (view.getId()) {
                case R.id.btn_follow:
                    doFollow(position);
                    break;
                case R.id.name_view:
                case R.id.header_view:
                    // Any exception thrown while reading the row's user is printed and the tap is
                    // ignored, so a row whose user cannot be read does not crash the feed.
                    try {
                        UserBean userBean = ((FeedBean) adapter.getItem(position)).getUser();
                        // Star users open the actor details screen. Everyone else opens the user
                        // detail screen, with the uid passed under "userId".
                        if (userBean.isIs_star()) {
                            ActorDetailsNewActivity.start(context, userBean.getUid());
                        } else {
                            Intent intent1 = new Intent(context, UserDetailActivity.class);
                            intent1.putExtra("userId", userBean.getUid());
                            startActivity(intent1);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.comment_view_bottom:
                    CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), true);
                    break;
                case R.id.heart_view:
                    doLike(position);
                    break;
                case R.id.feed_title:
                case R.id.text_content_view:
                    CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
                    break;
                case R.id.bottom_comment_add_view:
                    Intent intent2 = new Intent(context, SendCommentActivity.class);
                    intent2.putExtra("position", position);
                    intent2.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                    intent2.putExtra("type", ((FeedBean) adapter.getItem(position)).getItemType());
                    // Request code 1000 together with the "position" extra is what
                    // onActivityResult matches to raise the comment count on this row.
                    startActivityForResult(intent2, 1000);
                    break;
                case R.id.share_view:
                    // The dialog is built only after the share info arrives. If the request fails,
                    // no dialog appears.
                    GetShareInfoRequest shareInfoRequest = new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, feedBean.getId());
                    shareInfoRequest.execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean response) {
                            ShareDialog shareDialog = new ShareDialog(context);
                            shareDialog.setContentView(R.layout.dialog_share);
                            shareDialog.setShareData(response.getTitle(), response.getTitle(), response.getCover(), response.getUrl(),getActivity());
                            shareDialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType(), feedBean.getUid());
                            // The flag passed here is true when the post's uid equals the
                            // signed-in user's uid.
                            shareDialog.setOther(feedBean.getUid().equals(SimpleUser.getUid()), feedBean.getId());
                            shareDialog.setListener(() -> {
                                // Removes the row holding the tapped post, if it is still in the
                                // list.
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
            }
        });
        // Pull-to-refresh reloads from scratch, which clears the list and the ad in onSuccess.
        mSwipeRefreshLayout.setOnRefreshListener(() -> getNetRecommendList(true));
        // Each load-more call appends the next response to the existing data.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getNetRecommendList(false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The timer is restarted each time scrolling settles, so report() runs two seconds
                // after the last time the list came to rest. A later idle state restarts the
                // countdown.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    downTimer.cancel();
                    downTimer.start();
                }

            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_home_image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the send-comment screen opened with code 1000 is handled.
        // Other results leave the counts unchanged.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A missing position defaults to -1, and then no comment count is changed.
            int position = data.getIntExtra("position", -1);
            String content = data.getStringExtra("content");
            if (position > -1) {
                // The comment count is raised on the item at the returned position.
                FeedBean commented = adapter.getData().get(position);
                commented.setComments(commented.getComments() + 1);
                adapter.notifyItemChanged(position, "comment");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // This undoes the registration from onCreateOnce, so events stop reaching a detached
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, and the redraw is posted to the RecyclerView's UI thread.
     * The "comment" payload lets the row rebind partially.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComment(CommentEvent event) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Rows without a user are skipped. Only the first row whose author uid equals the
                // event's uid is counted, because of the break.
                if (adapter.getData().get(i).getUser() != null && adapter.getData().get(i).getUser().getUid().equals(event.getUid())) {
                    adapter.getData().get(i).setComments(adapter.getData().get(i).getComments() + 1);
                    int finalI = i;
                    recyclerView.post(() -> {
                        adapter.notifyItemChanged(finalI, "comment");
                    });
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent event) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // The follow flag is set only on the first row whose user's uid matches. Other
                // rows by the same user keep their old flag until they are reloaded.
                if (adapter.getData().get(i).getUser() != null && adapter.getData().get(i).getUser().getUid().equals(event.getUid())) {
                    adapter.getData().get(i).getUser().setIs_follow(event.isFollow());
                    int finalI = i;
                    recyclerView.post(() -> {
                        adapter.notifyItemChanged(finalI, "follow");
                    });
                    break;
                }
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event) {
        // Every item with the downloaded id is marked, not just the first one. No row is redrawn
        // here, so the change shows the next time a row is bound.
        for(FeedBean bean:adapter.getData()){
            if(bean.getId().equals(event.getId())) {
                bean.setIs_download(1);
            }
        }
    }

    /**
     * Flips the like state of the liked post and moves its count by one in the direction of the
     * event. As in onComment, the redraw is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZan(ZanEvent event) {
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // The match is made by post id, not by user. Each tap therefore changes exactly
                // one row's count, by +1 or -1.
                if (event.getId().equals(adapter.getData().get(i).getId())) {
                    adapter.getData().get(i).setIs_like(event.isZan());
                    if (event.isZan()) {
                        adapter.getData().get(i).setLikes(adapter.getData().get(i).getLikes() + 1);
                    } else {
                        adapter.getData().get(i).setLikes(adapter.getData().get(i).getLikes() - 1);
                    }
                    int finalI = i;
                    recyclerView.post(() -> {
                        adapter.notifyItemChanged(finalI, "zan");
                    });
                    break;
                }
            }
        }
    }

    private long startTime = 0L;

    /**
     * The timer runs for 2000 ms, and onTick does nothing. Only onFinish matters, so the timer
     * serves as a two-second delay that can be restarted.
     */
    private CountDownTimer downTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            report();
        }
    };

    // Reports a browse for the visible feed item whose content is closest to the vertical middle of the list
    private void report() {

        // Only rows currently attached are examined. middle is half the list's height; for
        // example, a height of 1000 gives a middle of 500.
        int totalCount = recyclerView.getChildCount();
        int middle = recyclerView.getHeight() >> 1;
        View lastView = null;
        // A range of 0 means no candidate has been chosen yet. After that, range holds the
        // smallest gap seen so far between a row's content and the middle.
        int range = 0;
        for (int i = 0; i < totalCount; i++) {
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof FeedViewHolder) {
                FeedViewHolder viewHolder = (FeedViewHolder) holder;
                // Only view types 2 and 0 are considered, which are later reported as PHOTO and
                // TEXT.
                if (viewHolder.getItemViewType() == 2 || viewHolder.getItemViewType() == 0) {
                    View textView = viewHolder.findView(R.id.text_content_view);
                    View picView = viewHolder.findView(R.id.multi_pic);
                    int startY = 0;
                    int endY = 0;
                    // The content span runs from the text's top, or the picture's top if there is
                    // no visible text, down to the bottom of the picture, or of the text if there
                    // is no visible picture. A row with neither visible is skipped.
                    if (textView == null || textView.getVisibility() == View.GONE) {
                        if (picView != null && picView.getVisibility() != View.GONE) {
                            startY = UIUtils.topIn(recyclerView, picView);
                            endY = startY + picView.getHeight();
                        } else {
                            continue;
                        }
                    } else {
                        startY = UIUtils.topIn(recyclerView, textView);
                        if (picView == null || picView.getVisibility() == View.GONE) {
                            endY = startY + textView.getHeight();
                        } else {
                            endY = UIUtils.topIn(recyclerView, picView) + picView.getHeight();
                        }
                    }
                    // Content that straddles the middle wins outright, and the search stops.
                    if (startY < middle && endY > middle) {
                        lastView = child;
                        break;
                    }
                    // A row wholly above the middle is measured by its bottom edge, and one wholly
                    // below by its top edge. For example, with middle 500, a row ending at 420
                    // gives a gap of 80 and a row starting at 560 gives 60, so the second row is
                    // kept. An equal gap keeps the earlier row.
                    if (endY < middle) {
                        if (range != 0 && middle - endY >= range) {
                            continue;
                        }
                        range = middle - endY;
                        lastView = child;
                    } else if (startY > middle) {
                        if (range != 0 && startY - middle >= range) {
                            continue;
                        }
                        range = startY - middle;
                        lastView = child;
                    }
                }
            }
        }
        if (lastView != null) {
            int position = recyclerView.getChildAdapterPosition(lastView);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(lastView);
            // The adapter position can be -1 or lie beyond the data while the layout is changing.
            // Such a case sends no report.
            if (position >= 0 && position < adapter.getData().size()) {
                if (viewHolder.getItemViewType() == 2) {
                    ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.PHOTO);
                } else {
                    ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.TEXT);
                }
            }
        }
    }

    /**
     * Fetches recommended "image" posts. On a refresh, the callback replaces the whole list and
     * requests a fresh ad. Otherwise it appends to the list and finishes the current load-more
     * step.
     */
    private void getNetRecommendList(boolean isRefresh) {
        GetRecommendRequest get = new GetRecommendRequest("image");
        get.execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the pull-to-refresh spinner once the request finishes, whether it
                // succeeded or failed.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(int code, BaseApiListBean<FeedBean> response) {
                super.onSuccess(code, response);
                if (isRefresh) {
                    // The old data and ad are dropped only after a response arrives, so a failed
                    // refresh leaves the current list on screen.
                    adapter.setNewInstance(null);
                    adapter.clearAd();
                    refreshAd();
                }
                // An empty page is routed through onError with code 0. That shows the empty layout
                // and ends load-more, so no further pages are requested.
                if (response.getList().size() == 0) {
                    onError(0, "666");
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.addData(response.getList());
                    adapter.notifyDataSetChanged();
                    adapter.getLoadMoreModule().loadMoreComplete();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 selects the error layout. Every other code, including the 0 passed
                // for an empty page, selects the empty layout.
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
     * The button toggles the current state: a followed user is unfollowed, and otherwise followed.
     * Rows change only when the server succeeds and the resulting FollowEvent reaches onFollow.
     */
    private void doFollow(int position) {
        UserBean user = adapter.getData().get(position).getUser();
        if (user.isIs_follow()) {
            UnFollowRequest request = new UnFollowRequest(user.getUid());
            request.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object response) {
                    super.onSuccess(code, response);
                    // The uid is taken from the user read when the button was tapped.
                    EventBus.getDefault().post(new FollowEvent(false, user.getUid()));
                }
            });
        } else {
            FollowRequest request = new FollowRequest(user.getUid());
            request.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object response) {
                    super.onSuccess(code, response);
                    EventBus.getDefault().post(new FollowEvent(true, user.getUid()));
                }
            });
        }
    }

    /**
     * Updates the row immediately, before the server answers, and undoes that change if the
     * request fails.
     */
    private void doLike(int position) {
        FeedBean feedBean = adapter.getItem(position);
        boolean liked = feedBean.getIs_like();
        // EventBus delivers a MAIN-mode event at once when it is posted from the main thread. So
        // onZan has already flipped this item's like state and count before the request below is
        // sent.
        EventBus.getDefault().post(new ZanEvent(!feedBean.getIs_like(), feedBean.getId()));
        PostLikeRequest request = new PostLikeRequest(feedBean.getId());
        request.execute(new RequestCallback() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // By the time of an error, feedBean already holds the flipped state, and this line
                // restores the original. Example: a liked post with 5 likes is tapped and shows
                // false and 4; on error it becomes true, and the check below adds one back to 5.
                adapter.getData().get(position).setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);
                } else {
                    adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
                }
                adapter.notifyItemChanged(position, "zan");
            }
        });
        // Reports only when the item was not liked before the tap. Item types 0, 1, 2 and 3 map
        // to report codes 0, 3, 1 and 2; any other type reports nothing.
        if (!liked) {
            switch (feedBean.getItemType()) {
                case 0:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.TEXT);
                    break;
                case 1:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.WEIBO);
                    break;
                case 2:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.PHOTO);
                    break;
                case 3:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.VIDEO);
                    break;
            }
        }
    }

    private NativeExpressAD nativeExpressAD;

    @Override
    public void onDestroy() {
        // The timer is cancelled first, so report() cannot run against a view that is being
        // destroyed.
        downTimer.cancel();
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
    }

    private NativeExpressADView nativeExpressADView;

    private void refreshAd() {
        // The ad is sized 340 wide with automatic height, and this listener receives every load,
        // render and click callback. Only onADLoaded and onADClicked do more than log.
        nativeExpressAD = new NativeExpressAD(requireActivity(), new ADSize(340, ADSize.AUTO_HEIGHT), "YOUR_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.e(TAG, "onADLoaded: " + list.size());
                // An empty result adds nothing. When ads are returned, only the first is placed in
                // the feed, and its showing is counted for analytics.
                if (list.isEmpty()) {
                    return;
                }
                adapter.addNativeExpressADView(list.get(0));
                MobclickAgent.onEvent(context, "adShow", "2");
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onRenderFail: " + nativeExpressADView);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onRenderSuccess: " + nativeExpressADView);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADExposure: " + nativeExpressADView);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADClicked: " + nativeExpressADView);
                MobclickAgent.onEvent(context, "adClick", "2");
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADClosed: " + nativeExpressADView);

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADLeftApplication: " + nativeExpressADView);
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADOpenOverlay: " + nativeExpressADView);
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADCloseOverlay: " + nativeExpressADView);
            }

            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD: " + adError.getErrorCode() + "," + adError.getErrorMsg());
            }
        });
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)// WIFI环境下可以自动播放视频
                .setAutoPlayMuted(true) // 自动播放时为静音
                .build()); // 设置控制视频的参数
        nativeExpressAD.setVideoPlayPolicy(1);
        // Requests a single ad. The result arrives asynchronously in onADLoaded or onNoAD.
        nativeExpressAD.loadAD(1);

    }
}

/*
 * Shows a recommended feed: a RecyclerView of FeedBean items below a header that holds a banner
 * carousel and three shortcut entries, plus one native ad requested on each successful refresh.
 * Pages come from GetRecommendRequest. A swipe refresh clears the list and the ad before it
 * appends, and load-more only appends. Taps in an item open detail, web, profile, share or comment
 * screens. Likes and follows go to the server and come back as EventBus events that patch the
 * matching item and notify it at data index + 1, because the header holds adapter position 0. When
 * scrolling settles, a two-second countdown restarts and AutoPlayTool resumes playback; when the
 * countdown finishes, report() sends a browse report for the item nearest the list's vertical
 * center.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActActivity;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.SendCommentActivity;
import com.elrorio.deyun.activity.ShowActivity;
import com.elrorio.deyun.activity.TicketActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.BannerImageAdapter;
import com.elrorio.deyun.adapter.FeedAdapter;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.IBannerBean;
import com.elrorio.deyun.bean.api.BannerBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.CommentEvent;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.event.ZanEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetHotBannerRequest;
import com.elrorio.deyun.request.GetRecommendRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AutoPlayTool;
import com.elrorio.deyun.view.FeedViewHolder;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.DeviceUtil;
import com.elrorio.library.utils.UIUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendFragment extends BaseFragment {

    private Banner banner;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FeedAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    private AutoPlayTool autoPlayTool;

    /**
     * Set only in onAttach when the host is an IndexActivity; while it stays null,
     * setUserVisibleHint never resumes the shared video player.
     */
    private IndexActivity indexActivity;
    private long startTime = 0;
    private boolean isVisibleToUser = false;
    private int currentPosition = -1;

    @Override
    protected void onCreateOnce() {
        // Registered here and unregistered in onDetach; the subscriber methods onComment,
        // onFollow, onZan and onDownload all run on the main thread.
        EventBus.getDefault().register(this);
        // The adapter is created here and bound to the RecyclerView in onInitView; playVideo
        // checks autoPlayTool for null before using it.
        adapter = new FeedAdapter();
        autoPlayTool = new AutoPlayTool();
    }

    @Override
    protected void onFindView(View view) {
        recyclerView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_layout);
    }

    @Override
    protected void onInitView(View view) {
        recyclerView.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The loading animation serves as the empty view until the first response; onError of the
        // feed request replaces it with the error or the empty layout.
        adapter.setEmptyView(new LoadingAnimView(context));
        adapter.getLoadMoreModule().setEnableLoadMore(true);

        // The header is inflated without a parent and added as the adapter's single header, so
        // every feed item sits one adapter position after its data index, which is why the
        // notifies below add 1.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.recommend_header, null);
        TextView tvShow = headerView.findViewById(R.id.tv_show);
        TextView tvTicket = headerView.findViewById(R.id.tv_ticket);
        TextView tvActivity = headerView.findViewById(R.id.tv_activity);
        banner = headerView.findViewById(R.id.banner);

        tvShow.setOnClickListener(v -> ShowActivity.start(context));

        tvTicket.setOnClickListener(v -> TicketActivity.start(context));

        tvActivity.setOnClickListener(v -> ActActivity.start(context));

        adapter.addHeaderView(headerView);
    }


    @Override
    protected void onSetListener(View view) {
        adapter.setOnItemClickListener((adapter, view1, position) -> {
            // The position is used as a data index: getItem reads it directly, and doLike adds 1
            // when it notifies.
            FeedBean feedBean = (FeedBean) adapter.getItem(position);
            // Type 1 items open their link in WebActivity and report a browse of kind WEIBO; every
            // other type, 3 included, opens CommentDetailsActivity with the last argument false.
            if (feedBean.getItemType() == 3) {
                // Moment
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            } else if (feedBean.getItemType() == 1) {
                // link
                WebActivity.start(getContext(), feedBean.getLink(), feedBean.getTitle());
                ReportRequest.postBrowse(feedBean.getId(), ReportRequest.WEIBO);
            } else {
                CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
            }

        });

        // Child taps are routed by the id of the tapped view; an id with no case does nothing.
        adapter.setOnItemChildClickListener((adapter, view12, position) -> {
                    FeedBean feedBean = (FeedBean) adapter.getItem(position);
                    switch (view12.getId()) {
                        case R.id.heart_view:
                            doLike(position);
                            break;
                        case R.id.feed_title:
                        case R.id.text_content_view:
                            CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), false);
                            break;
                        case R.id.comment_view_bottom:
                            // The same screen as for a title tap, but with the last argument true
                            // for taps on the bottom comment view.
                            CommentDetailsActivity.start(getActivity(), feedBean.getItemType(), feedBean.getTitle(), feedBean.getId(), true);
                            break;
                        case R.id.share_view:
                            // The share info is fetched first, and the dialog is built only in
                            // onSuccess, so a failed request shows no dialog.
                            new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, feedBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                                @Override
                                public void onSuccess(int what, ShareInfoBean response) {
                                    ShareDialog shareDialog = new ShareDialog(context);
                                    shareDialog.setContentView(R.layout.dialog_share);
                                    shareDialog.setShareData(response.getTitle(), response.getTitle(), response.getCover(), response.getUrl(), getActivity());
                                    shareDialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType(), feedBean.getUid());
                                    // The first argument is true when the item's author uid equals
                                    // the current user's uid; it calls equals on the item's uid,
                                    // so that uid must be non-null.
                                    shareDialog.setOther(feedBean.getUid().equals(SimpleUser.getUid()), feedBean.getId());
                                    shareDialog.setListener(() -> {
                                        // The dialog's listener drops the tapped item from the
                                        // feed, if it is still there.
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
                        case R.id.btn_follow:
                            doFollow(position);
                            break;
                        case R.id.header_view:
                        case R.id.name_view:
                            // Any exception, for example from an item with no user, is printed and
                            // the tap then opens nothing.
                            try {
                                UserBean userBean = ((FeedBean) adapter.getItem(position)).getUser();
                                // Star users open ActorDetailsNewActivity; all other users open
                                // UserDetailActivity with the uid under the "userId" extra.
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

                        case R.id.bottom_comment_add_view:
                            // The position extra is handed back by the comment screen;
                            // onActivityResult matches request code 1000 and reads that position
                            // to bump the count.
                            Intent intent = new Intent(context, SendCommentActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("contentId", ((FeedBean) adapter.getItem(position)).getId());
                            intent.putExtra("type", ((FeedBean) adapter.getItem(position)).getItemType());
                            startActivityForResult(intent, 1000);
                            break;
                    }
                }
        );

        // A pull to refresh reloads the feed, which clears the old items once the new page
        // arrives, and it also reloads the banner.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            getNetRecommendList(true);
            getNetBannerInfo();
        });

        // Load-more calls the same request without clearing, so each response is appended after
        // the current items.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getNetRecommendList(false));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each scroll step deactivates autoplay; playback is only reactivated once the
                // scroll state returns to idle.
                autoPlayTool.onScrolledAndDeactivate();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 启动上传计时
                    downTimer.cancel();
                    downTimer.start();
                    playVideo();
                }
            }
        });
    }

    @Override
    protected void onRequestData(boolean isCreate) {
        // Data is loaded only when the fragment is created; later calls with isCreate false leave
        // the list as it is.
        if (isCreate) {
            getNetRecommendList(true);
            getNetBannerInfo();
            MobclickAgent.onEvent(context, "MainShow");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK reply is assumed to carry an Intent; a missing "position" extra gives
            // -1, which skips the update.
            int position = data.getIntExtra("position", -1);
            data.getStringExtra("content");
            if (position > -1) {
                // The comment count of the item at this data index is raised; position + 1 skips
                // the header view.
                FeedBean commented = adapter.getData().get(position);
                commented.setComments(commented.getComments() + 1);
                adapter.notifyItemChanged(position + 1, "comment");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreateOnce, so no events arrive after the fragment
        // detaches.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComment(CommentEvent commentEvent) {
        // Items are matched by their author's uid. Only the first matching item gets the extra
        // comment, because the loop returns right after it.
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUser() != null && adapter.getData().get(i).getUser().getUid().equals(commentEvent.getUid())) {
                    adapter.getData().get(i).setComments(adapter.getData().get(i).getComments() + 1);
                    // The single header view added in onInitView sits at adapter position 0, so
                    // data index i is adapter position i + 1. The notify is posted to the
                    // RecyclerView.
                    int finalI = i + 1;
                    recyclerView.post(() -> adapter.notifyItemChanged(finalI, "comment"));
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent followEvent) {
        // As in onComment, only the first item by the followed user is updated; later items by the
        // same user keep their old follow flag.
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (adapter.getData().get(i).getUser() != null && adapter.getData().get(i).getUser().getUid().equals(followEvent.getUid())) {
                    adapter.getData().get(i).getUser().setIs_follow(followEvent.isFollow());
                    // Same header offset as in onComment: data index i is adapter position i + 1,
                    // and the notify is posted to the RecyclerView.
                    int finalI = i + 1;
                    recyclerView.post(() -> adapter.notifyItemChanged(finalI, "follow"));
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZan(ZanEvent zanEvent) {
        // Items are matched by item id, not by user. The like count moves by one in the direction
        // of the event, so for example 10 likes becomes 11 on a like and 9 on an unlike.
        if (adapter != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (zanEvent.getId().equals(adapter.getData().get(i).getId())) {
                    adapter.getData().get(i).setIs_like(zanEvent.isZan());
                    if (zanEvent.isZan()) {
                        adapter.getData().get(i).setLikes(adapter.getData().get(i).getLikes() + 1);
                    } else {
                        adapter.getData().get(i).setLikes(adapter.getData().get(i).getLikes() - 1);
                    }
                    // Data index i is adapter position i + 1 because of the header; the notify is
                    // posted to the RecyclerView rather than run at once.
                    int finalI = i + 1;
                    recyclerView.post(() -> adapter.notifyItemChanged(finalI, "zan"));
                    return;
                }
            }
        }
    }

    // *************************************************************************************************
    // *************************************************************************************************
    //                                           内部方法
    // *************************************************************************************************
    // *************************************************************************************************

    private void report() {
        // pos is an index among the laid-out children; it stays -1 when no candidate is found, and
        // then nothing is reported.
        int pos = -1;

        // 获取页面要显示的元素数
        int childCount = recyclerView.getChildCount();
        // 获取屏幕的中点
        int center = recyclerView.getHeight() >> 1;
        // 最接近中线的值
        int min = 0;

        for (int i = 0; i < childCount; i++) {
            // 获取item
            View child = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
            if (holder instanceof FeedViewHolder) {
                FeedViewHolder holder1 = (FeedViewHolder) holder;
                // Only items of view types 2 and 0 take part; all other view types are ignored.
                if (holder1.getItemViewType() == 2 || holder1.getItemViewType() == 0) {
                    // 内容view
                    View textContentView = holder1.findView(R.id.text_content_view);
                    // 图片或者视频view
                    View mediaView = holder1.findView(R.id.multi_pic);
                    int top;
                    int bottom;
                    // The measured span runs from the top of the text to the bottom of the media
                    // when both are visible, and covers only the visible one otherwise.
                    if (textContentView != null && textContentView.getVisibility() != View.GONE) {
                        top = UIUtils.topIn(recyclerView, textContentView);
                        if (mediaView != null && mediaView.getVisibility() != View.GONE) {
                            bottom = UIUtils.topIn(recyclerView, mediaView) + mediaView.getHeight();
                        } else {
                            bottom = top + textContentView.getHeight();
                        }
                    } else if (mediaView != null && mediaView.getVisibility() != View.GONE) {
                        top = UIUtils.topIn(recyclerView, mediaView);
                        bottom = top + mediaView.getHeight();
                    } else {
                        // 两个都不存在
                        continue;
                    }

                    // 如果 top < center < bottom 则表示 该item 位于屏幕中点
                    if (top < center && bottom > center) {
                        // An item that strictly spans the center wins at once. For example, with a
                        // height of 1000 the center is 500, so an item spanning 400 to 700 is
                        // picked without checking the rest.
                        pos = i;
                        break;
                    }

                    // 直接小于中线
                    if (bottom < center) {
                        // 如果pos还没有赋值，或者本次最小值小于前面的最小值，则赋值为本次的最小值
                        if (min == 0 || center - bottom < min) {
                            // min of 0 means no candidate yet. For example, with a center of 500,
                            // an item ending at 450 (distance 50) beats an item starting at 600
                            // (distance 100).
                            min = center - bottom;
                            pos = i;
                        }
                        continue;
                    }

                    // 直接大于中线
                    if (top > center) {
                        // 如果pos还没有赋值，或者本次最小值小于前面的最小值，则赋值为本次的最小值
                        if (min == 0 || top - center < min) {
                            min = top - center;
                            pos = i;
                        }
                    }
                }
            }
        }

        if (pos != -1) {
            // The child is read again here to get its adapter position and its view type.
            View view = recyclerView.getChildAt(pos);
            // pos is an index among the laid-out children, so it is turned into an adapter
            // position, and then into a data index by skipping the header view.
            int position = recyclerView.getChildAdapterPosition(view) - 1;
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);

            // Returns on NO_POSITION, the header, or a position beyond the loaded data.
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }

            // 图文上报
            if (holder.getItemViewType() == 2) {
                ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.PHOTO);
            } else {
                // 动态上报
                ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.TEXT);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Any other host leaves indexActivity null.
        if (activity instanceof IndexActivity) {
            this.indexActivity = (IndexActivity) activity;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // Playback resumes only when the host's main pager is on page 0 and the shared player
            // already has a video path; when the fragment is hidden, the player is paused only if
            // it is playing.
            if (indexActivity == null || indexActivity.getMainFragmentCurrentPage() != 0) {
                return;
            }
            if (!TextUtils.isEmpty(ZQVideoPlayerView.getInstance().getVideoPath())) {
                ZQVideoPlayerView.getInstance().start();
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
        // Pausing always stops the shared player; onResume hands playback back to AutoPlayTool
        // through playVideo.
        ZQVideoPlayerView.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        playVideo();
    }

    private void getNetBannerInfo() {
        new GetHotBannerRequest().execute(new RequestCallback<BaseApiListBean<BannerBean>>() {
            @Override
            public void onSuccess(int what, BaseApiListBean<BannerBean> response) {
                super.onSuccess(what, response);
                // An empty list leaves the banner with its current layout and content.
                if (response.getList().size() == 0) {
                    return;
                }
                // The banner height is the screen width divided by this ratio. For example, a 1080
                // px wide screen gives 1080 / 2.5789473 ≈ 418.8, which truncates to 418 px.
                float radio = 2.5789473f;
                int width = DeviceUtil.getScreenSize(context).widthPixels;
                int height = (int) (width / radio);
                ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, height);
                banner.setLayoutParams(layoutParams);
                ArrayList<IBannerBean> list = new ArrayList<>();

                // Each BannerBean is copied into a list typed as IBannerBean for
                // BannerImageAdapter.
                for (BannerBean bannerBean : response.getList()) {
                    list.add(bannerBean);
                }

                BannerImageAdapter bannerImageAdapter = new BannerImageAdapter(list);
                // The banner auto-loops with 5000 ms per page and an 800 ms scroll, and shows a
                // circle indicator.
                banner.setAdapter(bannerImageAdapter).isAutoLoop(true)
                        .setLoopTime(5000)
                        .setScrollTime(800)
                        .setStartPosition(0)
                        .setIndicatorSelectedColor(0xFFFF0000)
                        .setIndicatorNormalColor(0xFF000000)
                        .setIndicatorHeight(UIUtils.dp2px(context, 20))
                        .setIndicatorWidth(UIUtils.dp2px(context, 20), UIUtils.dp2px(context, 20))
                        .setIndicatorGravity(1)
                        .setIndicator(new CircleIndicator(context))
                        .setStartPosition(0)
                        .start();

                // A banner tap opens the item's scheme in WebActivity with its title and the extra
                // argument "2".
                bannerImageAdapter.setOnBannerListener((data, position) ->
                        WebActivity.start(context, ((BannerBean) data).getScheme(), ((BannerBean) data).getTitle(), "2"));
            }
        });
    }

    private void getNetRecommendList(boolean isRefresh) {
        new GetRecommendRequest().execute(new RequestCallback<BaseApiListBean<FeedBean>>() {
            @Override
            public void onSuccess(int what, BaseApiListBean<FeedBean> response) {
                super.onSuccess(what, response);
                // On a refresh, the old items and the ad are cleared only after the new page
                // succeeds, so the previous list stays visible until then; a new ad is then
                // requested.
                if (isRefresh) {
                    adapter.setNewInstance(null);
                    adapter.clearAd();
                    refreshAd();
                }
                // An empty page goes through onError with code 0, which selects the empty layout
                // and ends load-more.
                if (response.getList().size() == 0) {
                    onError(0, "666");
                    adapter.notifyDataSetChanged();
                    return;
                }
                // The new items are appended, and then the load-more state is reset so the next
                // scroll to the end can request again.
                adapter.addData(response.getList());
                adapter.notifyDataSetChanged();
                adapter.getLoadMoreModule().loadMoreComplete();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops the swipe-refresh spinner whether the request came from a pull, from
                // load-more or from the first load.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(int what, String message) {
                super.onError(what, message);
                // Code -1002 selects the error layout, and every other code selects the empty
                // layout. loadMoreEnd(true) then stops any further load-more requests.
                if (what == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }

    private void doFollow(int position) {
        // The position is a data index. The request is chosen by the current follow flag, and the
        // flag itself is changed only when the FollowEvent posted on success reaches onFollow.
        UserBean userBean = adapter.getData().get(position).getUser();
        if (userBean.isIs_follow()) {
            new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int what, Object response) {
                    super.onSuccess(what, response);
                    EventBus.getDefault().post(new FollowEvent(false, userBean.getUid()));
                }
            });
        } else {
            new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int what, Object response) {
                    super.onSuccess(what, response);
                    EventBus.getDefault().post(new FollowEvent(true, userBean.getUid()));
                }
            });
        }
    }

    private void doLike(int position) {
        // The item is changed in place, so the notify at position + 1 redraws it before any
        // network reply arrives.
        FeedBean feedBean = adapter.getItem(position);
        // The like flag and count of this item are flipped locally before the server answers;
        // onError below reverts that change.
        feedBean.setIs_like(!feedBean.getIs_like());
        feedBean.setLikes(feedBean.getIs_like() ? feedBean.getLikes() + 1 : feedBean.getLikes() - 1);
        adapter.notifyItemChanged(position + 1, "zan");
        // Only onError is overridden, so a successful request keeps the flipped state as it is.
        new PostLikeRequest(feedBean.getId()).execute(new RequestCallback() {
            @Override
            public void onError(int what, String message) {
                super.onError(what, message);
                feedBean.setIs_like(!feedBean.getIs_like());
                if (feedBean.getIs_like()) {
                    feedBean.setLikes(feedBean.getLikes() + 1);
                } else {
                    feedBean.setLikes(feedBean.getLikes() - 1);
                }
                adapter.notifyItemChanged(position + 1, "zan");
            }
        });
        // A report is sent only when the new state is liked. The mapping is type 0 to TEXT, 2 to
        // PHOTO, 3 to VIDEO and 1 to WEIBO; any other type sends nothing.
        if (feedBean.getIs_like()) {
            switch (feedBean.getItemType()) {
                case 0:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.TEXT);
                    break;
                case 2:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.PHOTO);
                    break;
                case 3:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.VIDEO);
                    break;
                case 1:
                    ReportRequest.postLike(feedBean.getId(), ReportRequest.WEIBO);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the countdown keeps report() from running against the RecyclerView after the
        // fragment is destroyed.
        downTimer.cancel();
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // The shared player instance is torn down together with this fragment.
        ZQVideoPlayerView.getInstance().destory();
    }

    // 每次刷新重新创建并拉取一条原生模板广告
    private void refreshAd() {
        // A new loader is built on each call, with a width of 340 and an automatic height; it
        // needs an attached activity because it calls requireActivity.
        nativeExpressAD = new NativeExpressAD(requireActivity(), new ADSize(340, ADSize.AUTO_HEIGHT), "YOUR_AD_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e(TAG, "onNoAD: " + adError.getErrorCode() + "," + adError.getErrorMsg());
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onRenderSuccess: " + nativeExpressADView);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onRenderFail: " + nativeExpressADView);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADExposure: " + nativeExpressADView);
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Log.e(TAG, "onADClicked: " + nativeExpressADView);
                // A click is counted in analytics under "adClick" with the value "2".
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
            public void onADLoaded(List<NativeExpressADView> list) {
                Log.e(TAG, "onADLoaded: " + list.size());
                if (list.isEmpty()) {
                    return;
                }
                // Only the first ad is handed to the adapter, and its show is counted as "adShow".
                adapter.addNativeExpressADView(list.get(0));
                MobclickAgent.onEvent(context, "adShow", "2");
            }
        });
        nativeExpressAD.setVideoOption(new VideoOption.Builder().setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setVideoPlayPolicy(1);
        // Requests a single ad; the result arrives in onADLoaded or onNoAD above.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Runs for 2000 ms with 1000 ms ticks that do nothing; only onFinish matters, and it calls
     * report().
     */
    private CountDownTimer downTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // 结束 表示 距离上次操作超过两秒
            report();
        }
    };

    @Override
    public int onCreateView() {
        // The layout resource that BaseFragment inflates for this fragment.
        return R.layout.fragment_recommend;
    }

    private void playVideo() {
        // The null check covers a call that comes before onCreateOnce has created the tool.
        if (autoPlayTool != null) {
            autoPlayTool.onActiveWhenNoScrolling(recyclerView);
        }
    }

    /**
     * 下载成功设置为已下载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event) {
        // Every item whose id matches is marked, not only the first one, unlike the other event
        // handlers; no adapter notify is issued here.
        for (FeedBean bean : adapter.getData()) {
            if (bean.getId().equals(event.getId())) {
                bean.setIs_download(1);
            }
        }
    }
}

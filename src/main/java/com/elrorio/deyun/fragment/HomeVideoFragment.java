/*
 * Shows a vertically paged feed of recommended videos in which a PagerSnapHelper makes each scroll
 * settle on one item, and plays the snapped item through the shared HomePageVideoPlayerView
 * singleton. Playback needs the fragment to be visible and IndexActivity to report main page 2;
 * visibility hints, scroll-idle events, resume and the first data load all go through playVideo,
 * which tracks currentPosition and currentItemBean. Row taps open profiles, toggle follow or like,
 * open comments, or fetch share info for a share dialog. DownloadShowAdEvent either downloads the
 * current item's video at once or first runs a reward video ad whose callbacks set flags that
 * onResume acts on. A download on a non-Wi-Fi network asks for confirmation first.
 */
package com.elrorio.deyun.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ActorDetailsNewActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.UserDetailActivity;
import com.elrorio.deyun.adapter.HomeVideoAdapter;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.event.SendCommentEvent;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetRecommendRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PlayAdIncomeRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.DownloaderManagerUtil;
import com.elrorio.deyun.view.FeedViewHolder;
import com.elrorio.deyun.view.HomePageVideoPlayerView;
import com.elrorio.deyun.view.HomeVideoViewHolder;
import com.elrorio.deyun.view.LoadingAnimView;
import com.elrorio.deyun.view.dialog.HomeVideoCommentDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.deyun.view.dialog.ZhanqiAlertDialog;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.NetworkUtil;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.UIUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EventBus registration is made once in onCreateOnce and removed in onDetach, so the three
 * subscriber methods receive events only between those two calls.
 */
public class HomeVideoFragment extends BaseFragment {

    private RecyclerView recyclerView;

    private HomeVideoAdapter adapter;

    private PagerSnapHelper snapHelper;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Mirrors the last value passed to setUserVisibleHint; playVideo, the first-load auto-play and
     * onResume all check it before touching the player.
     */
    private boolean isVisibleToUser = false;

    /**
     * Stays true until the first automatic play, whether that play is started by data arriving
     * while visible or by becoming visible with data already loaded; after that the flag is false
     * and the auto-play path never runs again.
     */
    private boolean isFirstAdd = true;
    /**
     * Set by the ad's onReward and onADClose callbacks; onResume pays out and downloads only when
     * both are true, then clears both.
     */
    private boolean isAdReward = false;
    private boolean isAdClose = false;

    private IndexActivity indexActivity;

    private HomeVideoCommentDialog homeVideoCommentDialog;

    /**
     * The item last started by playVideo, or the first item of a refresh; onResume, downloadVideo
     * and onComment all act on it. A currentPosition of -1 means nothing has been played, so any
     * snapped position counts as new.
     */
    private FeedBean currentItemBean;
    private int currentPosition = -1;
    //定时上报浏览
    private CountDownTimer downTimer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        // Each scroll-idle cancels and restarts this 2000 ms countdown, so report runs 2 seconds
        // after the latest idle.
        @Override
        public void onFinish() {
            report();
        }
    };

    /**
     * A new ad object is created on each showAd call; the listener reads this field to call showAD
     * once loading ends.
     */
    private RewardVideoAD rewardVideoAD;
    private DownloaderManagerUtil mDownloaderManagerUtil;

    private ZhanqiAlertDialog alertDialog;
    /**
     * Once the user accepts a download over a non-Wi-Fi network, this stays true for the
     * fragment's lifetime and later downloads skip the confirmation.
     */
    private boolean checkNet = false;

    @Override
    protected void onCreateOnce() {
        // Must precede any event post that should reach onFollow, onShowAd or onComment.
        EventBus.getDefault().register(this);

        adapter = new HomeVideoAdapter();

        // One downloader is reused for every downloadVideo call.
        mDownloaderManagerUtil = new DownloaderManagerUtil(getContext());
    }

    @Override
    protected void onFindView(View v) {
        recyclerView = v.findViewById(R.id.recycle_view);
    }

    @Override
    protected void onInitView(View v) {
        recyclerView.setAdapter(adapter);

        linearLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        LoadingAnimView loadingAnimView = new LoadingAnimView(context);
        // The loading animation fills the list until the first response; onError later replaces it
        // with the empty or error layout.
        adapter.setEmptyView(loadingAnimView);

        adapter.getLoadMoreModule().setEnableLoadMore(true);

        snapHelper = new PagerSnapHelper();
        // Makes each fling settle on a single row; playVideo asks the same helper which row is
        // snapped.
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onSetListener(View v) {

        // currentBean is read at tap time; the share callback below keeps using it after the
        // network round trip.
        adapter.setOnItemChildClickListener((adapter, view1, position) -> {
            FeedBean currentBean = (FeedBean) adapter.getItem(position);
            switch (view1.getId()) {
                case R.id.iv_avatar:
                    try {
                        UserBean user = ((FeedBean) adapter.getItem(position)).getUser();
                        // Star users open the actor page, others open UserDetailActivity with the
                        // uid under "userId"; any exception here, such as a null user, is printed
                        // and the tap does nothing else.
                        if (user.isIs_star()) {
                            ActorDetailsNewActivity.start(context, user.getUid());
                        } else {
                            Intent intents = new Intent(context, UserDetailActivity.class);
                            intents.putExtra("userId", user.getUid());
                            startActivity(intents);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.iv_follow:
                    doFollow(position);
                    break;
                case R.id.iv_zan:
                    doLike(position);

                    break;
                case R.id.iv_comment:
                    // Kept in a field so onDestroy can dismiss the dialog if it is still open.
                    homeVideoCommentDialog = new HomeVideoCommentDialog(getContext(), currentBean.getId(), currentBean.getComments());
                    homeVideoCommentDialog.show();
                    break;
                case R.id.iv_share:
                    // The share dialog is built only inside onSuccess, so it appears only after
                    // the share info has arrived.
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, currentBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                        @Override
                        public void onSuccess(int code, ShareInfoBean bean) {
                            ShareDialog dialog = new ShareDialog(context);
                            dialog.setContentView(R.layout.dialog_share);

                            dialog.setShareData(bean.getTitle(), bean.getTitle(), bean.getCover(),
                                    bean.getUrl(), getActivity());

                            dialog.setReportData(GetShareInfoRequest.TYPE_POST, ((FeedBean) adapter.getItem(position)).getId(), ((FeedBean) adapter.getItem(position)).getItemType(), currentBean.getUid());
                            // The first argument is true when the item's uid matches the logged-in
                            // user's uid.
                            dialog.setOther(currentBean.getUid().equals(SimpleUser.getUid()), currentBean.getId());

                            // Item type 3 is the type that doLike reports as VIDEO; only those
                            // items get the video download option, whose DownloadShowAdEvent type
                            // is the one onShowAd turns into an ad.
                            if (currentBean.getItemType() == 3) {
                                dialog.setDownLoad(DownloadShowAdEvent.TYPE_VIDEO);
                            }

                            dialog.setIsDownload(currentBean.isDownload());
                            dialog.setIncomeSwitch(currentBean.getUser().isIncomeSwitchOpen());

                            // Removes the row holding the item share was tapped on, if it is still
                            // in the list.
                            dialog.setListener(() -> {
                                // Looks the item up by object rather than by position, because
                                // rows may have been added or removed while the dialog was open.
                                int index = adapter.getData().indexOf(currentBean);
                                if (index >= 0) {
                                    adapter.remove(index);
                                    adapter.notifyDataSetChanged();
                                }
                            });
                            dialog.show();
                        }
                    });

                    break;
            }

        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Only a settled list plays; dragging and flinging states are ignored, so a video
                // changes once per page turn.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    downTimer.cancel();
                    downTimer.start();
                    //播放视频
                    playVideo();

                }
            }
        });

        // Load-more appends the next page; no page number is passed to the request.
        adapter.getLoadMoreModule().setOnLoadMoreListener(() -> getNetRecommendList(false));
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Non-refresh requests are ignored here because paging is driven by the load-more
        // listener.
        if (isRefresh) {
            getNetRecommendList(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending browse report from running after the fragment is destroyed.
        downTimer.cancel();

        if (homeVideoCommentDialog != null) {
            homeVideoCommentDialog.dismiss();
            homeVideoCommentDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is a singleton, so it is paused whenever this fragment pauses, even if
        // another screen will use it.
        HomePageVideoPlayerView.getInstance().pause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // With any other host indexActivity stays null, and both playVideo and setUserVisibleHint
        // then never start playback.
        if (activity instanceof IndexActivity) {
            indexActivity = (IndexActivity) activity;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;

        //当前fragment 是否是显示状态
        if (isVisibleToUser && snapHelper != null) {
            //当前视频是显示
            if (indexActivity != null && indexActivity.getMainFragmentCurrentPage() == 2) {
                // Three cases: first showing with data plays the snapped row; otherwise a player
                // that still has a path is restarted; otherwise, if something was played before,
                // currentPosition is reset so playVideo does not skip it. For example, with
                // currentPosition 3 and row 3 snapped but no path, playVideo would return early
                // without the reset.
                if (isFirstAdd && adapter.getData().size() > 0) {
                    isFirstAdd = false;
                    playVideo();

                } else {
                    //播放暂停的视频
                    if (!TextUtils.isEmpty(HomePageVideoPlayerView.getInstance().getVideoPath())) {
                        HomePageVideoPlayerView.getInstance().start();
                    } else {
                        if (currentItemBean != null) {
                            currentPosition = -1;
                            playVideo();
                        }
                    }
                }
            }

        } else {
            //停止播放
            if (HomePageVideoPlayerView.getInstance().isPlaying()) {
                // Also reached when snapHelper is still null, meaning the views are not built yet.
                HomePageVideoPlayerView.getInstance().pause();
            }
        }

    }

    private void playVideo() {

        // findSnapView gives the row closest to the snap point; its adapter position is compared
        // with the last played one.
        View snapView = snapHelper.findSnapView(linearLayoutManager);
        RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(snapView);

        // Leaving early keeps a scroll that settles back on the same row from restarting its
        // video.
        if (currentPosition == recyclerView.getChildAdapterPosition(snapView)) {
            return;
        }

        //当前fragment可视并且当前是视频播放,才播放
        if (recyclerView.getVisibility() == View.VISIBLE && recyclerView.isShown() && isVisibleToUser
                && indexActivity != null && indexActivity.getMainFragmentCurrentPage() == 2) {
            // Only video rows play; any other row type leaves currentItemBean and currentPosition
            // unchanged.
            if (viewHolder != null && viewHolder instanceof HomeVideoViewHolder) {
                ((HomeVideoViewHolder) viewHolder).playVideo();

                HomeVideoViewHolder holder = ((HomeVideoViewHolder) viewHolder);
                currentItemBean = holder.getData();
                // Layout position is stored and later used by onComment and the duplicate check
                // above.
                currentPosition = holder.getLayoutPosition();
            }

        } else {
            //停止播放
            HomePageVideoPlayerView.getInstance().pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are set by the reward ad listener while the ad is on screen, so this branch
        // runs on the first resume after a rewarded ad is closed: it requests the payout for the
        // current item, downloads its video, resumes the player and clears the flags.
        if (isAdClose && isAdReward) {
            if (currentItemBean != null && !TextUtils.isEmpty(currentItemBean.getId())) {
                new PlayAdIncomeRequest(currentItemBean.getId()).execute(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(int code, String bean) {
                        try {
                            JSONObject jsonObject = new JSONObject(bean);
                            // optInt returns 0 when the key is missing, so the toast can show
                            // zero.
                            int income = jsonObject.optInt("income");
                            UIToast.show(getContext(), "获得" + income + "票根");

                            EventBus.getDefault().post(new DownloadSuccessEvent(currentItemBean.getId()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }

            // Runs even when the payout request was skipped for a missing id; it still uses
            // currentItemBean.
            downloadVideo();
            if (isVisibleToUser && !TextUtils.isEmpty(HomePageVideoPlayerView.getInstance().getVideoPath())) {
                HomePageVideoPlayerView.getInstance().resume();
            }
            isAdClose = false;
            isAdReward = false;

        } else if (isVisibleToUser && !TextUtils.isEmpty(HomePageVideoPlayerView.getInstance().getVideoPath())) {
            HomePageVideoPlayerView.getInstance().start();
        }
    }

    /**
     * Runs on the main thread. Only the first feed by that uid is updated before returning,
     * and the redraw is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollow(FollowEvent followEvent) {
        if (adapter != null && adapter.getData().size() > 0) {

            for (int i = 0; i < adapter.getData().size(); i++) {

                if (adapter.getData().get(i).getUser() != null
                        && adapter.getData().get(i).getUser().getUid().equals(followEvent.getUid())) {
                    adapter.getData().get(i).getUser().setIs_follow(followEvent.isFollow());

                    recyclerView.post(() -> adapter.notifyDataSetChanged());

                    return;
                }
            }
        }
    }

    /**
     * On refresh the list is cleared before new items are added. An empty page goes through
     * onError with code 0, which shows the empty layout and ends load-more. currentItemBean is set
     * to the first item of a non-empty refresh; a load-more page leaves it on the watched item.
     */
    private void getNetRecommendList(boolean isRefresh) {
        // The same "video" request serves both refresh and load-more; only isRefresh decides
        // whether the list is cleared first.
        new GetRecommendRequest("video").execute(new RequestCallback<BaseApiListBean<FeedBean>>() {

            @Override
            public void onSuccess(int code, BaseApiListBean<FeedBean> bean) {
                super.onSuccess(code, bean);
                if (isRefresh) {
                    adapter.setNewInstance(null);
                }

                if (bean.getList().size() == 0) {
                    onError(0, "666");
                    adapter.notifyDataSetChanged();
                    return;
                }

                adapter.addData(bean.getList());

                adapter.notifyDataSetChanged();

                // Lets the load-more listener fire again at the next end of list.
                adapter.getLoadMoreModule().loadMoreComplete();

                if (isRefresh) {
                    currentItemBean = bean.getList().get(0);
                }

                // If the fragment is already visible when the first page arrives, play starts
                // here; otherwise setUserVisibleHint's first-add branch starts it later.
                if (isVisibleToUser && isFirstAdd) {
                    isFirstAdd = false;
                    playVideo();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Code -1002 shows the error layout and every other code, including the 0 sent for
                // an empty page, shows the empty layout.
                if (code == -1002) {
                    adapter.setEmptyView(R.layout.layout_error);
                } else {
                    adapter.setEmptyView(R.layout.layout_empty);
                }
                adapter.getLoadMoreModule().loadMoreEnd(true);
            }
        });
    }

    private void doLike(int position) {
        // The row changes before the server answers: its like flag is flipped and the count moves
        // one step toward the new state, e.g. unliked with 10 likes becomes liked with 11.
        FeedBean feedBean = adapter.getItem(position);
        adapter.getData().get(position).setIs_like(!feedBean.getIs_like());
        if (feedBean.getIs_like()) {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() + 1);

        } else {
            adapter.getData().get(position).setLikes(adapter.getData().get(position).getLikes() - 1);
        }
        adapter.notifyItemChanged(position, "zan");

        // On failure the same flip runs again, so liked with 11 goes back to unliked with 10; the
        // "zan" payload lets the row redraw only its like area.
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
                adapter.notifyItemChanged(position, "zan");
            }
        });

        // Only a result of liked is reported; unliking sends just the toggle request. Item types 0
        // to 3 map to report types, and any other type reports nothing.
        if (!feedBean.getIs_like()) return;

        // 条目类型映射到上报类型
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

    private void doFollow(int position) {
        // Picks unfollow or follow from the current flag and changes nothing until the server
        // succeeds; then every loaded item by that uid gets the new flag, and the tapped row is
        // redrawn with the "follow" payload.
        UserBean userBean = adapter.getData().get(position).getUser();
        if (userBean.isIs_follow()) {
            new UnFollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);
                    for (FeedBean bean : adapter.getData()) {
                        if (bean.getUser() != null && bean.getUser().getUid().equals(userBean.getUid())) {
                            bean.getUser().setIs_follow(false);
                        }
                    }

                    adapter.notifyItemChanged(position, "follow");
                }
            });
        } else {
            new FollowRequest(userBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);
                    for (FeedBean bean : adapter.getData()) {
                        if (bean.getUser() != null && bean.getUser().getUid().equals(userBean.getUid())) {
                            bean.getUser().setIs_follow(true);
                        }
                    }

                    adapter.notifyItemChanged(position, "follow");
                }
            });
        }
    }

    private void report() {
        // Picks the type 0 or 2 row whose content area crosses the list's vertical middle, or
        // failing that the row whose content lies nearest to it. With a 1000 px list the middle is
        // 500; content spanning 100 to 400 is 100 away and content spanning 650 to 900 is 150
        // away, so the first row is reported.
        int count = recyclerView.getChildCount();
        int target = recyclerView.getHeight() >> 1;

        View view = null;
        int record = 0;
        for (int i = 0; i < count; ++i) {
            View v = recyclerView.getChildAt(i);
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(v);
            if (holder instanceof FeedViewHolder) {
                //只上报类型 0 与 2 的条目
                FeedViewHolder feedviewholder = (FeedViewHolder) holder;
                if (feedviewholder.getItemViewType() != 0
                        && feedviewholder.getItemViewType() != 2) {
                    continue;
                }
                View textView = feedviewholder.findView(R.id.text_content_view);
                View images = feedviewholder.findView(R.id.multi_pic);
                int top;
                int bottom;
                // The content area runs from the text's top to the images' bottom when both are
                // shown, covers only the text or only the images when just one is shown, and rows
                // showing neither are skipped.
                if (textView != null && textView.getVisibility() != View.GONE) {
                    top = UIUtils.topIn(recyclerView, textView);
                    if (images != null && images.getVisibility() != View.GONE) {
                        bottom = UIUtils.topIn(recyclerView, images) + images.getHeight();
                    } else {
                        bottom = top + textView.getHeight();
                    }
                } else {
                    if (images != null && images.getVisibility() != View.GONE) {
                        top = UIUtils.topIn(recyclerView, images);
                        bottom = top + images.getHeight();
                    } else {
                        continue;
                    }
                }

                // A row that crosses the middle wins at once; otherwise the gap below or above the
                // middle is compared with the best gap so far.
                if (top < target && bottom > target) {
                    view = v;
                    break;
                } else if (bottom < target) {
                    int diff = target - bottom;
                    if (record == 0 || diff < record) {
                        record = diff;
                        view = v;
                    }
                } else if (top > target) {
                    int diff = top - target;
                    if (record == 0 || diff < record) {
                        record = diff;
                        view = v;
                    }
                }
            }
        }

        if (view != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(view);

            // getChildAdapterPosition gives NO_POSITION (-1) for a row being removed, and that
            // case sends no report.
            if (position < 0 || position >= adapter.getData().size()) {
                return;
            }

            // Type 2 rows are reported as PHOTO; the only other rows that reach here are type 0,
            // reported as TEXT.
            if (viewHolder.getItemViewType() == 2) {
                ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.PHOTO);
            } else {
                ReportRequest.postBrowse(adapter.getData().get(position).getId(), ReportRequest.TEXT);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAd(DownloadShowAdEvent downloadEvent) {
        // TYPE_DOWNLOADED downloads straight away, TYPE_VIDEO shows the reward ad first, and any
        // other type is ignored.
        if (downloadEvent.getDownLoadType() == DownloadShowAdEvent.TYPE_DOWNLOADED) {
            downloadVideo();
            return;
        } else if (downloadEvent.getDownLoadType() != DownloadShowAdEvent.TYPE_VIDEO) return;

        showAd();
    }

    private void showAd() {
        // The ad is shown as soon as it loads; onReward and onADClose only set flags, and the
        // payout and download happen in onResume.
        rewardVideoAD = new RewardVideoAD(getContext(), "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e(TAG, "onADLoad: ");
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                // 成功请求到了广告素材
                Log.e(TAG, "onVideoCached: ");
            }

            @Override
            public void onADShow() {
                Log.e(TAG, "onADShow: ");

            }

            @Override
            public void onADExpose() {
                Log.e(TAG, "onADExpose: ");

            }

            @Override
            public void onReward() {
                Log.e(TAG, "onReward: ");

                isAdReward = true;

            }

            @Override
            public void onADClick() {
                Log.e(TAG, "onADClick: ");

            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "onVideoComplete: ");

            }

            @Override
            public void onADClose() {
                Log.e(TAG, "onADClose: ");

                //在 onResume中处理
                isAdClose = true;
            }

            @Override
            public void onError(AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMsg());
                // A failed ad only shows a toast; the flags stay unset, so no download follows.
                ToastUtil.showToast(getContext(), "获取广告失败");
            }
        });
        rewardVideoAD.loadAD();
    }

    private void downloadVideo() {

        // On a non-Wi-Fi network without earlier consent, a confirmation dialog opens; "continue"
        // sets checkNet and calls this method again, which then takes the download branch.
        if (!NetworkUtil.isWifiConnected(getContext()) && !checkNet) {

            alertDialog = new ZhanqiAlertDialog.Builder(getContext())
                    .setTitle("下载确认")
                    .setMessage("正在使用非WIFI网络，下载视频将消耗您的流量，是否继续？")
                    .setPositiveButton("继续下载", (dialog, which) -> {

                        checkNet = true;
                        downloadVideo();

                        dialog.dismiss();

                    }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).create();

            alertDialog.show();

        } else {
            // Downloads whichever item is current at this moment, using its video URL and id.
            mDownloaderManagerUtil.startDownloadVideo(currentItemBean.getVideo_url(), currentItemBean.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onComment(SendCommentEvent event) {
        // The event's contents are not read; the comment count of currentItemBean is raised by one
        // and the row at currentPosition is redrawn with the "comment" payload.
        int comment = currentItemBean.getComments();
        comment++;
        currentItemBean.setComments(comment);
        adapter.notifyItemChanged(currentPosition, "comment");
    }

    @Override
    public int onCreateView() {
        // Layout inflated for this fragment; it must contain the recycle_view id that onFindView
        // looks up.
        return R.layout.fragment_recommend_video;
    }
}

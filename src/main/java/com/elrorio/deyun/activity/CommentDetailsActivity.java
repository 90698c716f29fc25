/*
 * Shows one piece of content (plain text, a link, an image set or a video) as header rows above a
 * paged, two-level comment list, and lets the user comment, reply, like, follow, share, delete
 * their own comments and download a video after watching a reward ad. The detail request and the
 * first comment page are fired together in onRequestData, and the detail callback builds the
 * header through setData and initHeaderView. The reply target in mReplyUid and mReplyParentId is
 * shared state: item clicks set it, pushComment sends it, and its onFinish resets it to "0". Video
 * playback goes through the shared ZQVideoPlayerView instance, which is paused and resumed with
 * the activity lifecycle. The ad listener's isAdReward and isAdClose flags are consumed in
 * onResume to claim income and start the download.
 */
package com.elrorio.deyun.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.CommentAdapter;
import com.elrorio.deyun.bean.CommentChildBean;
import com.elrorio.deyun.bean.CommentListBean;
import com.elrorio.deyun.bean.CommentRootBean;
import com.elrorio.deyun.bean.ContentDetailBean;
import com.elrorio.deyun.bean.ImageBean;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.event.FollowEvent;
import com.elrorio.deyun.bean.event.ZanEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.CommentListRequest;
import com.elrorio.deyun.request.ContentDetailRequest;
import com.elrorio.deyun.request.DeleteCommentRequest;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PlayAdIncomeRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.SendCommentRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.AndroidBug5497Workaround;
import com.elrorio.deyun.utils.DownloaderManagerUtil;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.OnClickListenerEx;
import com.elrorio.deyun.utils.RichTextUtil;
import com.elrorio.deyun.view.Button;
import com.elrorio.deyun.view.DisplayMultiPictureWidget;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.ZQVideoPlayerView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.deyun.view.dialog.ZhanqiAlertDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.InputMethodUtil;
import com.elrorio.library.utils.NetworkUtil;
import com.elrorio.library.utils.UIToast;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the click listener for the follow, like, comment, share, avatar and name views
 * found in the inflated header, so those taps all arrive in onClick.
 */
public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TopNavigationView mTitleView;
    private RecyclerView mRecycleView;

    private int mHeaderType;
    private String mTitle;
    private String mId;
    /**
     * When true, setData scrolls the list after layout so that the total-comments row sits at the
     * top.
     */
    private boolean isMoveToTop;
    private EditText mCommentView;
    private TextView mPushBtn;

    RefreshLayout mRefreshLayout;

    View mHeaderView;

    private DownloaderManagerUtil mDownloaderManagerUtil;

    LoadingDialog loadingDialog;

    /**
     * Reply target for the next comment: "0" in both fields sends a new root comment. Item clicks
     * and long clicks overwrite these fields, and pushComment's onFinish puts "0" back in both.
     */
    private String mReplyUid = "0";
    private String mReplyParentId = "0";

    CommentAdapter mCommentAdapter;

    /**
     * Page size for comment requests, sent as the string "10". A page with fewer items marks the
     * list as having no more data; for example, 7 returned items stop further load-more calls.
     */
    private final int mNumberSize = 10;

    private TextView commentsView;
    private ContentDetailBean mDetailBean;
    private TextView tvComment;
    private TextView tvShare;
    private LinearLayout heartView;
    private LinearLayout commentView;
    private LinearLayout shareView;
    private ImageView ivLike;
    private TextView tvLike;

    /**
     * isPlayerAdd becomes true once this screen attaches a video header to the shared player.
     * isContinueVideoPlay comes from the intent, and when it is true onDestroy does not pause or
     * detach the player.
     */
    private boolean isPlayerAdd = false;
    private boolean isContinueVideoPlay = false;
    private CountDownTimer timer;
    /**
     * Category sent with the browse, like and comment reports. It stays TEXT for link posts
     * because the link branch of initHeaderView does not assign it.
     */
    private int mReportType = ReportRequest.TEXT;
    private boolean isReportVideo = false;

    /**
     * Builds the intent with the keys that onInitData reads back. isPlaying is checked before
     * pause(), so the flag records whether a video was playing before this screen opened.
     */
    public static void start(Context context, int type, String title, String id, boolean isMoveToTop) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("id", id);
        intent.putExtra("isMoveToTop", isMoveToTop);
        if (ZQVideoPlayerView.getInstance().isPlaying()) {
            intent.putExtra("isContinueVideoPlay", true);
        }
        ZQVideoPlayerView.getInstance().pause();
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_comment_details;
    }

    @Override
    protected void onFindView() {
        loadingDialog = new LoadingDialog(this);
        mTitleView = findViewById(R.id.toolbar);
        mRecycleView = findViewById(R.id.recycle_view);
        mCommentView = findViewById(R.id.comment_view);
        mPushBtn = findViewById(R.id.publish_view);
        mRefreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected boolean onInitData() {
        // Each key read here must match the key written by start; missing extras fall back to 0,
        // null or false.
        mHeaderType = getIntent().getIntExtra("type", 0);
        mTitle = getIntent().getStringExtra("title");
        mId = getIntent().getStringExtra("id");
        isMoveToTop = getIntent().getBooleanExtra("isMoveToTop", false);
        isContinueVideoPlay = getIntent().getBooleanExtra("isContinueVideoPlay", false);
        mDownloaderManagerUtil = new DownloaderManagerUtil(this);
        return true;
    }

    @Override
    protected void onInitView() {
        AndroidBug5497Workaround.assistActivity(findViewById(R.id.parent_layout));
        mTitleView.setTitle("");
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mCommentAdapter = new CommentAdapter();
        mRecycleView.setAdapter(mCommentAdapter);
        mRecycleView.scheduleLayoutAnimation();
    }

    @Override
    protected void onSetListener() {
        // Tapping the input field only opens the keyboard; it does not change the reply target.
        mCommentView.setOnClickListener(view -> InputMethodUtil.showSoftInput(mCommentView));
        mCommentAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                BaseNodeAdapter nodeAdapter = (BaseNodeAdapter) adapter;
                BaseNode baseNode = nodeAdapter.getItem(position);
                mReplyUid = ((CommentRootBean) baseNode).getUid();
                Intent intent = new Intent(context, UserDetailActivity.class);
                intent.putExtra("userId", mReplyUid);
                startActivity(intent);
            }
        });
        // A tap on a root comment targets that comment as parent. A tap on a child reply targets
        // the child's parent, so replies stay two levels deep. After that the keyboard opens for
        // typing.
        mCommentAdapter.setOnItemClickListener((adapter, view, position) -> {
            BaseNodeAdapter nodeAdapter = (BaseNodeAdapter) adapter;
            BaseNode baseNode = nodeAdapter.getItem(position);
            if (baseNode instanceof CommentRootBean) {
                CommentRootBean bean = (CommentRootBean) baseNode;
                mReplyUid = bean.getUid();
                mReplyParentId = bean.getId();
                bean.getId();
            } else if (baseNode instanceof CommentChildBean) {
                CommentChildBean bean = (CommentChildBean) baseNode;
                mReplyUid = bean.getUid();
                mReplyParentId = bean.getParentid();
                bean.getId();
            }
            InputMethodUtil.showSoftInput(mCommentView);
        });
        // Ignored until the detail has loaded, because the comment is sent against mDetailBean's
        // id.
        mPushBtn.setOnClickListener(new OnClickListenerEx() {
            @Override
            public void onOverClick(View view) {
                if (mDetailBean == null) {
                    return;
                }
                pushComment(mDetailBean.getId());
            }
        });
        // A long press on the current user's own comment offers deletion; any other comment offers
        // the report dialog. Like a tap, it also sets the reply target. It returns true in every
        // case, so the long press is always consumed.
        mCommentAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            BaseNodeAdapter nodeAdapter = (BaseNodeAdapter) adapter;
            BaseNode baseNode = nodeAdapter.getItem(position);
            String mCommentId = "";
            boolean isMe = false;
            if (baseNode instanceof CommentRootBean) {
                CommentRootBean bean = (CommentRootBean) baseNode;
                mReplyUid = bean.getUid();
                mReplyParentId = bean.getId();
                mCommentId = bean.getId();
                // Ownership is decided by comparing the comment's uid with the logged-in user's
                // uid as strings.
                isMe = mReplyUid.equals(SimpleUser.getUid());
            } else if (baseNode instanceof CommentChildBean) {
                CommentChildBean bean = (CommentChildBean) baseNode;
                mReplyUid = bean.getUid();
                mReplyParentId = bean.getParentid();
                mCommentId = bean.getId();
                isMe = mReplyUid.equals(SimpleUser.getUid());
            }
            if (isMe) {
                showDeleteDialog(mCommentId);
                return true;
            } else {
                showReportDialog();
                return true;
            }
        });
        // Each load asks for the next page after the cursor from getCid and appends it. A short
        // page disables further loading, and an error ends the load-more state as failed so it can
        // be retried.
        mRefreshLayout.setOnLoadMoreListener(layout -> {
            new CommentListRequest(mId, getCid(), mNumberSize + "").execute(new RequestCallback<CommentListBean>() {
                @Override
                public void onSuccess(int code, CommentListBean bean) {
                    mCommentAdapter.addData(bean.getList());
                    mRefreshLayout.finishLoadMore(true);
                    if (bean.getList().size() < mNumberSize) {
                        mRefreshLayout.setNoMoreData(true);
                    }
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    mRefreshLayout.finishLoadMore(false);
                }
            });
        });
    }

    /**
     * 获取上次加载的评论id
     */
    private String getCid() {
        // Returns "0" when the list is empty. Otherwise it uses the last row: its own id if it is
        // a root comment, or its parent's id if it is a child. The cursor is therefore always a
        // root comment id; for example, a list ending in a reply whose parent id is "57" yields
        // "57".
        String cid = "0";
        List<BaseNode> nodes = mCommentAdapter.getData();
        if (nodes.isEmpty()) {
            return cid;
        } else {
            BaseNode node = nodes.get(nodes.size() - 1);
            if (node instanceof CommentRootBean) {
                return ((CommentRootBean) node).getId();
            } else if (node instanceof CommentChildBean) {
                return ((CommentChildBean) node).getParentid();
            }
        }
        return cid;
    }

    @Override
    protected void onRequestData() {
        // The detail and the first comment page are requested in parallel. The comment request
        // reads getCid while the adapter is still empty, so it starts from "0".
        new ContentDetailRequest(mId).execute(new RequestCallback<ContentDetailBean>() {
            @Override
            public void onSuccess(int code, ContentDetailBean bean) {
                super.onSuccess(code, bean);
                mDetailBean = bean;
                setData();
            }
        });
        new CommentListRequest(mId, getCid(), mNumberSize + "").execute(new RequestCallback<CommentListBean>() {
            @Override
            public void onSuccess(int code, CommentListBean bean) {
                mCommentAdapter.addData(bean.getList());
                if (bean.getList().size() < mNumberSize) {
                    mRefreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    private void setData() {
        // Guards against the detail arriving when no detail is held or the toolbar view was not
        // found.
        if (mDetailBean == null || mTitleView == null) {
            return;
        }
        initHeaderView(mDetailBean.getItemType());
        // Posted to commentsView so it runs after the new headers are laid out; the list then
        // scrolls by the count row's Y offset, bringing it to the top.
        if (isMoveToTop) {
            commentsView.post(new Runnable() {
                @Override
                public void run() {
                    mRecycleView.scrollBy(0, (int) commentsView.getY());
                }
            });
        }
        // Logs one analytics event: one name when subid is positive, otherwise "DetailShow" with
        // "1" for a star author and "2" for anyone else.
        if (mDetailBean.getSubid() > 0) {
            MobclickAgent.onEvent(context, "surplusDetailshow");
        } else {
            MobclickAgent.onEvent(context, "DetailShow", mDetailBean.getUser().isIs_star() ? "1" : "2");
        }
    }

    @Override
    public void onClick(View view) {
        // The ids handled here belong to views in the inflated header, which initHeaderView wires
        // to this listener. The bottom comment button reuses the input field's click handler to
        // open the keyboard.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_follow:
                doFollow();
                break;
            case R.id.heart_view_bottom:
                doLike();
                break;
            case R.id.comment_view_bottom:
                mCommentView.callOnClick();
                break;
            case R.id.share_btn:
            case R.id.share_view_bottom:
                // Sharing fetches share info first and builds the dialog only on success. The
                // dialog type is 2 for the user's own post and 1 otherwise, and the download
                // option is added only for item type 3. A delete from the dialog closes this
                // screen. isDestroyed stops the dialog from showing if the screen closed while the
                // request was pending.
                if (mDetailBean == null) {
                    return;
                }
                new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, mDetailBean.getId()).execute(new RequestCallback<ShareInfoBean>() {
                    @Override
                    public void onSuccess(int code, ShareInfoBean bean) {
                        ShareDialog dialog = new ShareDialog(context);
                        dialog.setContentView(R.layout.dialog_share);
                        dialog.setType(mDetailBean.getUid().equals(SimpleUser.getUid()) ? 2 : 1);
                        dialog.setShareData(bean.getTitle(), bean.getTitle(), bean.getCover(), bean.getUrl(),context);
                        dialog.setReportData(GetShareInfoRequest.TYPE_POST, mDetailBean.getId(), mDetailBean.getItemType(), mDetailBean.getUid());
                        dialog.setOther(mDetailBean.getUid().equals(SimpleUser.getUid()), mDetailBean.getId());
                        if (mDetailBean.getItemType() == 3) {
                            dialog.setDownLoad(DownloadShowAdEvent.TYPE_VIDEO_DETAIL);
                        }
                        dialog.setIncomeSwitch(mDetailBean.getUser().isIncomeSwitchOpen());
                        dialog.setIsDownload(mDetailBean.isDownload());
                        dialog.setListener(new ShareDialog.OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                UIToast.show(context, "删除成功");
                                finish();
                            }
                        });
                        if (!isDestroyed())
                            dialog.show();
                    }
                });
                break;
            case R.id.name_view:
            case R.id.header_view:
                // Any exception while reading the author, such as when the detail or its user has
                // not loaded, is caught and printed instead of crashing. Star authors open the
                // actor page; other authors open the user page.
                try {
                    UserBean user = mDetailBean.getUser();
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
        }
    }

    /**
     * Inflates a header layout chosen by item type: 0 for text, 1 for link, 2 for images, and any
     * other value for video. It then binds the views shared by all these layouts by looking up the
     * same ids in whichever one was inflated. The header and a separate total-comments row are
     * added as two adapter headers. The returned view is not used by setData.
     */
    private View initHeaderView(int type) {
        switch (type) {
            case 0:
                mReportType = ReportRequest.TEXT;
                mHeaderView = View.inflate(this, R.layout.layout_detail_feed_textcontent, null);
                // Text posts start the 2 s browse report as soon as the header is built.
                startTimer();
                break;
            case 1:
                mHeaderView = View.inflate(this, R.layout.layout_detail_feed_linkweb, null);
                ImageView share_image = mHeaderView.findViewById(R.id.share_image);
                // The first image serves as the link preview; without images a default color fills
                // the slot.
                if (mDetailBean.getImages() != null && mDetailBean.getImages().size() > 0) {
                    ImgLoadUtil.loadIntoView(share_image, mDetailBean.getImages().get(0).getUrl());
                } else {
                    share_image.setImageResource(R.color.default_image);
                }
                TextView share_content = mHeaderView.findViewById(R.id.share_content);

                share_content.setText(RichTextUtil.getSpannableStringBuilder(context,mDetailBean.getUid(),mDetailBean.getContent(),mDetailBean.getSubid()));

                // A tap anywhere on the link header opens the post's url in WebActivity, or shows
                // a toast when the url is empty.
                mHeaderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(mDetailBean.getUrl())) {
                            UIToast.show(context, "跳转路径为空");
                        } else
                            WebActivity.start(context, mDetailBean.getUrl(), "");
                    }
                });
                break;
            case 2:
                mReportType = ReportRequest.PHOTO;
                mHeaderView = View.inflate(this, R.layout.layout_detail_feed_image, null);
                DisplayMultiPictureWidget multipic = mHeaderView.findViewById(R.id.multi_pic);
                // The picture widget is hidden when there is no image or the first image url is
                // empty; no browse timer starts in that case.
                if (mDetailBean == null || mDetailBean.getImages() == null || mDetailBean.getImages().isEmpty() || TextUtils.isEmpty(mDetailBean.getImages().get(0).getUrl())) {
                    multipic.setVisibility(View.GONE);
                } else {
                    multipic.setImages(mDetailBean.getImages());
                    // Tapping an image opens the full-screen viewer at that position. Posts with
                    // more than one image report a browse when the viewer opens, while
                    // single-image posts report through the 2 s timer started below.
                    multipic.setOnClickEventListener((view, position) -> {
                        ImageDetailActivity.jump(context, (ArrayList<ImageBean>) mDetailBean.getImages(), position, mDetailBean.getId(), mDetailBean.getUser().isIncomeSwitchOpen(), mDetailBean.isDownload());
                        if (mDetailBean.getImages().size() > 1) {
                            ReportRequest.postBrowse(mId, mReportType);
                        }
                    });
                    if (mDetailBean.getImages().size() == 1) {
                        startTimer();
                    }
                }
                break;
            default:
                mReportType = ReportRequest.VIDEO;
                mHeaderView = View.inflate(this, R.layout.layout_detail_video, null);
                FrameLayout playView = mHeaderView.findViewById(R.id.content_video_view);
                ImageView ivCover = mHeaderView.findViewById(R.id.iv_cover);
                ImageView ivPlayer = mHeaderView.findViewById(R.id.content_play_view);
                String url = "";
                if (mDetailBean.getImages() != null && mDetailBean.getImages().size() > 0) {
                    Glide.with(getApplicationContext()).load(mDetailBean.getImages().get(0).getUrl()).into(ivCover);
                    url = mDetailBean.getImages().get(0).getUrl();
                }
                // If the shared player already holds this video's url, for example when the user
                // arrives from a feed that was playing it, the player view is moved into this
                // header and playback resumes. Otherwise the old playback is destroyed and the
                // video starts from the beginning, with the cover url as the preview.
                if (ZQVideoPlayerView.getInstance().getVideoPath().equals(mDetailBean.getHttpVideoUrl())) {
                    //已经在播放同一个视频
                    ZQVideoPlayerView.getInstance().addVideoView(playView);
                    ZQVideoPlayerView.getInstance().commenPlayStart();
                } else {
                    ZQVideoPlayerView.getInstance().destory();
                    ZQVideoPlayerView.getInstance().setVideoPath(mDetailBean.getHttpVideoUrl(), 0, mId, playView, url);
                }
                isPlayerAdd = true;
                // The lambda below needs an effectively final copy of url, which is still
                // reassigned above.
                String finalUrl = url;
                // The play button always restarts the video from scratch in this header's
                // container.
                ivPlayer.setOnClickListener(v -> {
                    ZQVideoPlayerView.getInstance().destory();
                    ZQVideoPlayerView.getInstance().setVideoPath(mDetailBean.getHttpVideoUrl(), 0, mId, playView, finalUrl);
                    isPlayerAdd = true;
                });
                break;
        }
        TextView title = mHeaderView.findViewById(R.id.feed_title);
        TextView tvPostContent = mHeaderView.findViewById(R.id.text_content_view);
        ImageView header_view = mHeaderView.findViewById(R.id.header_view);
        ImageView cert_view = mHeaderView.findViewById(R.id.cert_view);
        TextView name_view = mHeaderView.findViewById(R.id.name_view);
        TextView header_tag_view = mHeaderView.findViewById(R.id.header_tag_view);
        TextView btnFollow = mHeaderView.findViewById(R.id.btn_follow);
        TextView tag_src_view = mHeaderView.findViewById(R.id.tag_src_view);
        tvComment = mHeaderView.findViewById(R.id.bottom_comment_num_view);
        tvShare = mHeaderView.findViewById(R.id.bottom_share_num_view);

        heartView = mHeaderView.findViewById(R.id.heart_view_bottom);
        commentView = mHeaderView.findViewById(R.id.comment_view_bottom);
        shareView = mHeaderView.findViewById(R.id.share_view_bottom);
        ivLike = mHeaderView.findViewById(R.id.bottom_heart_view);
        tvLike = mHeaderView.findViewById(R.id.bottom_heart_num_view);

        // The count row is inflated on its own, so it sits as a second header under the content.
        // Delete and send later update its text directly.
        commentsView = (TextView) View.inflate(this, R.layout.layout_comment_view, null);
        commentsView.setText(String.format("总评论数（%s）", mDetailBean.getComments()));

        // The header's comment counter and the count row both show getComments; the methods that
        // add or delete comments update both.
        tvComment.setText(String.format(Locale.CHINA, "%d", mDetailBean.getComments()));
        tvShare.setText(mDetailBean.getShares());

        // For link posts the content line shows "<true_name>转发了微博" only when a forward value and
        // an author exist; otherwise the line is hidden. Other types show the rich content there.
        if (type == 1) {
            if (TextUtils.isEmpty(mDetailBean.getForward()) || mDetailBean.getUser() == null) {
                tvPostContent.setVisibility(View.GONE);
            } else {
                tvPostContent.setText(String.format(Locale.CHINA, "%s转发了微博", mDetailBean.getUser().getTrue_name()));
            }
        } else {
            tvPostContent.setText(RichTextUtil.getSpannableStringBuilder(context,mDetailBean.getUid(),mDetailBean.getContent(), mDetailBean.getSubid()));
        }
        // LinkMovementMethod makes the clickable spans from RichTextUtil respond to taps.
        tvPostContent.setMovementMethod(LinkMovementMethod.getInstance());
        if (TextUtils.isEmpty(mDetailBean.getTitle())) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
            title.setText(mDetailBean.getTitle());
        }
        // The stage name is shown only when the author's nickname is empty.
        if (TextUtils.isEmpty(mDetailBean.getUser().getNickname())) {
            name_view.setText(mDetailBean.getStage_name());
        } else {
            name_view.setText(mDetailBean.getUser().getNickname());
        }
        header_tag_view.setText(mDetailBean.getCreatetime());
        ImgLoadUtil.avatar(header_view, mDetailBean.getUser().getAvatar());
        // The follow button is hidden on the user's own posts, and its text, background and color
        // follow the current follow state.
        btnFollow.setVisibility(mDetailBean.getUser().getUid().equals(SimpleUser.getUid()) ? View.GONE : View.VISIBLE);
        btnFollow.setText(mDetailBean.getUser().getIs_follow() ? "已关注" : "关注");
        cert_view.setVisibility(mDetailBean.getUser().isIs_star() ? View.VISIBLE : View.INVISIBLE);

        btnFollow.setBackgroundResource(mDetailBean.getUser().getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button);
        btnFollow.setTextColor(mDetailBean.getUser().getIs_follow() ? Color.GRAY : Color.BLACK);
        btnFollow.setOnClickListener(this);
        heartView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        header_view.setOnClickListener(this);
        name_view.setOnClickListener(this);
        tvLike.setText(String.valueOf(mDetailBean.getLikes()));
        ivLike.setImageResource(mDetailBean.isLike() ? R.drawable.icon_heart_selected : R.drawable.ic_icon_heart_unselect);
        // Adds the content header first and the count row second, so the count row appears
        // directly above the comments.
        if (mHeaderView != null) {
            mCommentAdapter.addHeaderView(mHeaderView);
        }
        if (commentsView != null) {
            mCommentAdapter.addHeaderView(commentsView);
        }
        mRecycleView.smoothScrollToPosition(0);//定位到头部
        return mHeaderView;
    }

    /**
     * Calls unfollow or follow depending on the current state. On success it flips the local flag,
     * restyles the follow button, which is found by id in the activity's view tree, and posts a
     * FollowEvent carrying the new state.
     */
    private void doFollow() {
        // Returns early only when the post's uid is the current user and the post has a user
        // object.
        if (mDetailBean.getUid().equals(SimpleUser.getUid()) && mDetailBean.getUser() != null) {
            return;
        }
        Button follow = findViewById(R.id.btn_follow);
        if (mDetailBean.getUser().isIs_follow()) {
            new UnFollowRequest(mDetailBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);
                    // The flag is toggled rather than set, so after a successful unfollow it reads
                    // false, and after a successful follow it reads true.
                    mDetailBean.getUser().setIs_follow(!mDetailBean.getUser().getIs_follow());
                    follow.setText(mDetailBean.getUser().getIs_follow() ? "已关注" : "关注");
                    follow.setBackgroundResource((mDetailBean.getUser().getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button));
                    follow.setTextColor((mDetailBean.getUser().getIs_follow() ? Color.GRAY : Color.BLACK));
                    EventBus.getDefault().post(new FollowEvent(false, mDetailBean.getUid()));
                }
            });
        } else {
            new FollowRequest(mDetailBean.getUid()).execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object o) {
                    super.onSuccess(code, o);
                    mDetailBean.getUser().setIs_follow(!mDetailBean.getUser().getIs_follow());
                    follow.setText(mDetailBean.getUser().getIs_follow() ? "已关注" : "关注");
                    follow.setBackgroundResource((mDetailBean.getUser().getIs_follow() ? R.drawable.shape_un_follow_button : R.drawable.shape_follow_button));
                    follow.setTextColor((mDetailBean.getUser().getIs_follow() ? Color.GRAY : Color.BLACK));
                    EventBus.getDefault().post(new FollowEvent(true, mDetailBean.getUid()));
                }
            });
        }
    }

    /**
     * A non-cancelable confirmation dialog. "确定" shows a success toast and closes it; "取消" just
     * closes it.
     */
    private void showReportDialog() {
        AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UIToast.show(context, "举报成功");
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("举报该评论")
                .setCancelable(false)
                .create();
        deleteDialog.show();
    }

    /**
     * After the user confirms, the comment is deleted, then the whole detail is fetched again. The
     * list is replaced with the detail's comment list, and both comment counters are refreshed. A
     * failed delete shows the server message.
     */
    private void showDeleteDialog(String finalCommentId) {
        AlertDialog deleteDialog = new AlertDialog.Builder(context)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteCommentRequest(finalCommentId).execute(new RequestCallback() {
                            @Override
                            public void onSuccess(int code, Object o) {
                                super.onSuccess(code, o);
                                new ContentDetailRequest(mId).execute(new RequestCallback<ContentDetailBean>() {
                                    @Override
                                    public void onSuccess(int code, ContentDetailBean bean) {
                                        super.onSuccess(code, bean);
                                        mDetailBean = bean;
                                        // setList replaces every comment row at once instead of
                                        // removing just the deleted node.
                                        mCommentAdapter.setList(mDetailBean.getComment());
                                        mCommentAdapter.notifyDataSetChanged();
                                        commentsView.setText(String.format("总评论数（%s）", mDetailBean.getComments() + ""));
                                        tvComment.setText(String.format(Locale.CHINA, "%d", mDetailBean.getComments()));
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String message) {
                                super.onError(code, message);
                                UIToast.show(context, message);
                            }
                        });
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("确定要删除么")
                .setCancelable(false)
                .create();
        deleteDialog.show();
    }

    /**
     * Toggles the like on the server. On success the count moves by one based on the old state
     * before the flag flips: 12 likes while unliked become 13 and liked. The new state is then
     * broadcast as a ZanEvent.
     */
    private void doLike() {
        new PostLikeRequest(mDetailBean.getId()).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object o) {
                super.onSuccess(code, o);
                mDetailBean.setLikes(mDetailBean.isLike() ? mDetailBean.getLikes() - 1 : mDetailBean.getLikes() + 1);
                mDetailBean.setLike(!mDetailBean.isLike());
                tvLike.setText(String.valueOf(mDetailBean.getLikes()));
                ivLike.setImageResource(mDetailBean.isLike() ? R.drawable.icon_heart_selected : R.drawable.ic_icon_heart_unselect);
                EventBus.getDefault().post(new ZanEvent(mDetailBean.isLike(), mDetailBean.getId()));
            }
        });
        //点赞之后上报
        if (!mDetailBean.isLike()) {
            ReportRequest.postLike(mId, mReportType);
        }
    }

    /**
     * Does nothing when the input is empty. Otherwise it sends the text with the current reply
     * target. A new root comment is inserted at the top and raises the counts. A reply is added
     * under its loaded parent. Whatever the result, onFinish clears the input, hides the keyboard
     * and resets the target to "0".
     */
    private void pushComment(String id) {
        if (mCommentView == null || TextUtils.isEmpty(mCommentView.getText().toString())) {
            return;
        }
        loadingDialog.show();
        new SendCommentRequest(id, mCommentView.getText().toString(), mReplyUid, mReplyParentId).execute(new RequestCallback<CommentApiBean>() {
            @Override
            public void onSuccess(int code, CommentApiBean bean) {
                super.onSuccess(code, bean);
                loadingDialog.dismiss();
                if (mRecycleView == null) {
                    return;
                }
                // An empty or "0" parent id in the response means the server stored a root
                // comment.
                if (TextUtils.isEmpty(bean.getParentid()) || TextUtils.equals(bean.getParentid(), "0")) {
                    //根评论
                    CommentRootBean rootBean = new CommentRootBean();
                    rootBean.buildBean(bean);
                    // The server bean is filled locally with the text "刚刚" as its time and the
                    // current user's nickname before it is shown.
                    rootBean.setCreatetime("刚刚");
                    rootBean.setNickname(SimpleUser.getSelfBean().getNickname());
                    // The insert at index 0 is posted to the RecyclerView's queue rather than run
                    // inside the callback.
                    mRecycleView.post(new Runnable() {
                        @Override
                        public void run() {
                            mCommentAdapter.addData(0, rootBean);
                        }
                    });

                    // Only root comments raise the total; replies leave both counters unchanged.
                    mDetailBean.setComments(mDetailBean.getComments() + 1);
                    commentsView.setText(String.format("总评论数（%s）", mDetailBean.getComments() + ""));
                    tvComment.setText(String.format(Locale.CHINA, "%d", mDetailBean.getComments()));
                    mRecycleView.smoothScrollToPosition(0);//定位头部
                    return;
                }
                // Looks for the loaded root comment whose id matches the reply target and adds the
                // reply as its child, stopping at the first match. If the parent is not loaded,
                // the reply is not shown locally.
                for (BaseNode datum : mCommentAdapter.getData()) {
                    if (datum instanceof CommentRootBean) {
                        CommentRootBean rootBean = (CommentRootBean) datum;
                        if (TextUtils.equals(rootBean.getId(), mReplyParentId)) {
                            //父评论id相同
                            mRecycleView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mCommentAdapter.nodeAddData(datum, new CommentChildBean().buildBean(bean));
                                }
                            });
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                loadingDialog.dismiss();
                mReplyUid = "0";
                mReplyParentId = "0";
                if (mCommentView != null) {
                    mCommentView.setText("");
                    InputMethodUtil.hideSoftInput(mCommentView);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Error code 3000 opens BindPhoneActivity; other errors are left to the base
                // callback.
                if (code == 3000) {
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    startActivity(intent);
                }
            }
        });
        //评论之后上报
        ReportRequest.postComment(mId, mReportType);

    }

    /**
     * 2s后上报浏览
     */
    private void startTimer() {
        // A 2000 ms countdown whose ticks do nothing; when it ends, it posts one browse report
        // with the current mReportType. Each call replaces the timer field, and onDestroy cancels
        // the timer it holds.
        timer = new CountDownTimer(2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                ReportRequest.postBrowse(mId, mReportType);
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        try {
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pauses and detaches the shared player only if this screen attached a video and was not
        // opened while another video was playing.
        if (isPlayerAdd && !isContinueVideoPlay) {
            ZQVideoPlayerView.getInstance().pause();
            ZQVideoPlayerView.getInstance().removeVideoView();
        }
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Both flags must be set, meaning the ad was closed and the reward callback fired. The
        // income claim and the download then run once, and both flags are cleared so a later
        // resume does not repeat them.
        if(isAdClose&&isAdReward){

            if(mDetailBean!=null&& !TextUtils.isEmpty(mDetailBean.getId())){
                new PlayAdIncomeRequest(mDetailBean.getId()) .execute(new RequestCallback<String>() {

                    @Override
                    public void onSuccess(int code, String s) {

                        try {
                            JSONObject jsonObject=new JSONObject(s);
                            // optInt yields 0 when "income" is missing, so the toast can read
                            // "获得0票根".
                            int income=jsonObject.optInt("income");
                            UIToast.show(CommentDetailsActivity.this,"获得"+income+"票根");
                            EventBus.getDefault().post(new DownloadSuccessEvent(mDetailBean.getId()));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            //已经获取到奖励
            downloadVideo();

            isAdClose=false;
            isAdReward=false;

        }

        // Resumes the shared player whenever it holds any non-empty video path.
        if (!TextUtils.isEmpty(ZQVideoPlayerView.getInstance().getVideoPath())){
            ZQVideoPlayerView.getInstance().start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
       // Pauses only when something is playing, so an idle player is left alone.
       if (ZQVideoPlayerView.getInstance().isPlaying())
        ZQVideoPlayerView.getInstance().pause();
    }


    private ZhanqiAlertDialog alertDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAd(DownloadShowAdEvent event) {
        if(event.getDownLoadType()==DownloadShowAdEvent.TYPE_DOWNLOADED){
            //已经无广告，直接下载
            downloadVideo();
            return ;
        }
        if(event.getDownLoadType()!=DownloadShowAdEvent.TYPE_VIDEO_DETAIL){
            return;
        }
        showAd();

    }

    private RewardVideoAD rewardVideoAD;
    private boolean isAdReward=false;
    private boolean isAdClose=false;

    /**
     * Creates a new reward ad on each call, shows it as soon as it loads, and records reward and
     * close in the two flags that onResume checks. Load or display errors are logged and shown as
     * a toast.
     */
    private void showAd() {
        rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_AD_ID", new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                Log.e(TAG, "onADLoad: ");
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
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
                //获取到奖励
                Log.e(TAG, "onReward: ");
                isAdReward=true;
            }

            @Override
            public void onADClick() {
                Log.e(TAG, "onADClick: " );
            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "onVideoComplete: " );
            }

            @Override
            public void onADClose() {
                Log.e(TAG, "onADClose: ");
                isAdClose=true;
            }

            @Override
            public void onError(AdError e) {
                //返回广告失败，或者展示异常
                Log.e(TAG, "onError: " + e.getErrorMsg());
                ToastUtil.showToast(getApplicationContext(), "获取广告失败");
            }
        });
        rewardVideoAD.loadAD();
    }

    /**
     * On a connection that is not Wi-Fi, the download waits for the user's confirmation in a
     * dialog; on Wi-Fi it starts at once. Both paths use the detail's video url and id, so
     * mDetailBean must be loaded.
     */
    private void downloadVideo() {
        //去下载视频
        if (!NetworkUtil.isWifiConnected(this)) {
            alertDialog = new ZhanqiAlertDialog.Builder(this)
                    .setTitle("下载确认")
                    .setMessage("正在使用非WIFI网络，下载视频将消耗您的流量，是否继续？")
                    .setPositiveButton("继续下载", (dialog, which) -> {
                        dialog.dismiss();
                        mDownloaderManagerUtil.startDownloadVideo(mDetailBean.getVideo_url(),mDetailBean.getId());
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    }).create();
            alertDialog.show();
            return;
        }

        mDownloaderManagerUtil.startDownloadVideo(mDetailBean.getVideo_url(),mDetailBean.getId());
    }

    /**
     * Sets is_download to 1 on the held detail when the event's id matches it; the share dialog
     * later reads mDetailBean.isDownload().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownload(DownloadSuccessEvent event){

        if(mDetailBean.getId().equals(event.getId()))
            mDetailBean.setIs_download(1);

    }

}

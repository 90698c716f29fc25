/*
 * Full-screen player for one content item, loaded by the id passed to start(), with its author,
 * like, follow, comment, share and send-comment controls. The fetched item fills mDetailBean and
 * the middle slot of mRecommendData. RecommendVideoRequest calls keyed on mId fill the slots on
 * either side. A drag gesture handled by GestureViewHelper reports back through the DragListener
 * callbacks: onUpdateCover previews a neighbour's cover, and onDragEnd makes that neighbour
 * current, shifts the three-slot window and redraws through setData. Network callbacks and the
 * blur worker write back into the same fields, so each one re-checks which item is current before
 * touching views.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.ContentDetailBean;
import com.elrorio.deyun.bean.api.CommentApiBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.request.ContentDetailRequest;
import com.elrorio.deyun.request.FollowRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PostLikeRequest;
import com.elrorio.deyun.request.RecommendVideoRequest;
import com.elrorio.deyun.request.SendCommentRequest;
import com.elrorio.deyun.request.UnFollowRequest;
import com.elrorio.deyun.utils.DragListener;
import com.elrorio.deyun.utils.FastBlur;
import com.elrorio.deyun.utils.GestureViewHelper;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.RichTextUtil;
import com.elrorio.deyun.view.VideoPlayVView;
import com.elrorio.deyun.view.dialog.CommentDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

import java.lang.ref.WeakReference;

public class VideoPlayerActivity extends BaseActivity implements View.OnClickListener, DragListener {

    private FrameLayout mContentLayout;
    private FrameLayout mCoverLayout;
    private TextView mTitleView;
    private ImageView mBackBtn;
    private EditText mEditView;
    private ImageView mSpeakerBtn;
    private TextView mSendBtn;

    private ImageView mAvatarView;
    private ImageView mFollowBtn;

    private ImageView mLikeBtn;
    private TextView mLikeNumView;

    private ImageView mCommentBtn;
    private TextView mCommentNumView;

    private ImageView mShareBtn;
    private TextView mShareNumView;

    private ImageView mTeamIconView;
    private TextView mTeamNameView;
    private TextView mContentView;
    private TextView mSuperTalkView;
    private LinearLayout mTeamLayout;
    private VideoPlayVView mVideoView;


    private GestureViewHelper mViewHelper;
    /**
     * Id of the item on screen. It comes from the intent at first and is replaced on every
     * completed drag. Every request sends it, and setData closes the screen when it is empty.
     */
    private String mId;

    /**
     * Item whose data is shown. After a drag it is taken from a neighbour slot before the window
     * shifts, so for a moment it can differ from mRecommendData[1].
     */
    private ContentDetailBean mDetailBean;
    // 0: previous item, 1: current item, 2: next item
    private ContentDetailBean[] mRecommendData = new ContentDetailBean[3];


    /**
     * Helper for opening this screen; the id travels as the "id" extra read in onFindView.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onFindView() {
        mContentLayout = (FrameLayout) findViewById(R.id.content_layout);
        mCoverLayout = (FrameLayout) findViewById(R.id.cover_layout);
        mTitleView = (TextView) findViewById(R.id.title_view);
        mBackBtn = (ImageView) findViewById(R.id.back_btn);
        mSpeakerBtn = (ImageView) findViewById(R.id.speaker_btn);
        mEditView = (EditText) findViewById(R.id.edit_view);
        mSendBtn = (TextView) findViewById(R.id.send_btn);
        mAvatarView = (ImageView) findViewById(R.id.avatar_view);
        mFollowBtn = (ImageView) findViewById(R.id.follow_btn);
        mLikeBtn = (ImageView) findViewById(R.id.like_btn);
        mLikeNumView = (TextView) findViewById(R.id.like_num_view);
        mCommentBtn = (ImageView) findViewById(R.id.comment_btn);
        mCommentNumView = (TextView) findViewById(R.id.comment_num_view);
        mShareBtn = (ImageView) findViewById(R.id.share_wx_btn);
        mShareNumView = (TextView) findViewById(R.id.share_num_view);
        mTeamIconView = (ImageView) findViewById(R.id.team_view);
        mTeamNameView = (TextView) findViewById(R.id.team_name_view);
        mContentView = (TextView) findViewById(R.id.content_view);
        mSuperTalkView = (TextView) findViewById(R.id.super_talk_view);
        mTeamLayout = (LinearLayout) findViewById(R.id.team_layout);
        mVideoView = (VideoPlayVView) findViewById(R.id.content_video_view);

        // Read here so the send button and the later data requests all see the starting id.
        mId = getIntent().getStringExtra("id");

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank input is ignored, so no request is sent for an empty comment.
                if (TextUtils.isEmpty(mEditView.getText().toString())) {
                    return;
                }

                SendCommentRequest sendCommentRequest = new SendCommentRequest(mId, mEditView.getText().toString(), "0", "0");
                sendCommentRequest.execute(new RequestCallback<CommentApiBean>() {
                    @Override
                    public void onSuccess(int code, CommentApiBean data) {
                        super.onSuccess(code, data);
                        // The view is null-checked because the response can arrive after the
                        // layout has been torn down; clearing it on success leaves the text in
                        // place if sending fails.
                        if (mEditView != null) {
                            mEditView.setText("");
                        }

                        UIToast.show(AppContext.getContext(), "发送成功");

                    }
                });
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mViewHelper != null) {
            return mViewHelper.gestureDetect(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean onInitData() {

        // Fetches the starting item; its result is both the displayed bean and the centre of the
        // previous/current/next window.
        ContentDetailRequest detailRequest = new ContentDetailRequest(mId);
        detailRequest.execute(new RequestCallback<ContentDetailBean>() {
            @Override
            public void onSuccess(int code, ContentDetailBean data) {
                super.onSuccess(code, data);
                mDetailBean = data;
                mRecommendData[1] = data;
                setData();
            }
        });
        return true;
    }

    /**
     * Fetches the neighbour before mId into slot 0. On a drag (isInit false) the window first
     * shifts right: slot 2 takes slot 1 and slot 1 takes slot 0. For example, window [A,B,C] after
     * dragging to A becomes [X,A,B], with X the new response. The shift happens only when the
     * response arrives.
     */
    private void requestLast(final boolean isInit) {
        RecommendVideoRequest lastRequest = new RecommendVideoRequest(mId, 0);
        lastRequest.execute(new RequestCallback<ContentDetailBean>() {
            @Override
            public void onSuccess(int code, ContentDetailBean data) {
                super.onSuccess(code, data);
                if (!isInit) {
                    mRecommendData[2] = mRecommendData[1];
                    mRecommendData[1] = mRecommendData[0];
                }

                mRecommendData[0] = data;
            }
        });
    }

    /**
     * Mirror of requestLast for the next item: on a drag the window shifts left, so [A,B,C] after
     * dragging to C becomes [B,C,Y], and the response Y always lands in slot 2.
     */
    private void requestNext(final boolean isInit) {
        RecommendVideoRequest nextRequest = new RecommendVideoRequest(mId, 1);
        nextRequest.execute(new RequestCallback<ContentDetailBean>() {
            @Override
            public void onSuccess(int code, ContentDetailBean data) {
                super.onSuccess(code, data);
                if (!isInit) {
                    mRecommendData[0] = mRecommendData[1];
                    mRecommendData[1] = mRecommendData[2];
                }

                mRecommendData[2] = data;
            }
        });
    }

    /**
     * Redraws every view from mDetailBean; it runs after the first load and after each drag.
     */
    private void setData() {

        // After a drag onto an empty neighbour slot, mId is null, so this branch shows a toast and
        // closes the screen instead of drawing a null bean.
        if (TextUtils.isEmpty(mId)) {
            UIToast.show(this, "没有推荐数据");
            finish();
            return;
        }

        mTitleView.setText(mDetailBean.getTitle());

        ImgLoadUtil.avatar(mAvatarView, mDetailBean.getUser().getAvatar());
        if (mDetailBean.isLike()) {
            mLikeBtn.setImageResource(R.drawable.ic_like);
        } else {
            mLikeBtn.setImageResource(R.drawable.ic_un_like);
        }
        // Invisible rather than gone, so the button's space stays in the layout; the follow
        // callbacks in doFollow toggle the same visibility.
        mFollowBtn.setVisibility(mDetailBean.getUser().isIs_follow() ? View.INVISIBLE : View.VISIBLE);

        mLikeNumView.setText(String.valueOf(mDetailBean.getLikes()));
        mCommentNumView.setText("" + mDetailBean.getComments());
        mShareNumView.setText(mDetailBean.getShares());

        // The team row is shown only when a team name exists.
        if(TextUtils.isEmpty(mDetailBean.getTeamName())){
            mTeamLayout.setVisibility(View.GONE);
        }else{
            mTeamLayout.setVisibility(View.VISIBLE);
            ImgLoadUtil.loadIntoView(mTeamIconView,mDetailBean.getTeamIcon());
            mTeamNameView.setText(mDetailBean.getTeamName());
        }

        mContentView.setText(RichTextUtil.getSpannableStringBuilder(this, mDetailBean.getUid(), mDetailBean.getContent(),0));


        CharSequence superTalksSpan = mDetailBean.getSuperTalksSpan();

        // The super-talk line is hidden entirely when the bean has no span for it.
        if (superTalksSpan != null) {
            mSuperTalkView.setVisibility(View.VISIBLE);
            mSuperTalkView.setText(superTalksSpan);
        } else {
            mSuperTalkView.setVisibility(View.GONE);
        }

        mVideoView.setData(mDetailBean.getVideoCover(), mDetailBean.getVideo_url());

        // Blur the cover off the main thread and post it as the video background
        ThreadUtils.execute(ThreadType.Normal, new Runnable() {
            @Override
            public void run() {
                // Loading and blurring the bitmap on the worker keeps that work off the UI thread.
                // If loading returns null, no message is sent and the background stays as it was.
                Bitmap bitmap = ImgLoadUtil.loadBitmap(mDetailBean.getVideoCover());
                if (bitmap != null) {
                    Message message = Message.obtain();
                    bitmap = FastBlur.doBlur(bitmap, 10, true);
                    message.obj = bitmap;
                    // The blurred bitmap travels in message.obj, because views may only be changed
                    // on the thread that owns mHandler.
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Created with the default constructor during activity construction, so it handles messages on
     * the main looper. It only applies the blurred cover, and skips it if the video view is gone.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mVideoView != null) {
                mVideoView.setBackground(new BitmapDrawable((Bitmap) msg.obj));
            }
        }
    };

    @Override
    protected void onInitView() {
        // The helper needs both the content and cover layouts, so it has to be built after
        // onFindView has resolved them.
        mViewHelper = new GestureViewHelper(this, mContentLayout, mCoverLayout);
    }

    @Override
    protected void onSetListener() {
        mBackBtn.setOnClickListener(this);
        mSpeakerBtn.setOnClickListener(this);
        mFollowBtn.setOnClickListener(this);
        mLikeBtn.setOnClickListener(this);
        mCommentBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mAvatarView.setOnClickListener(this);
    }

    @Override
    protected void onRequestData() {
        // Initial fills pass true so the slots are set directly, without shifting the window that
        // onInitData fills.
        requestLast(true);
        requestNext(true);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.speaker_btn:
                // Mute follows the button's selected state: selecting the speaker button mutes,
                // and deselecting unmutes.
                if (mVideoView == null)
                    return;

                mSpeakerBtn.setSelected(!mSpeakerBtn.isSelected());
                mVideoView.setMute(mSpeakerBtn.isSelected());

                break;
            case R.id.comment_btn:
                // Each action that needs item data returns early until the detail request has
                // filled mDetailBean.
                if (mDetailBean == null) {
                    return;
                }
                CommentDialog commentDialog = new CommentDialog(this, mId, mDetailBean.getComments() + "", mDetailBean.getComment());
                commentDialog.show();
                break;
            case R.id.like_btn:
                if (mDetailBean == null) {
                    return;
                }
                doLike();
                break;
            case R.id.follow_btn:
                // Following also needs a non-empty author id.
                if (mDetailBean == null || TextUtils.isEmpty(mDetailBean.getUid())) {
                    return;
                }
                doFollow();
                break;
            case R.id.share_wx_btn:
                if (mDetailBean == null) {
                    return;
                }
                // Share details come from the server first; the dialog is built only once they
                // arrive, and it also carries the item's id and type for its report option.
                GetShareInfoRequest getShareInfoRequest = new GetShareInfoRequest(GetShareInfoRequest.TYPE_POST, mDetailBean.getId());
                getShareInfoRequest.execute(new RequestCallback<ShareInfoBean>() {
                    @Override
                    public void onSuccess(int code, ShareInfoBean data) {

                        ShareDialog shareDialog = new ShareDialog(context);
                        shareDialog.setContentView(R.layout.dialog_share);
                        shareDialog.setShareData(data.getTitle(), data.getTitle(), data.getCover(),data.getUrl(), context);
                        shareDialog.setReportData(GetShareInfoRequest.TYPE_POST, mDetailBean.getId(), mDetailBean.getItemType());

                        shareDialog.show();
                    }
                });
                break;
            case R.id.avatar_view:
                if (mDetailBean == null) {
                    return;
                }
                // Star users open the actor page; every other user opens the user page, with the
                // id in the "userId" extra.
                if (mDetailBean.getUser().isIs_star()) {
                    ActorDetailsNewActivity.start(context, mDetailBean.getUid());
                } else {
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    intent.putExtra("userId", mDetailBean.getUid());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_video_player;
    }

    @Override
    public void onUpdateCover(boolean isLast) {
        try {
            if (isLast) {
                if (mRecommendData[0] != null) {
                    ImgLoadUtil.loadIntoBackground(new WeakReference<>(mCoverLayout), mRecommendData[0].getVideoCover());

                }
            } else {
                if (mRecommendData[2] != null) {
                    ImgLoadUtil.loadIntoBackground(new WeakReference<>(mCoverLayout), mRecommendData[2].getVideoCover());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDragEnd(boolean isLast) {
        if (mVideoView != null) {
            mVideoView.release();
        }
        if (isLast) {
            mDetailBean = mRecommendData[0];
            mId = mDetailBean != null ? mDetailBean.getId() : null;
            requestLast(false);
        } else {
            mDetailBean = mRecommendData[2];
            mId = mDetailBean != null ? mDetailBean.getId() : null;
            requestNext(false);
        }
        setData();
    }

    private void doLike() {
        // The bean is captured so that a response arriving after a drag still updates the item
        // that was liked, not whichever item is current.
        final ContentDetailBean bean = mDetailBean;
        PostLikeRequest likeRequest = new PostLikeRequest(bean.getId());
        likeRequest.execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                super.onSuccess(code, data);
                // The server result is not read; the local state is flipped and the count
                // adjusted. For example, not liked with 5 likes becomes liked with 6, and liking
                // again brings it back to 5.
                bean.setLike(!bean.isLike());
                if (bean.isLike()) {
                    bean.setLikes(bean.getLikes() + 1);
                } else {
                    bean.setLikes(bean.getLikes() - 1);
                }

                // The views are refreshed only if the liked item is still on screen; otherwise the
                // change stays in its bean for when it is shown again.
                if (bean != mDetailBean) {
                    return;
                }
                if (bean.isLike()) {
                    mLikeBtn.setImageResource(R.drawable.ic_like);
                } else {
                    mLikeBtn.setImageResource(R.drawable.ic_un_like);
                }
                mLikeNumView.setText(String.valueOf(bean.getLikes()));
            }
        });
    }

    private void doFollow() {
        // Chooses unfollow or follow from the author's current flag. On success it flips the flag
        // in the shared UserBean, so the button state survives redraws of the same item.
        final UserBean user = mDetailBean.getUser();
        if (user.isIs_follow()) {
            UnFollowRequest unFollowRequest = new UnFollowRequest(user.getUid());
            unFollowRequest.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    user.setIs_follow(false);
                    // Not following makes the follow button visible again, matching the rule in
                    // setData.
                    mFollowBtn.setVisibility(View.VISIBLE);

                }
            });
        } else {
            FollowRequest followRequest = new FollowRequest(user.getUid());
            followRequest.execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    super.onSuccess(code, data);
                    user.setIs_follow(true);
                    mFollowBtn.setVisibility(View.INVISIBLE);
                }
            });
        }
    }
}

/*
 * Runs a two-player quiz room: a static launcher creates or joins a room on the server, then
 * starts this screen with the returned room data. The screen then polls a heartbeat, plays looping
 * music, and connects to an MQTT broker whose room topic carries both chat and control messages.
 * Chat messages (types 1 and 2) are appended to the list. Control messages (types 21 to 27) drive
 * the game: joining or leaving refreshes room info, type 23 starts a countdown and then timed
 * questions, and type 27 updates both scores. After the last question the result is fetched and
 * shown in a dialog; when the owner dismisses it, a rematch starts and the message cycle repeats.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.ChatAdapter;
import com.elrorio.deyun.adapter.GlideEngine;
import com.elrorio.deyun.base.http.UploadFileRequest;
import com.elrorio.deyun.bean.MqttBean;
import com.elrorio.deyun.bean.MqttMessageBean;
import com.elrorio.deyun.bean.PkAnswerBean;
import com.elrorio.deyun.bean.PkResultBean;
import com.elrorio.deyun.bean.PkRoomBean;
import com.elrorio.deyun.bean.PkUserBean;
import com.elrorio.deyun.bean.QuestionBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.request.GetMqttClientRequest;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PkAnswerRequest;
import com.elrorio.deyun.request.PkCreatRoomRequest;
import com.elrorio.deyun.request.PkExitRoomRequest;
import com.elrorio.deyun.request.PkGetRoomInfoRequest;
import com.elrorio.deyun.request.PkHeartRequest;
import com.elrorio.deyun.request.PkJoinRoomRequest;
import com.elrorio.deyun.request.PkQuickReplyRequest;
import com.elrorio.deyun.request.PkResultRequest;
import com.elrorio.deyun.request.PkStartAgainRequest;
import com.elrorio.deyun.request.PkStartRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.utils.SoftKeyboardStateHelper;
import com.elrorio.deyun.view.QuickReplyPopupWindow;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.PkResultDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.FormFile;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.UIUtils;
import com.zhihu.matisse.internal.utils.PathUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * PK竞赛
 */
public class PkActivity extends BaseActivity {
    /**
     * Intent extra key under which both launcher methods put the server's room data and
     * onRequestData reads it back as a parcelable.
     */
    private static final String ROOD_KEY = "room";

    private TopNavigationView toolbar;
    private View rootLayout;
    private ConstraintLayout playerView;//玩家信息
    private TextView tvGameHint, tvNameLeft, tvNameRight, tvScoreLeft, tvScoreRight;
    private ImageView ivAvatarLeft, ivAvatarRight;
    private View inputLayout, sendView, mAnswerLayout, answerLayout1, answerLayout2;//发送消息
    private EditText inputView;
    private RecyclerView chatLayout;//消息列表
    private ProgressBar scoreProgress;

    //游戏按钮组
    private LinearLayout gameButtonsView, inviteHintView;
    private TextView tvInvite, tvStart;

    private TextView tvRoomId;//房间ID

    private TextView timerText, timeView, titleView, answerA1, answerB1, answerC1, answerD1, answerA2, answerB2, answerC2, answerD2;
    private View questionAnswerLayout;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * Both ids are overwritten from roomBean in updateRoom. Every request, publish and subscribe
     * in this screen reads them, so they stay empty until the first updateRoom call.
     */
    private String roomId = "", rounId = "";//房间号、轮次ID
    final Gson mGson = new Gson();

    /**
     * messageBean is reused for every chat message and pkMessageBean for every control message;
     * each send mutates the shared bean, serialises it, then publishes it.
     */
    private MqttMessageBean messageBean, pkMessageBean;
    //当前用户
    private MqttMessageBean.MessageUser my;

    //创建房间
    public static void creatRoom(Context context) {
        // The loading dialog is dismissed on error (followed by a toast) and in onFinish. On
        // success the room data is passed to the new screen, which reads it under ROOD_KEY.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new PkCreatRoomRequest().execute(new RequestCallback<PkRoomBean>() {
            @Override
            public void onSuccess(int errorCode, PkRoomBean data) {
                super.onSuccess(errorCode, data);
                Intent intent = new Intent(context, PkActivity.class);
                intent.putExtra(ROOD_KEY, data);
                context.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(context, "创建房间失败");
            }

            @Override
            public void onFinish() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    //进入房间
    public static void joinRoom(Context context, String roomId) {
        // Same flow as creatRoom, but the server call joins the room with the given id instead of
        // creating one.
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new PkJoinRoomRequest(roomId).execute(new RequestCallback<PkRoomBean>() {
            @Override
            public void onSuccess(int errorCode, PkRoomBean data) {
                super.onSuccess(errorCode, data);
                Intent intent = new Intent(context, PkActivity.class);
                intent.putExtra(ROOD_KEY, data);
                context.startActivity(intent);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                UIToast.show(context, "进入房间失败");
            }

            @Override
            public void onFinish() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pk;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = findViewById(R.id.toolbar);
        timerText = findViewById(R.id.timer_text);
        sendView = findViewById(R.id.send_view);
        inputView = findViewById(R.id.input_view);
        chatLayout = findViewById(R.id.chat_layout);
        inputLayout = findViewById(R.id.input_layout);
        mAnswerLayout = findViewById(R.id.answer_layout);
        timeView = findViewById(R.id.question_time_view);
        titleView = findViewById(R.id.question_title);
        questionAnswerLayout = findViewById(R.id.question_answer_layout);

        answerLayout1 = findViewById(R.id.answer_layout_1);
        answerA1 = findViewById(R.id.answer_a_1);
        answerB1 = findViewById(R.id.answer_b_1);
        answerC1 = findViewById(R.id.answer_c_1);
        answerD1 = findViewById(R.id.answer_d_1);

        answerLayout2 = findViewById(R.id.answer_layout_2);
        answerA2 = findViewById(R.id.answer_a_2);
        answerB2 = findViewById(R.id.answer_b_2);
        answerC2 = findViewById(R.id.answer_c_2);
        answerD2 = findViewById(R.id.answer_d_2);

        tvGameHint = findViewById(R.id.tv_game_hint);
        ivAvatarLeft = findViewById(R.id.iv_avatar_player_left);
        ivAvatarRight = findViewById(R.id.iv_avatar_player_right);
        tvNameLeft = findViewById(R.id.tv_name_left);
        tvNameRight = findViewById(R.id.tv_name_right);
        tvScoreLeft = findViewById(R.id.tv_score_left);
        tvScoreRight = findViewById(R.id.tv_score_right);
        scoreProgress = findViewById(R.id.pb_score);
        playerView = findViewById(R.id.pk_player_view);
        gameButtonsView = findViewById(R.id.ll_game_buttons);
        inviteHintView = findViewById(R.id.ll_invite_hint);
        tvInvite = findViewById(R.id.tv_invite);
        tvStart = findViewById(R.id.tv_start);
        tvRoomId = findViewById(R.id.tv_roomid);
        ivQuickReply = findViewById(R.id.quick_reply);
    }

    @Override
    protected void onInitView() {
        toolbar.setMinimumHeight(UIUtils.dp2px(56));
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setTitle("每日答题");
        chatAdapter = new ChatAdapter();
        chatLayout.setAdapter(chatAdapter);
        layoutManager = new LinearLayoutManager(this);
        chatLayout.setLayoutManager(layoutManager);
    }

    @Override
    protected void onSetListener() {
        //掉用系统返回键，而这个事件被监听了，所以需要手动关闭这个页面
        toolbar.leftBtn().setOnClickListener(v -> onBackPressed());
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(this);
        mSoftKeyboardStateHelper.setOnSoftKeyBoardChangeListener(new SoftKeyboardStateHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                inputLayout.postDelayed(() -> scrollEnd(), 50L);
            }

            @Override
            public void keyBoardHide(int height) {
                inputLayout.postDelayed(() -> scrollEnd(), 50L);
            }
        });
    }

    /**
     * Validates the intent data before doing anything else. The MQTT connection is asynchronous,
     * so updateRoom runs first and roomId is already set by the time subscribeTopic builds the
     * room topic after connecting.
     */
    @Override
    protected void onRequestData() {
        roomBean = getIntent().getParcelableExtra(ROOD_KEY);
        // Without room data or questions the screen can't work, so it shows a toast and closes;
        // the remaining setup steps are skipped.
        if (roomBean == null) {
            UIToast.show(this, "数据异常，请重新进入");
            finish();
            return;
        }
        mQuestionList = roomBean.getQuestion();
        if (mQuestionList == null || mQuestionList.isEmpty()) {
            UIToast.show(this, "获取题库失败，请稍后重试");
            finish();
            return;
        }
        messageBean = new MqttMessageBean();
        pkMessageBean = new MqttMessageBean();
        my = new MqttMessageBean.MessageUser();
        // Fills the sender identity attached to outgoing chat messages. If no self user is
        // available, my stays with empty fields.
        UserBean userBean = SimpleUser.getSelfBean();
        if (userBean != null) {
            my.setUserId(userBean.getUid());
            my.setName(userBean.getNickname());
            my.setHeadUrl(userBean.getAvatar());
        }
        new GetMqttClientRequest().execute(new RequestCallback<MqttBean>() {
            @Override
            public void onSuccess(int errorCode, MqttBean data) {
                try {
                    connectMqtt(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        updateRoom();
        heart();
        playBgm();
    }

    /**
     * Handles taps on the quick-reply icon, picture picker, send button, invite and start buttons.
     * Image and text sends both end in sendMessage(String); the start button broadcasts control
     * type 23.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.quick_reply:
                // The first tap fetches the reply list from the server and builds the popup, and
                // later taps reuse it. If the fetch fails, quickReplyView stays null, so the next
                // tap tries again.
                if (quickReplyView == null) {
                    //获取快捷回复
                    new PkQuickReplyRequest().execute(new RequestCallback<List<String>>() {
                        @Override
                        public void onSuccess(int errorCode, List<String> data) {
                            super.onSuccess(errorCode, data);
                            quickReplyList.addAll(data);
                            quickReplyView = new QuickReplyPopupWindow(PkActivity.this, quickReplyList, message -> {
                                sendMessage(message);
                                quickReplyView.dismiss();
                            });
                            // 设置好参数之后再show
                            quickReplyView.showUp(ivQuickReply);

                        }
                    });
                } else {
                    quickReplyView.showUp(ivQuickReply);
                }
                break;
            case R.id.select_picture:
                // Opens a single-image gallery picker. The chosen file is uploaded, and the
                // returned URL is sent as a chat message.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .isSingleDirectReturn(true)
                        .selectionMode(PictureConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(List<LocalMedia> result) {
                                if (result.isEmpty()) {
                                    return;
                                }
                                LocalMedia media = result.get(0);
                                // The cropped path is used when cropped but not compressed, the
                                // compressed path whenever compressed, and otherwise the original
                                // path.
                                String path;
                                // 图片选择成功，这里去上传图片
                                if (media.isCut() && !media.isCompressed()) {
                                    // 裁剪过
                                    path = media.getCutPath();
                                } else if ((media.isCompressed() || (media.isCut() && media.isCompressed()))) {
                                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                    path = media.getCompressPath();
                                } else {
                                    // 原图
                                    path = media.getPath();
                                }
                                File file;
                                // A content URI is resolved to a filesystem path so that a File
                                // can be built for the multipart upload.
                                if (path.startsWith("content")) {
                                    file = new File(PathUtils.getPath(getApplicationContext(), Uri.parse(path)));
                                } else {
                                    file = new File(path);
                                }
                                final LoadingDialog dialog = new LoadingDialog(PkActivity.this);
                                dialog.show();
                                // On success, the uploaded image's width and height are stored on
                                // the shared chat bean before sending. The URL is then published,
                                // and because it starts with "http" it goes out as message type 2.
                                new UploadFileRequest("/common/file/image_upload", new FormFile(file.getName(), file, "imgFile")).execute(new RequestCallback<UploadBean>() {
                                    @Override
                                    public void onSuccess(int errorCode, UploadBean data) {
                                        messageBean.setWidth(data.getWidth());
                                        messageBean.setHeight(data.getHeight());
                                        sendMessage(data.getUrl());
                                    }

                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        super.onError(errorCode, errorMessage);
                                        ToastUtil.showToast(getApplicationContext(), "图片发送失败");
                                    }

                                    @Override
                                    public void onFinish() {
                                        super.onFinish();
                                        dialog.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.send_view:
                Log.e(TAG, "onSetListener: 点击了");
                // An empty input box produces only a toast; otherwise the text is published and
                // the box is cleared by sendMessage.
                if (TextUtils.isEmpty(inputView.getText())) {
                    Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMessage(inputView.getText().toString());
                break;
            // Fetches share content for this room id and opens a share dialog with it.
            case R.id.tv_invite:
                //请求分享内容接口
                new GetShareInfoRequest(GetShareInfoRequest.TYPE_PK, roomId).execute(new RequestCallback<ShareInfoBean>() {
                    @Override
                    public void onSuccess(int errorCode, ShareInfoBean data) {
                        final ShareDialog dialog = new ShareDialog(context);
                        dialog.setContentView(R.layout.dialog_share);
                        dialog.setShareData(data.getTitle(), data.getCover(), data.getCover(), data.getUrl(), context);
                        dialog.setReportData(GetShareInfoRequest.TYPE_PK, roomId, 0);
                        dialog.show();
                    }
                });
                break;
            case R.id.tv_start:
                // Only after the server accepts the start is type 23 broadcast. The sender is also
                // subscribed to the room topic, so the message starts the countdown on both
                // devices.
                new PkStartRequest(roomId).execute(new RequestCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(int errorCode, BaseApiBean data) {
                        super.onSuccess(errorCode, data);
                        sendMessage(23);
                    }
                });
                break;
        }
    }

    /**
     * Both the system back key and the toolbar's back button come here. Leaving always notifies
     * the room and the server before closing.
     */
    @Override
    public void onBackPressed() {
        exitRoom();
    }

    /**
     * The full refresh followed by a posted scroll makes the scroll run after the list has laid
     * out its new rows. Both keyboard show and hide events call this after a 50 ms delay.
     */
    private void scrollEnd() {
        chatAdapter.notifyDataSetChanged();
        chatLayout.post(() -> chatLayout.scrollToPosition(chatAdapter.getItemCount() - 1));
    }


    /**
     * Null while no music is loaded. stopBgm releases the player and resets it to null.
     */
    private MediaPlayer bgmPlayer;

    //播放背景音乐
    private void playBgm() {
        // Any previous player is released first, so repeated calls never stack players. If
        // creation or start throws, the catch releases whatever was created.
        stopBgm();
        try {
            bgmPlayer = MediaPlayer.create(this, R.raw.pk_bgm);
            bgmPlayer.setVolume(1.0f, 1.0f);
            bgmPlayer.setLooping(true);
            // A playback error releases the player; returning true marks the error as handled.
            bgmPlayer.setOnErrorListener((mp1, what, extra) -> {
                stopBgm();
                return true;
            });
            bgmPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stopBgm();
        }
    }

    private void stopBgm() {
        if (bgmPlayer != null) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    //心跳
    private Disposable mHeartDisposable;

    /**
     * A previous subscription is disposed first, so only one heartbeat stream runs.
     * Observable.interval first emits after 5 seconds and then every 5 seconds until stopHeart or
     * onDestroy.
     */
    private void heart() {
        stopHeart();
        Observable.interval(5L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mHeartDisposable = d;
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Each tick reports presence for the current roomId; the response is
                        // ignored.
                        new PkHeartRequest(roomId).execute(new RequestCallback<>());
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Disposing also nulls the field, so a second call is a no-op.
     */
    private void stopHeart() {
        if (mHeartDisposable != null && !mHeartDisposable.isDisposed()) {
            mHeartDisposable.dispose();
            mHeartDisposable = null;
        }
    }

    /**
     * Refreshes the room from the server and redraws it. When isPlayAgain is true, this device
     * then broadcasts type 26, which re-enables the start button on every receiver.
     */
    private void getRoomInfo(final boolean isPlayAgain) {
        new PkGetRoomInfoRequest(roomId).execute(new RequestCallback<PkRoomBean>() {
            @Override
            public void onSuccess(int errorCode, PkRoomBean data) {
                super.onSuccess(errorCode, data);
                roomBean = data;
                updateRoom();
                if (isPlayAgain) {
                    sendMessage(26);
                }
            }
        });
    }


    private int mStatusBarHeight;//状态栏高度
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    /**
     * Questions still to be asked this round. updateRoom replaces the list from roomBean, and
     * startQuestion removes questions from the front one at a time.
     */
    private List<QuestionBean> mQuestionList;
    /**
     * selectedView is the option the player tapped and sureView is the correct option for the
     * current question. Both are reset to black text before the next question is shown.
     */
    private TextView selectedView, sureView;

    private QuestionBean questionBean;


    /**
     * Taken from the current user's entry in the room data. It decides who sees the start and
     * invite buttons, who sends type 21 on subscribe, and who starts a rematch.
     */
    private boolean isOwner = false;


    /**
     * Redraws the room from roomBean and also recalculates, for each question, whether its options
     * need the long layout.
     */
    private void updateRoom() {
        roomId = roomBean.getRoomId();
        rounId = roomBean.getRoundId();
        tvRoomId.setText("房间ID:" + roomId);
        // Both player slots and scores are cleared first. Entries missing from the user list
        // therefore show blank rather than stale data.
        ImgLoadUtil.avatar(ivAvatarRight, "");
        tvNameRight.setText("");
        ImgLoadUtil.avatar(ivAvatarLeft, "");
        tvNameLeft.setText("");
        tvScoreLeft.setText("0.0");
        tvScoreRight.setText("0.0");
        if (roomBean.getUser().size() > 0) {
            for (PkUserBean pkUserBean : roomBean.getUser()) {
                // The current user is always drawn on the right and the opponent on the left. With
                // more than one other entry, the last one wins the left slot.
                if (pkUserBean.isMine()) {
                    ImgLoadUtil.avatar(ivAvatarRight, pkUserBean.getAvatar());
                    tvNameRight.setText(pkUserBean.getNickname());
                    isOwner = pkUserBean.isOwner();
                } else {
                    ImgLoadUtil.avatar(ivAvatarLeft, pkUserBean.getAvatar());
                    tvNameLeft.setText(pkUserBean.getNickname());
                }
            }
        }
        // The owner can invite while alone and start once a second player is present. For example,
        // one user enables invite and disables start, while two users do the reverse.
        if (isOwner) {
            if (roomBean.getUser().size() < 2) {
                tvInvite.setEnabled(true);
                tvStart.setEnabled(false);
                tvGameHint.setText("等待其他玩家加入对战");
            } else {
                tvInvite.setEnabled(false);
                tvStart.setEnabled(true);
                tvGameHint.setText("玩家已加入，点击开始游戏");
            }
            // While a game runs, a room refresh (say from a type 22 leave message) must not bring
            // the buttons or hint back over the questions.
            if (!isStartGame) {
                gameButtonsView.setVisibility(View.VISIBLE);
            }
        } else {
            tvGameHint.setText("等待房主开始游戏");
            gameButtonsView.setVisibility(View.GONE);
        }
        if (!isStartGame) {
            tvGameHint.setVisibility(View.VISIBLE);
        }
        timerText.setVisibility(View.GONE);
        // The bar resets to an even split, 50 out of 100, until type 27 scores arrive.
        scoreProgress.setProgress(50);
        mQuestionList = roomBean.getQuestion();
        // Each option is measured at 16dp text size. If the widest of the four is wider than
        // questionAnswerLayout, the question is flagged long and later uses the second answer
        // layout. If the layout reports a width of 0, any non-empty option marks the question
        // long.
        Paint p = new Paint();
        p.setTextSize(UIUtils.dp2px(16));
        float max = 0;
        int width = questionAnswerLayout.getWidth();
        for (QuestionBean t : mQuestionList) {
            // max is reset per question, so one question's long option never flags another.
            max = 0;
            float temp = p.measureText(t.getA());
            max = max < temp ? temp : max;
            temp = p.measureText(t.getB());
            max = max < temp ? temp : max;
            temp = p.measureText(t.getC());
            max = max < temp ? temp : max;
            temp = p.measureText(t.getD());
            max = max < temp ? temp : max;
            t.setLongAnswer(max > width);
        }
    }

    /**
     * Sets the left player's share of the combined score as a percentage, using integer division.
     * For example, left 30 and right 10 gives 30*100/40 = 75. A total of 0 leaves the bar
     * unchanged.
     */
    private void updateProgress() {
        int total = scoreRight + scoreLeft;
        if (total == 0) {
            return;
        }
        scoreProgress.setProgress(scoreLeft * 100 / total);

    }

    /**
     * Type 22 is published before leaving, so the other device refreshes its room view. The exit
     * request runs without awaiting a result before the screen closes.
     */
    private void exitRoom() {
        sendMessage(22);
        new PkExitRoomRequest(roomId).execute(new RequestCallback<>());
        finish();
    }

    //快捷回复
    private QuickReplyPopupWindow quickReplyView;
    private ImageView ivQuickReply;
    /**
     * Filled once from the server on the first quick-reply tap and handed to the popup.
     */
    private List<String> quickReplyList = new ArrayList<>();

    /**
     * Publishes a chat message to the room topic with this user as sender. If no client exists
     * yet, publish throws and the catch shows the failure toast. In that case the input is kept,
     * so the text can be resent.
     */
    private void sendMessage(String content) {
        messageBean.setFormUser(my);
        messageBean.setMessage(content);
        // Content starting with "http" is treated as an image URL (type 2); anything else is text
        // (type 1).
        messageBean.setMessageType(content.startsWith("http") ? 2 : 1);
        MqttMessage message = new MqttMessage();
        message.setPayload(mGson.toJson(messageBean).getBytes());
        try {
            mqttAndroidClient.publish(MqttConfig.parentTopic + "/" + roomId, message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(TAG, "sendMessage onSuccess: " + asyncActionToken);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "sendMessage onFailure: " +
                            (exception == null ? "null" : exception.getMessage()));
                    ToastUtil.showToast(getApplicationContext(), "消息发送失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(getApplicationContext(), "消息发送失败");
            return;
        }
        // Only text sends clear the input box, so an image upload leaves typed text in place.
        if (!content.startsWith("http")) {
            inputView.setText("");
        }
    }

    //发送pkmessage
    final void sendMessage(int messageType, String content) {
        // The content is attached only for this one publish and then reset to empty. This keeps
        // later control messages from carrying this payload.
        pkMessageBean.setMessage(content);
        sendMessage(messageType);
        pkMessageBean.setMessage("");
    }

    /**
     * Publishes a control message of the given type. pkMessageBean never sets a sender; receivers
     * dispatch control types before reading one. A missing client is caught and logged without a
     * toast.
     */
    private void sendMessage(int messageType) {
        pkMessageBean.setMessageType(messageType);
        MqttMessage message = new MqttMessage();
        message.setPayload(mGson.toJson(pkMessageBean).getBytes());
        try {
            mqttAndroidClient.publish(MqttConfig.parentTopic + "/" + roomId, message, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.e(TAG, "sendMessage onSuccess: " + asyncActionToken);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "sendMessage onFailure: " +
                            (exception == null ? "null" : exception.getMessage()));
                    ToastUtil.showToast(getApplicationContext(), "消息发送失败");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from the type 23 start message until the result arrives; updateRoom checks it to keep
     * lobby controls hidden.
     */
    private boolean isStartGame = false;

    //倒计时
    private CountDownTimer waitTimer, timer;

    /**
     * Starts the question round when the start countdown ends. It requires mQuestionList to be
     * non-empty, because the first question is removed unconditionally.
     */
    private void startQuestion() {
        timerText.setVisibility(View.GONE);
        findViewById(R.id.answer_root_layout).setVisibility(View.VISIBLE);
        questionBean = mQuestionList.remove(0);
        if (selectedView != null) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
            selectedView.setTextColor(Color.BLACK);
        }
        if (sureView != null) {
            sureView.setTextColor(Color.BLACK);
        }
        // Called when a question's 10-second timer ends. An empty list ends the round; otherwise
        // the colours are reset, the next question is removed, and it is shown with this same
        // callback.
        QuestionCallback next = new QuestionCallback() {
            @Override
            public void next() {
                if (mQuestionList.isEmpty()) {
                    finishAnswer();
                } else {
                    if (selectedView != null) {
                        selectedView.setBackgroundColor(Color.TRANSPARENT);
                        selectedView.setTextColor(Color.BLACK);
                    }
                    if (sureView != null) {
                        sureView.setTextColor(Color.BLACK);
                    }
                    questionBean = mQuestionList.remove(0);
                    startQuestion(questionBean, this);
                }
            }
        };
        // Maps a tapped option to its letter and its view. Each letter has one view per layout
        // (for example answer_a_1 or answer_a_2), so both ids give the same letter.
        View.OnClickListener clickListener = v -> {
            String selected;
            if (v.getId() == R.id.answer_a_1 || v.getId() == R.id.answer_a_2) {
                selectedView = v.getId() == R.id.answer_a_1 ? answerA1 : answerA2;
                selected = "a";
            } else if (v.getId() == R.id.answer_b_1 || v.getId() == R.id.answer_b_2) {
                selectedView = v.getId() == R.id.answer_b_1 ? answerB1 : answerB2;
                selected = "b";
            } else if (v.getId() == R.id.answer_c_1 || v.getId() == R.id.answer_c_2) {
                selectedView = v.getId() == R.id.answer_c_1 ? answerC1 : answerC2;
                selected = "c";
            } else if (v.getId() == R.id.answer_d_1 || v.getId() == R.id.answer_d_2) {
                selectedView = v.getId() == R.id.answer_d_1 ? answerD1 : answerD2;
                selected = "d";
            } else {
                return;
            }
            // All eight options are locked after one tap, so a player answers each question once.
            // startQuestion unlocks them for the next question.
            answerA1.setClickable(false);
            answerA2.setClickable(false);
            answerB1.setClickable(false);
            answerB2.setClickable(false);
            answerC1.setClickable(false);
            answerC2.setClickable(false);
            answerD1.setClickable(false);
            answerD2.setClickable(false);

            // The correct view is chosen from whichever layout this question uses. For example,
            // answer "c" on a long question highlights answerC2.
            if (questionBean.getAnswer().equals("a")) {
                sureView = questionBean.isLongAnswer() ? answerA2 : answerA1;
            } else if (questionBean.getAnswer().equals("b")) {
                sureView = questionBean.isLongAnswer() ? answerB2 : answerB1;
            } else if (questionBean.getAnswer().equals("c")) {
                sureView = questionBean.isLongAnswer() ? answerC2 : answerC1;
            } else if (questionBean.getAnswer().equals("d")) {
                sureView = questionBean.isLongAnswer() ? answerD2 : answerD1;
            } else {
                // An answer key outside a to d skips straight to the next question without
                // highlighting or submitting.
                next.next();
                return;
            }

            // Tapping doesn't advance the question; the round moves on only when the answer timer
            // finishes.
            updateSureUi();
            // The server's answer response, holding both players' scores, is forwarded as type 27,
            // so each device updates its score bar from the same data.
            new PkAnswerRequest(roomId, rounId, questionBean.getId(), selected, String.valueOf(spent)).execute(new RequestCallback<List<PkAnswerBean>>() {
                @Override
                public void onSuccess(int errorCode, List<PkAnswerBean> data) {
                    super.onSuccess(errorCode, data);
                    sendMessage(27, mGson.toJson(data));
                }
            });
        };
        answerA1.setOnClickListener(clickListener);
        answerB1.setOnClickListener(clickListener);
        answerC1.setOnClickListener(clickListener);
        answerD1.setOnClickListener(clickListener);
        answerA2.setOnClickListener(clickListener);
        answerB2.setOnClickListener(clickListener);
        answerC2.setOnClickListener(clickListener);
        answerD2.setOnClickListener(clickListener);
        startQuestion(questionBean, next);
    }

    /**
     * Lets the answer timer and the click handler advance to the next question without knowing the
     * remaining list.
     */
    interface QuestionCallback {
        void next();
    }

    /**
     * The tapped option gets the selected background and the correct option gets green text. When
     * they differ, the tapped option's text turns dark red, showing a wrong answer next to the
     * right one.
     */
    private void updateSureUi() {
        selectedView.setBackgroundResource(R.drawable.selected_bg);
        sureView.setTextColor(Color.parseColor("#00C853"));
        if (selectedView.getId() != sureView.getId()) {
            selectedView.setTextColor(Color.parseColor("#BF360C"));
        }
    }

    /**
     * Created on the first result and reused in later rounds, so its dismiss listener is attached
     * only once.
     */
    private PkResultDialog resultDialog;

    /**
     * Hides the question panel and shows a waiting message. After 3 seconds it broadcasts type 24
     * and fetches the round result.
     */
    private void finishAnswer() {
        findViewById(R.id.answer_root_layout).setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);
        timerText.setTextSize(22f);
        timerText.setTextColor(Color.BLACK);
        timerText.setText("等待其他玩家结束答题,\n先和大家聊聊吧…");
        // Interval equals duration, so the timer only matters for its single onFinish after 3
        // seconds.
        waitTimer = new CountDownTimer(3000, 3000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                sendMessage(24);
                getResult();
            }
        }.start();
    }

    /**
     * Fetches both players' results for this round and shows them in the result dialog.
     */
    private void getResult() {
        new PkResultRequest(roomId, rounId).execute(new RequestCallback<List<PkResultBean>>() {
            @Override
            public void onSuccess(int errorCode, List<PkResultBean> data) {
                super.onSuccess(errorCode, data);
                // The game flag clears before the dialog, so the room refresh after a rematch can
                // show the lobby controls again.
                isStartGame = false;
                PkResultBean mine = null, other = null;
                // The entry whose uid matches the current user goes to mine; every other entry
                // goes to other, so with several the last one wins. Either can stay null if
                // absent.
                for (PkResultBean t : data) {
                    if (t.getUid().equals(SimpleUser.getUid())) {
                        mine = t;
                    } else {
                        other = t;
                    }
                }
                if (resultDialog == null) {
                    resultDialog = new PkResultDialog(PkActivity.this, new PkResultDialog.onClickListener() {
                        @Override
                        public void onShow() {
                            new GetShareInfoRequest(GetShareInfoRequest.TYPE_PK_RESULT, roomId, rounId).execute(new RequestCallback<ShareInfoBean>() {
                                @Override
                                public void onSuccess(int errorCode, ShareInfoBean data) {
                                    final ShareDialog dialog = new ShareDialog(context);
                                    dialog.setContentView(R.layout.dialog_share);
                                    dialog.setShareData(data.getTitle(), data.getCover(), data.getCover(), data.getUrl(), context);
                                    dialog.setReportData(GetShareInfoRequest.TYPE_PK, roomId, 0);
                                    dialog.show();
                                }
                            });
                        }

                        // The again button only dismisses the dialog; the dismiss listener below
                        // starts the rematch.
                        @Override
                        public void onAgain() {
                            resultDialog.dismiss();
                        }
                    });
                    // Any dismissal runs this listener, not just the again button. onDestroy
                    // removes it first, so closing the screen never starts a rematch.
                    resultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Only the owner asks the server for a rematch. The owner then redraws
                            // the room and disables start until the type 26 reply arrives, and
                            // broadcasts type 25 so every device reloads the room.
                            if (isOwner) {
                                new PkStartAgainRequest(roomId).execute(new RequestCallback<PkRoomBean>() {
                                    @Override
                                    public void onSuccess(int errorCode, PkRoomBean data) {
                                        super.onSuccess(errorCode, data);
                                        roomBean = data;
                                        updateRoom();
                                        tvStart.setEnabled(false);
                                        sendMessage(25);
                                    }
                                });
                            }
                        }
                    });
                }
                resultDialog.setData(mine, other, isOwner);
                resultDialog.show();
            }
        });
    }

    /**
     * Shows one question: unlocks and reveals all options, fills the layout chosen by
     * isLongAnswer, and hides options with empty text. It then runs a fresh 10-second timer that
     * calls next when it ends.
     */
    private void startQuestion(QuestionBean questionBean, QuestionCallback next) {
        answerA1.setClickable(true);
        answerA2.setClickable(true);
        answerB1.setClickable(true);
        answerB2.setClickable(true);
        answerC1.setClickable(true);
        answerC2.setClickable(true);
        answerD1.setClickable(true);
        answerD2.setClickable(true);

        answerA1.setVisibility(View.VISIBLE);
        answerA2.setVisibility(View.VISIBLE);
        answerB1.setVisibility(View.VISIBLE);
        answerB2.setVisibility(View.VISIBLE);
        answerC1.setVisibility(View.VISIBLE);
        answerC2.setVisibility(View.VISIBLE);
        answerD1.setVisibility(View.VISIBLE);
        answerD2.setVisibility(View.VISIBLE);
        titleView.setText(questionBean.getTitle());
        // Only one of the two answer layouts is visible at a time, matching the view that the
        // click handler picks as sureView.
        if (questionBean.isLongAnswer()) {
            answerLayout1.setVisibility(View.GONE);
            answerA2.setText(questionBean.getA());
            answerB2.setText(questionBean.getB());
            answerC2.setText(questionBean.getC());
            answerD2.setText(questionBean.getD());
            answerLayout2.setVisibility(View.VISIBLE);
            // An empty option is hidden, so questions with fewer than four choices show only their
            // filled options.
            if (TextUtils.isEmpty(questionBean.getA())) {
                answerA2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getB())) {
                answerB2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getC())) {
                answerC2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getD())) {
                answerD2.setVisibility(View.GONE);
            }
        } else {
            answerLayout2.setVisibility(View.GONE);
            answerA1.setText(questionBean.getA());
            answerB1.setText(questionBean.getB());
            answerC1.setText(questionBean.getC());
            answerD1.setText(questionBean.getD());
            answerLayout1.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(questionBean.getA())) {
                answerA1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getB())) {
                answerB1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getC())) {
                answerC1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(questionBean.getD())) {
                answerD1.setVisibility(View.GONE);
            }
        }
        // A running timer from the previous question is cancelled, so two timers never advance the
        // round at once.
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        // A 10-second timer ticking each second, shown in timeView.
        answerTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Holds whole seconds remaining, truncated; for example, 7400 ms left gives 7.
                // This value is what the answer request sends.
                spent = (int) (millisUntilFinished / 1000L);
                timeView.setText(spent + "s");
            }

            @Override
            public void onFinish() {
                next.next();
            }
        }.start();
    }

    private CountDownTimer answerTimer;
    /**
     * Seconds left on the current question's timer when last ticked. It is submitted as a string
     * with each answer.
     */
    private int spent = 0;

    /**
     * Null until the MQTT credentials arrive; every publish and subscribe reads it.
     */
    private MqttAndroidClient mqttAndroidClient;

    /**
     * Builds the client from server-issued endpoint, topic, client id and credentials, registers
     * callbacks, then connects asynchronously. Subscription happens in connectComplete rather than
     * here.
     */
    private void connectMqtt(MqttBean mqttBean) throws Exception {
        // The static config is overwritten with the server's values. Both publish methods and
        // subscribeTopic then build the topic as parentTopic plus "/" plus roomId.
        MqttConfig.endPoint = "tcp://" + mqttBean.getEndpoint();
        MqttConfig.parentTopic = mqttBean.getTopic();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), MqttConfig.endPoint, mqttBean.getClientid());
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {
            // The clean-session option drops subscriptions on every connect. This callback also
            // fires after each automatic reconnect, so subscribing here restores the room topic
            // each time.
            public void connectComplete(boolean reconnect, String serverURI) {
                Log.e(TAG, "connectComplete: reconnect=" + reconnect + ",serverURI=" + serverURI);
                subscribeTopic();
            }

            public void connectionLost(Throwable cause) {
                Log.e(TAG, "connectionLost: 断开聊天", cause);
            }

            // Handles every message on the subscribed topic, including this device's own
            // publishes. A parse or field failure is logged and the message dropped.
            public void messageArrived(String topic, MqttMessage message) throws Exception {
                //subscrib后得到的消息会执行到这里面
                String content = message.toString();
                Log.d(TAG, "messageArrived: topic=" + topic + ",message=" + content);
                try {
                    MqttMessageBean messageBean = mGson.fromJson(content, MqttMessageBean.class);
                    // Control types 21 through 27 are routed before the sender is read, because
                    // control messages carry no sender.
                    if (messageBean == null) {
                        return;
                    }
                    // 21~27 为PK控制消息
                    if (messageBean.getMessageType() >= 21 && messageBean.getMessageType() <= 27) {
                        disposePkMessage(messageBean);
                        return;
                    }
                    // Chat messages are compared with the current user's id to mark them as one's
                    // own in the list.
                    boolean isMySelf = messageBean.getFormUser().getUserId().equals(my.getUserId());

                    // Only other users' messages are filtered against the forbidden word list. A
                    // message containing any listed word is dropped without being shown.
                    if (!isMySelf) {
                        //是否是违禁词
                        if (isForbid(messageBean.getMessage())) {
                            return;
                        }
                    }
                    messageBean.setMySelf(isMySelf);
                    chatAdapter.addData(messageBean);
                    scrollEnd();
                } catch (Exception e) {
                    Log.e(TAG, "messageArrived: ", e);
                }
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
                Log.e(TAG, "deliveryComplete: token=" + token);
            }
        });
        //连接参数
        MqttConnectOptions mqttConnectOptions = new MqttConnectOptions();
        // Connection timeout is 3 seconds and keep-alive 90 seconds. Automatic reconnect together
        // with a clean session is why the topic is resubscribed in connectComplete.
        mqttConnectOptions.setConnectionTimeout(3);
        mqttConnectOptions.setKeepAliveInterval(90);
        mqttConnectOptions.setAutomaticReconnect(true);
        mqttConnectOptions.setCleanSession(true);
        mqttConnectOptions.setUserName(mqttBean.getUsername());
        mqttConnectOptions.setPassword(mqttBean.getPassword().toCharArray());
        try {
            // Connect failures are only logged, and automatic reconnect doesn't apply until a
            // first connection has succeeded.
            mqttAndroidClient.connect(mqttConnectOptions, null, new IMqttActionListener() {
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, "connect onSuccess:" + asyncActionToken.toString());
                }

                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "connect onFailure: " + asyncActionToken, exception);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "connectMqtt: ", e);
        }
    }

    /**
     * Subscribes to this room's topic at QoS 1, so delivery is at least once.
     */
    private void subscribeTopic() {
        Log.d(TAG, "subscribeTopic: 进入房间");
        int[] Qos = {1};
        String[] topics = {MqttConfig.parentTopic + "/" + roomId};
        try {
            mqttAndroidClient.subscribe(topics, Qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    Log.d(TAG, " subscribeTopic onSuccess: " + asyncActionToken);
                    // A joining player announces itself with type 21 once subscribed, and the
                    // owner then reloads the room to show them. This repeats after each reconnect.
                    if (!isOwner) {
                        sendMessage(21);
                    }
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    Log.e(TAG, "subscribeTopic onFailure: ", exception);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a control message to the screen. Types 21 to 27 reach here; the switch has no branch
     * for type 24, so it changes nothing on the receiving side.
     */
    private void disposePkMessage(MqttMessageBean messageBean) {
        switch (messageBean.getMessageType()) {
            // The start message hides the lobby controls and marks the game running. It then runs
            // a 3-second countdown showing whole seconds left, and starts the questions when the
            // countdown ends.
            case 23:
                tvGameHint.setVisibility(View.GONE);
                gameButtonsView.setVisibility(View.GONE);
                isStartGame = true;
                if (timer != null) {
                    timer.cancel();
                }
                timer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long time = millisUntilFinished / 1000L;
                        timerText.setTextSize(36f);
                        timerText.setTextColor(Color.parseColor("#BF360C"));
                        timerText.setText(String.valueOf(time));
                        if (timerText.getVisibility() == View.GONE) {
                            timerText.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFinish() {
                        startQuestion();
                    }
                };
                timer.start();
                break;
            // A rematch was started, so every device reloads the room and then broadcasts type 26.
            case 25:
                getRoomInfo(true);
                break;
            // Re-enables start once a device has reloaded after a rematch. The owner disabled the
            // button while waiting.
            case 26:
                tvStart.setEnabled(true);
                break;
            // A player joined (21) or left (22), so the room is reloaded without the rematch
            // broadcast.
            case 21:
            case 22:
                getRoomInfo(false);
                break;
            // The payload is the server's answer response as JSON. Each entry's score is shown as
            // text, and its integer part is kept for the bar; for example, "12.5" displays as 12.5
            // and counts as 12.
            case 27:
                List<PkAnswerBean> beans = mGson.fromJson(messageBean.getMessage(), new TypeToken<List<PkAnswerBean>>() {
                }.getType());
                for (PkAnswerBean t : beans) {
                    if (t.isMine()) {
                        tvScoreRight.setText(t.getScore());
                        scoreRight = Double.valueOf(t.getScore()).intValue();
                    } else {
                        tvScoreLeft.setText(t.getScore());
                        scoreLeft = Double.valueOf(t.getScore()).intValue();
                    }
                }
                updateProgress();
                break;
        }
    }


    /**
     * Releases everything this screen started: the MQTT connection and its service resources, the
     * heartbeat, the music, all three timers and the result dialog.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mqttAndroidClient.unregisterResources();
        }
        stopHeart();
        stopBgm();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
        if (answerTimer != null) {
            answerTimer.cancel();
            answerTimer = null;
        }
        // The dismiss listener is removed before dismissing, so tearing down the screen doesn't
        // make the owner start a rematch.
        if (resultDialog != null) {
            resultDialog.setOnDismissListener(null);
            resultDialog.dismiss();
            resultDialog = null;
        }
    }

    /**
     * Pausing keeps the player loaded, so onResume can continue it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (bgmPlayer != null && bgmPlayer.isPlaying()) {
            bgmPlayer.pause();
        }
    }

    /**
     * The list is scrolled to its newest message, and music resumes if a player exists. Every
     * created player is set to loop, so isLooping works here as a check that one was loaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + chatLayout.getHeight());
        scrollEnd();
        if (bgmPlayer != null && bgmPlayer.isLooping()) {
            bgmPlayer.start();
        }
    }

    /**
     * Returns true if the text contains any forbidden word as a substring; an empty word list
     * never matches.
     */
    private boolean isForbid(String s) {
        List<String> forbidWordList = ConfigUtil.getForbidWordList();
        for (String str : forbidWordList) {
            if (s.contains(str)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean autoHideKeyboard() {
        return false;
    }

    /**
     * Defaults that connectMqtt replaces with the server's endpoint and topic. The fields are
     * static, so their values outlive one screen instance.
     */
    private static class MqttConfig {
        private static String endPoint = "tcp://mqtt-broker.example";
        private static String parentTopic = "deyufans";
    }

    /**
     * The latest room data from the intent, a room refresh or a rematch; updateRoom reads ids,
     * users and questions from it.
     */
    private PkRoomBean roomBean;

    /**
     * Integer parts of the latest type 27 scores, used only to compute the score bar split.
     */
    private int scoreLeft, scoreRight;
}

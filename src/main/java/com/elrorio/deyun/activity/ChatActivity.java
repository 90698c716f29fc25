/*
 * Runs one screen in two modes, chosen by the "isAnswer" intent flag. In chat mode it is a
 * one-to-one chat: each message is shown at once, sent to the server, and the server's reply is
 * appended. The whole history is stored per user pair in MMKV. In quiz mode it joins a room's MQTT
 * topic for group chat and counts down 60 s. It then plays server questions at 10 s each, submits
 * every answer and, after a wait, shows the rank list, with a reward video that unlocks double
 * points. Timers, the `answered` flag, the shared `messageBean` and the MQTT client are fields
 * touched from many callbacks. onRequestData relies on `isAnswer` already being set by onInitData.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.common.utils.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.tools.ToastUtils;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.ChatAdapter;
import com.elrorio.deyun.adapter.GlideEngine;
import com.elrorio.deyun.adapter.RankListAdapter;
import com.elrorio.deyun.base.http.UploadFileRequest;
import com.elrorio.deyun.bean.AnswerRankBean;
import com.elrorio.deyun.bean.GetRoomInfo;
import com.elrorio.deyun.bean.MqttBean;
import com.elrorio.deyun.bean.MqttMessageBean;
import com.elrorio.deyun.bean.PushMessageBean;
import com.elrorio.deyun.bean.QuestionBean;
import com.elrorio.deyun.bean.RoomBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.request.AnswerRankListRequest;
import com.elrorio.deyun.request.AnswerRequest;
import com.elrorio.deyun.request.DoublePointRequest;
import com.elrorio.deyun.request.GetMqttClientRequest;
import com.elrorio.deyun.request.GetRoomInfoRequest;
import com.elrorio.deyun.request.PushMessagesRequest;
import com.elrorio.deyun.request.QuestionListRequest;
import com.elrorio.deyun.request.QuestionTipsRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.RoomListRequest;
import com.elrorio.deyun.request.TreeAnswerRequest;
import com.elrorio.deyun.view.DoublePointsDialog;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.FormFile;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.internal.utils.PathUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * Most callbacks here (network, MQTT, timers, posted runnables) touch the same fields, so a change
 * to one path should be checked against the others that read that field.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Intent extra key for the RoomBean handed over by start(Context) and read back in
     * onRequestData; both sides must use this same constant.
     */
    private static final String ROOD_KEY = "room";

    private View sendView;
    private EditText inputView;
    private RecyclerView chatLayout;
    private UserBean user;
    private RoomBean roomBean;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private View rootLayout;
    private TopNavigationView toolbar;
    /**
     * Mode switch read from the intent in onInitData. true means the quiz room over MQTT; false
     * means the chat whose history is saved locally.
     */
    private boolean isAnswer;
    private TextView timerText;
    private View inputLayout;
    private View mAnswerLayout;
    private CountDownTimer timer;
    private CountDownTimer answerTimer;
    private TextView timeView;
    private TextView titleView;
    private View questionAnswerLayout;
    private View answerLayout1;
    private TextView answerA1;
    private TextView answerB1;
    private TextView answerC1;
    private TextView answerD1;
    private View answerLayout2;
    private TextView answerA2;
    private TextView answerB2;
    private TextView answerC2;
    private TextView answerD2;
    private TextView rank_points_view;
    private TextView rank_speed_view;
    private TextView rank_view;
    private TextView rank_final_points_view;
    /**
     * Empty until onRequestData copies the room id. The MQTT topic, the question, answer, rank and
     * double-point requests are all built from it, so they must run after that point.
     */
    private String roomId = "";
    private final Gson mGson = new Gson();
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Sender identity for outgoing messages. Its user id is compared with each incoming MQTT
     * sender to tell own echoes from other players.
     */
    private MqttMessageBean.MessageUser my;
    /**
     * Partner shown as the sender of server replies in chat mode. Filled from the intent's user in
     * onInitData.
     */
    private final MqttMessageBean.MessageUser other = new MqttMessageBean.MessageUser();
    /**
     * Queue of remaining questions, consumed from index 0. An empty list after a removal means the
     * quiz is over.
     */
    private List<QuestionBean> mQuestionList;
    private QuestionBean questionBean;
    /**
     * Set in onInitData; onDestroy reports the elapsed milliseconds as time spent in chat mode.
     */
    private long startTime;
    /**
     * Room-wide countdown to the activity's end time. When it fires it closes the screen, unless
     * isFinishAnswer shows the user already completed the questions.
     */
    private CountDownTimer allTimer;
    /**
     * Becomes true once the user reaches the waiting phase. The room-end timer then no longer
     * closes the screen.
     */
    private boolean isFinishAnswer;
    private CountDownTimer waitTimer;
    private ViewFlipper hintView;

    public static final String TREE_HOLL_TIMES_KEY = "tree_holl_times_key";
    public static final String ANSWER_TIMES_KEY = "answer_times_key";
    public static final String FIRST_IN = "first_in_";
    /**
     * Last rank result from showRank. onResume reads its score for the double-points dialog and
     * falls back to 0 when no rank has arrived yet.
     */
    private AnswerRankBean.UserBean rankUser;

    /**
     * Appends the current user's uid so each account on the device keeps its own counter under a
     * separate key.
     */
    public static String getTreeHollTimesKey() {
        return TREE_HOLL_TIMES_KEY + SimpleUser.getUid();
    }

    public static String getAnswerTimesKey() {
        return ANSWER_TIMES_KEY + SimpleUser.getUid();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_tree_hole;
    }

    /**
     * Opens chat mode with the partner passed as a Parcelable extra under "user". onInitData reads
     * it back.
     */
    public static void start(Context context, UserBean userBean) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("user", userBean);
        context.startActivity(intent);
    }

    /**
     * Opens quiz mode in two steps. It fetches the room list and takes the first room whose typeid
     * is 2, then fetches that room's info before starting the activity. A loading dialog stays up
     * across both requests.
     */
    public static void start(Context context) {
        final LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        new RoomListRequest().execute(new RequestCallback<BaseApiListBean<RoomBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<RoomBean> data) {
                List<RoomBean> list = data.getList();
                for (final RoomBean roomBean : list) {
                    // Only the first matching room is used. The return below stops the loop, and
                    // ownership of the loading dialog passes to the inner request's onFinish.
                    if (roomBean.getTypeid() == 2) {
                        new GetRoomInfoRequest(roomBean.getId()).execute(new RequestCallback<GetRoomInfo>() {
                            @Override
                            public void onSuccess(int code, GetRoomInfo data) {
                                Intent intent = new Intent(context, ChatActivity.class);
                                intent.putExtra("isAnswer", true);
                                intent.putExtra(ROOD_KEY, roomBean);
                                // A get_rank_list of 1 adds "finishAnswer". onRequestData then
                                // skips the countdown and questions and goes straight to the rank
                                // list.
                                if (data.getGet_rank_list() == 1) {
                                    intent.putExtra("finishAnswer", true);
                                }
                                context.startActivity(intent);
                            }

                            @Override
                            public void onError(int code, String message) {
                                ToastUtils.s(context, message);
                                MobclickAgent.onEvent(context, "answerShow", "2");
                            }

                            @Override
                            public void onFinish() {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                        return;
                    }
                }
                // Reached only when no room has typeid 2. The dialog is dismissed here because no
                // inner request will run to do it.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, "进入房间失败");
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, "进入房间失败");
            }
        });
    }

    @Override
    protected void onFindView() {
        rootLayout = findViewById(R.id.root_layout);
        toolbar = (TopNavigationView) findViewById(R.id.toolbar);
        // The toolbar back button routes through onBackPressed, the same as the system back key.
        toolbar.leftBtn().setOnClickListener(v -> {
            onBackPressed();
        });
        toolbar.setMinimumHeight(UIUtils.dp2px(56));
        toolbar.setPadding(0, 0, 0, 0);

        timerText = (TextView) findViewById(R.id.timer_text);
        sendView = findViewById(R.id.send_view);
        inputView = (EditText) findViewById(R.id.input_view);
        chatLayout = (RecyclerView) findViewById(R.id.chat_layout);
        chatAdapter = new ChatAdapter();
        chatLayout.setAdapter(chatAdapter);
        layoutManager = new LinearLayoutManager(this);
        chatLayout.setLayoutManager(layoutManager);
        inputLayout = findViewById(R.id.input_layout);
        mAnswerLayout = findViewById(R.id.answer_layout);

        timeView = (TextView) findViewById(R.id.question_time_view);
        titleView = (TextView) findViewById(R.id.question_title);
        questionAnswerLayout = findViewById(R.id.question_answer_layout);
        answerLayout1 = findViewById(R.id.answer_layout_1);
        answerA1 = (TextView) findViewById(R.id.answer_a_1);
        answerB1 = (TextView) findViewById(R.id.answer_b_1);
        answerC1 = (TextView) findViewById(R.id.answer_c_1);
        answerD1 = (TextView) findViewById(R.id.answer_d_1);
        answerLayout2 = findViewById(R.id.answer_layout_2);
        answerA2 = (TextView) findViewById(R.id.answer_a_2);
        answerB2 = (TextView) findViewById(R.id.answer_b_2);
        answerC2 = (TextView) findViewById(R.id.answer_c_2);
        answerD2 = (TextView) findViewById(R.id.answer_d_2);
        rank_points_view = (TextView) findViewById(R.id.rank_points_view);
        rank_speed_view = (TextView) findViewById(R.id.rank_speed_view);
        rank_view = (TextView) findViewById(R.id.rank_view);
        rank_final_points_view = (TextView) findViewById(R.id.rank_final_points_view);
        // Both flags start false, so the first layout pass in either state triggers one scroll to
        // the newest message.
        keyboardShowScrolled = false;
        keyboardHideScrolled = false;
        // Fires on every layout pass. The flags ensure the chat scrolls to the end only once each
        // time the keyboard state changes, not on every layout.
        onGlobalLayoutListener = () -> {
            // Looked up lazily and cached. A device that reports 0 makes the lookup repeat on each
            // pass, which gives the same result.
            if (mStatusBarHeight == 0) {
                mStatusBarHeight = getStatusBarHeight();
            }
            int rootHeight = rootLayout.getHeight();
            // Sum of the stacked views plus the status bar. When they fill the root, nothing else
            // such as the soft keyboard is taking space.
            int height = chatLayout.getHeight() + mAnswerLayout.getHeight() + toolbar.getHeight() + inputLayout.getHeight() + mStatusBarHeight;
            // Heights are compared in 100-pixel steps to absorb small gaps. For example, a root of
            // 1920 and a sum of 1950 both give 19 and count as keyboard hidden; a sum of 1150
            // gives 11 and counts as shown.
            if (rootHeight / 100 == height / 100) {
                // 说明窗口露出来，虚拟键盘消了
                if (!keyboardHideScrolled) {
                    // Delayed 50 ms so the scroll runs after the resize settles; scrolling at once
                    // could land on a stale last position.
                    inputLayout.postDelayed(() -> {
                        scrollEnd();
                    }, 50);
                    keyboardHideScrolled = true;
                }
                keyboardShowScrolled = false;
            } else {
                if (!keyboardShowScrolled) {
                    inputLayout.postDelayed(() -> {
                        scrollEnd();
                    }, 50);
                    keyboardShowScrolled = true;
                }
                keyboardHideScrolled = false;
            }
        };
        inputLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        hintView = (ViewFlipper) findViewById(R.id.vf_question_hint);
    }

    private boolean keyboardShowScrolled;
    private boolean keyboardHideScrolled;
    private int mStatusBarHeight;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    @Override
    protected boolean autoHideKeyboard() {
        return false;
    }

    @Override
    protected boolean onInitData() {
        isAnswer = getIntent().getBooleanExtra("isAnswer", false);
        if (isAnswer) {
            View shareView = findViewById(R.id.share_view);
            shareView.setVisibility(View.VISIBLE);
            shareView.setOnClickListener(v -> {
                ShareDialog dialog = new ShareDialog(this);
                dialog.setContentView(R.layout.dialog_share);
                dialog.setShareData("http://m.fanclub.example/question.html",
                        "http://m.fanclub.example/question.html",
                        "",
                        "http://m.fanclub.example/question.html",
                        context);
                dialog.show();
            });
        } else {
            Log.e(TAG, "onInitData: " + SimpleUser.getUid());
            // Chat mode only. Server push messages are turned into incoming bubbles from their
            // senders and appended after any cached history. They are then saved, so they persist
            // in the local record.
            new PushMessagesRequest().execute(new RequestCallback<BaseApiListBean<PushMessageBean>>() {
                @Override
                public void onSuccess(int code, BaseApiListBean<PushMessageBean> data) {
                    List<PushMessageBean> list = data.getList();
                    List<MqttMessageBean> dataList = new ArrayList<>();
                    for (PushMessageBean message : list) {
                        MqttMessageBean bean = new MqttMessageBean();
                        bean.setMessage(message.getMessage());
                        MqttMessageBean.MessageUser user = new MqttMessageBean.MessageUser();
                        user.setName(message.getStage_name());
                        user.setUserId(message.getUid());
                        user.setHeadUrl(message.getAvatar());
                        bean.setFormUser(user);
                        bean.setMySelf(false);
                        dataList.add(bean);
                    }
                    chatAdapter.add(dataList);
                    save();
                }
            });
        }
        // Start of the visit. onDestroy subtracts it to report chat time.
        startTime = System.currentTimeMillis();
        if (isAnswer) {
            toolbar.setTitle("每日答题");
            mAnswerLayout.setVisibility(View.VISIBLE);
        } else {
            // 加载缓存
            user = getIntent().getParcelableExtra("user");
            // The cache key pairs the current user's uid with the partner's uid. save() writes the
            // same key, so each conversation has its own history.
            String treeRecordStr = MMKV.defaultMMKV().decodeString("tree_record_" + SimpleUser.getUid() + "_" + user.getUid(), "");
            if (!TextUtils.isEmpty(treeRecordStr)) {
                Save treeRecord = mGson.fromJson(treeRecordStr, Save.class);
                chatAdapter.addDatas(treeRecord.getItems());
                scrollEnd();
            }
            if (user != null) {
                toolbar.setTitle(user.getStage_name());
                other.setHeadUrl(user.getAvatar());
                other.setName(user.getStage_name());
                other.setUserId(user.getUid());
            }
            // One-time intro per account. The flag is written before the GIF loads, so it will not
            // show again even if loading fails.
            boolean isFirst = MMKV.defaultMMKV().decodeBool(FIRST_IN + SimpleUser.getUid(), false);
            if (!isFirst) {
                MMKV.defaultMMKV().encode(FIRST_IN + SimpleUser.getUid(), true);
                ImageView gif_view = ((ImageView) findViewById(R.id.gif_view));
                // Loads the intro animation. The listener only adjusts playback; every branch
                // returns false, so Glide still puts the drawable into the view.
                Glide.with(gif_view).load(R.drawable.tree_hole_first).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                                                Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource,
                                                   Object model,
                                                   Target<Drawable> target,
                                                   DataSource dataSource,
                                                   boolean isFirstResource) {
                        //resource是Glide所加载的图片
                        //target就是传入资源的目标，就是在用into(imageView)时所传入的imageView
                        if (!(resource instanceof GifDrawable)) {
                            return false;
                        }
                        // Glide exposes no total GIF duration, so reflection walks
                        // GifDrawable.state, then frameLoader, then gifDecoder to call getDelay
                        // for each frame. Any failure is swallowed, and the overlay then gets no
                        // click listener.
                        try {
                            //只播放一遍gif，通过反射累加每帧时长，播放结束后允许点击关闭
                            Field gifStateField = GifDrawable.class
                                    .getDeclaredField("state");
                            gifStateField.setAccessible(true);
                            Class gifStateClass = Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                            Field gifFrameLoaderField = gifStateClass
                                    .getDeclaredField("frameLoader");
                            gifFrameLoaderField.setAccessible(true);
                            Class gifFrameLoaderClass = Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                            Field gifDecoderField = gifFrameLoaderClass
                                    .getDeclaredField("gifDecoder");
                            gifDecoderField.setAccessible(true);
                            Class gifDecoderClass = Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");
                            Object gifDecoder = gifDecoderField.get(gifFrameLoaderField.get(gifStateField.get(resource)));
                            Method getDelayMethod = gifDecoderClass.getDeclaredMethod("getDelay", int.class);
                            getDelayMethod.setAccessible(true);
                            GifDrawable drawable = (GifDrawable) resource;
                            // Plays once. The summed frame delays in milliseconds give when
                            // playback ends; for example, 40 frames at 50 ms is 2000 ms.
                            drawable.setLoopCount(1);
                            int frameCount = drawable.getFrameCount();
                            int totalTime = 0;
                            for (int i = 0; i < frameCount; i++) {
                                totalTime += (int) getDelayMethod.invoke(gifDecoder, i);
                            }
                            // Only after the single playback do taps on the overlay dismiss it, so
                            // the intro cannot be skipped before it finishes.
                            gif_view.postDelayed(() -> {
                                drawable.stop();
                                findViewById(R.id.gif_layout).setOnClickListener(v -> {
                                    v.setVisibility(View.GONE);
                                });
                            }, totalTime);
                        } catch (Exception e) {
                        }
                        return false;
                    }
                }).into(gif_view);
            }
            mAnswerLayout.setVisibility(View.GONE);
        }
        // Shared draft bean. An image upload writes its width and height here before sendMessage
        // reads them. In quiz mode the same instance is reused for every publish.
        messageBean = new MqttMessageBean();
        return true;
    }

    @Override
    protected void onInitView() {
        findViewById(R.id.out_view).setOnClickListener(v -> {
            finish();
        });
        // Each tap builds a new reward video and resets isReward. onReward sets it again, and
        // onADClose sets isClose; onResume needs both before it offers double points.
        findViewById(R.id.double_point).setOnClickListener(v -> {
            isReward = false;
            rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    Log.e(TAG, "onADLoad: ");
                    // Shows the video as soon as it loads, so one tap leads directly to playback.
                    rewardVideoAD.showAD();
                    MobclickAgent.onEvent(context, "adShow", "1");
                }

                @Override
                public void onVideoCached() {
                    //广告缓存成功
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
                    isReward = true;
                }

                @Override
                public void onADClick() {
                    Log.e(TAG, "onADClick: ");
                    MobclickAgent.onEvent(context, "adClick", "1");
                }

                @Override
                public void onVideoComplete() {
                    Log.e(TAG, "onVideoComplete: ");
                }

                @Override
                public void onADClose() {
                    Log.e(TAG, "onADClose: ");

                    isClose = true;
                }

                @Override
                public void onError(AdError adError) {
                    Log.e(TAG, "onError: " + adError.getErrorMsg());

                    ToastUtil.showToast(getApplicationContext(), "获取广告失败");
                }
            });
            rewardVideoAD.loadAD();
        });
        findViewById(R.id.points_shop).setOnClickListener(v -> {
            MyPointsActivity.start(context);
            MobclickAgent.onEvent(context, "shoppingClick", "1");
        });
    }

    @Override
    protected void onSetListener() {
        sendView.setOnClickListener(v -> {
            Log.e(TAG, "onSetListener: 点击了");
            // Blank input is rejected before any network or MQTT work begins.
            if (TextUtils.isEmpty(inputView.getText())) {
                Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                return;
            }
            sendMessage(inputView.getText().toString());
        });
        // Picks one image, uploads it, and sends the returned URL as a message. sendMessage treats
        // text starting with "http" as an image.
        findViewById(R.id.select_picture).setOnClickListener(v -> {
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
                            LocalMedia localMedia = result.get(0);
                            String path;
                            // Picks the file that matches what the selector did: the crop output
                            // if only cropped, the compressed file whenever compressed, otherwise
                            // the original path.
                            if (localMedia.isCut() && !localMedia.isCompressed()) {
                                // 裁剪过
                                path = localMedia.getCutPath();
                            } else if (localMedia.isCompressed() || (localMedia.isCut() && localMedia.isCompressed())) {
                                // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                                path = localMedia.getCompressPath();
                            } else {
                                // 原图
                                path = localMedia.getPath();
                            }
                            // Content URIs are resolved to a file system path, because the upload
                            // needs a real File.
                            if (path.startsWith("content")) {
                                path = PathUtils.getPath(getApplicationContext(), Uri.parse(path));
                            }
                            final File file = new File(path);
                            final LoadingDialog loadingDialog = new LoadingDialog(ChatActivity.this);
                            loadingDialog.show();
                            new UploadFileRequest("/common/file/image_upload", new FormFile(file.getName(), file, "imgFile")).execute(new RequestCallback<UploadBean>() {
                                @Override
                                public void onSuccess(int code, UploadBean data) {
                                    // The server's image size is stored on the shared messageBean
                                    // before sendMessage, which copies or publishes it with the
                                    // URL.
                                    messageBean.setWidth(data.getWidth());
                                    messageBean.setHeight(data.getHeight());
                                    sendMessage(data.getUrl());
                                }

                                @Override
                                public void onError(int code, String message) {
                                    super.onError(code, message);
                                    ToastUtil.showToast(getApplicationContext(), "图片发送失败");
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    loadingDialog.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        });
    }

    @Override
    protected void onRequestData() {
        // `my` is filled from the saved self profile in both modes. If there is no profile it
        // stays without an id, and the self-echo check in messageArrived depends on that id.
        my = new MqttMessageBean.MessageUser();
        final UserBean selfBean = SimpleUser.getSelfBean();
        if (selfBean != null) {
            my.setUserId(selfBean.getUid());
            my.setName(selfBean.getNickname());
            my.setHeadUrl(selfBean.getAvatar());
        }
        // Everything below is quiz-only: room timer, MQTT connection and question flow.
        if (!isAnswer) {
            return;
        }
        roomBean = getIntent().getParcelableExtra(ROOD_KEY);
        // Runs until the room's end time. The difference between end time and current time is used
        // as milliseconds, with a log once per second.
        allTimer = new CountDownTimer(roomBean.getEndtime() - roomBean.getCurtime(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.e(TAG, "onTick: 活动结束还剩:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                if (!isFinishAnswer) {
                    ToastUtil.showToast(getApplicationContext(), "活动已结束");
                    finish();
                }
            }
        }.start();
        roomId = roomBean.getId();

        // The broker address, topic, client id and credentials come from the server. Any exception
        // while connecting is only printed.
        new GetMqttClientRequest().execute(new RequestCallback<MqttBean>() {
            @Override
            public void onSuccess(int code, MqttBean data) {
                try {
                    connectMqtt(data, selfBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (timer != null) {
            timer.cancel();
        }
        // Without the "finishAnswer" flag, the tips and a 60 s countdown run before the first
        // question; with it, the rank list is requested at once.
        if (!getIntent().getBooleanExtra("finishAnswer", false)) {
            MobclickAgent.onEvent(context, "answerShow", "1");
            getQuestionTips();
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long diff = millisUntilFinished / 1000;
                    // The last three seconds show the number large and in red. Earlier ticks show
                    // a sentence with the seconds left.
                    if (diff <= 3) {
                        timerText.setTextSize(36);
                        timerText.setTextColor(Color.parseColor("#BF360C"));
                        timerText.setText(String.valueOf(diff));
                    } else {
                        timerText.setTextSize(22);
                        timerText.setTextColor(Color.BLACK);
                        if (diff == 60) {
                            timerText.setText("答题还有1分钟开始…");
                        } else {
                            timerText.setText("答题还有" + diff + "秒开始…");
                        }
                    }
                }

                @Override
                public void onFinish() {
                    timerText.setText("答题开始");
                    // 获取数据
                    new QuestionListRequest(roomId).execute(new RequestCallback<BaseApiListBean<QuestionBean>>() {
                        @Override
                        public void onSuccess(int code, BaseApiListBean<QuestionBean> data) {
                            mQuestionList = data.getList();
                            if (mQuestionList != null && !mQuestionList.isEmpty()) {
                                // Options are measured at 16 dp. A question is flagged long when
                                // any one option is wider than the answer area; the long layout is
                                // then used. For example, with a 900 px area, one option measuring
                                // 950 px makes it long.
                                Paint paint = new Paint();
                                paint.setTextSize(UIUtils.dp2px(16));
                                float maxWidth = 0;
                                int width = questionAnswerLayout.getWidth();
                                for (QuestionBean question : mQuestionList) {
                                    // Reset for each question, so the flag depends only on that
                                    // question's own options.
                                    maxWidth = 0;
                                    float optionWidth = paint.measureText(question.getA());
                                    if (maxWidth < optionWidth) {
                                        maxWidth = optionWidth;
                                    }
                                    optionWidth = paint.measureText(question.getB());
                                    if (maxWidth < optionWidth) {
                                        maxWidth = optionWidth;
                                    }
                                    optionWidth = paint.measureText(question.getC());
                                    if (maxWidth < optionWidth) {
                                        maxWidth = optionWidth;
                                    }
                                    optionWidth = paint.measureText(question.getD());
                                    if (maxWidth < optionWidth) {
                                        maxWidth = optionWidth;
                                    }
                                    question.setLongAnswer(maxWidth > width);
                                }
                                timerText.setVisibility(View.GONE);
                                if (hintView.isFlipping()) {
                                    hintView.stopFlipping();
                                }
                                hintView.setVisibility(View.GONE);
                                startQuestion();
                            } else {
                                // 题库已经没有了
                                finishAnswer();
                            }
                        }

                        @Override
                        public void onError(int code, String message) {
                            super.onError(code, message);
                            ToastUtil.showToast(getApplicationContext(), "获取题库失败，请稍后重试");
                        }
                    });
                    Log.e(TAG, "onTick: 2222");
                }
            }.start();
        } else {
            finishAnswer(false);
        }
    }

    MqttMessageBean messageBean;

    /**
     * In quiz mode the message is only published. It appears on screen when the broker echoes it
     * back through messageArrived. In chat mode it is appended locally, saved, and a reply is
     * requested from the server.
     */
    final void sendMessage(String text) {
        if (isAnswer) {
            // Group chat needs a bound phone. Chat mode has no such check.
            if (!SimpleUser.isBindPhone()) {
                ToastUtil.showToast(context, "发送消息请先绑定手机号");
                return;
            }
            messageBean.setFormUser(my);
            messageBean.setMessage(text);
            // Text starting with "http" is treated as an image URL (type 2); anything else is
            // plain text (type 1). Both modes use this rule.
            if (text.startsWith("http")) {
                // 说明是图片
                messageBean.setMessageType(2);
            } else {
                messageBean.setMessageType(1);
            }
            MqttMessage message = new MqttMessage();
            message.setPayload(mGson.toJson(messageBean).getBytes());
            // The client exists only after GetMqttClientRequest succeeds, so sending before then
            // shows a failure toast.
            if (mqttAndroidClient == null) {
                ToastUtil.showToast(getApplicationContext(), "消息发送失败");
                return;
            }
            try {
                // Publishes to the same parentTopic/roomId topic that subscribeTopic listens on,
                // which is why the sender receives its own message back.
                mqttAndroidClient.publish(MqttConfig.parentTopic + "/" + roomId, message, null, new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken asyncActionToken) {
                        Log.e(TAG, "sendMessage onSuccess: " + asyncActionToken);
                    }

                    @Override
                    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                        Log.e(TAG, "sendMessage onFailure: " + (exception == null ? "null" : exception.getMessage()));
                        ToastUtil.showToast(getApplicationContext(), "消息发送失败");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MqttMessageBean bean = new MqttMessageBean();
            bean.setFormUser(my);
            bean.setMessage(text);
            // Copies the size last stored by an image upload. Text messages carry whatever size
            // was set before.
            bean.setWidth(messageBean.getWidth());
            bean.setHeight(messageBean.getHeight());
            if (text.startsWith("http")) {
                // 说明是图片
                bean.setMessageType(2);
            } else {
                bean.setMessageType(1);
            }
            bean.setMySelf(true);
            chatAdapter.addData(bean);
            save();
            scrollEnd();
            // Image messages send an empty question, so only text reaches the reply service. A
            // blank reply adds nothing.
            new TreeAnswerRequest(text.startsWith("http") ? "" : text).execute(new RequestCallback<String>() {
                @Override
                public void onSuccess(int code, String data) {
                    if (TextUtils.isEmpty(data)) {
                        return;
                    }
                    MqttMessageBean bean = new MqttMessageBean();
                    bean.setFormUser(other);
                    bean.setMySelf(false);
                    bean.setMessage(data);
                    bean.setMessageType(data.startsWith("http") ? 2 : 1);
                    chatAdapter.addData(bean);
                    save();
                    scrollEnd();
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    MqttMessageBean bean = new MqttMessageBean();
                    bean.setFormUser(other);
                    bean.setMySelf(false);
                    bean.setMessage("我听不懂你在说些什么");
                    bean.setMessageType(1);
                    chatAdapter.addData(bean);
                    save();
                    scrollEnd();
                }
            });
        }
        // The input is cleared only for text. Sending an image leaves any typed draft in place.
        if (!text.startsWith("http")) {
            inputView.setText("");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: " + chatLayout.getHeight());
        scrollEnd();

        // 播放结束，显示双倍兑换弹窗
        if (isReward&& isClose) {
            isReward = false;
            isClose = false;
            final DoublePointsDialog doublePointsDialog = new DoublePointsDialog();
            doublePointsDialog.setCallback(new DoublePointsDialog.Callback() {
                @Override
                public void cancel() {
                    doublePointsDialog.dismiss();
                    finish();
                }

                @Override
                public void sure() {
                    MyPointsActivity.start(context);
                    doublePointsDialog.dismiss();
                    finish();
                }
            });
            // Claims the double points without using the response. The dialog shows the score from
            // the last rank result.
            new DoublePointRequest(roomId).execute(new RequestCallback<>());
            doublePointsDialog.setPoint(rankUser == null ? 0 : rankUser.getScore());
            doublePointsDialog.show(getSupportFragmentManager(), "double point");
        }
    }

    public static final int MAX_TIMES = 2;

    private interface ChatUiCallback extends ViewTreeObserver.OnGlobalLayoutListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    }

    /**
     * Writes the whole adapter list as JSON inside a Save wrapper, under the key onInitData reads.
     * Only chat mode calls it, where `user` is the partner from the intent.
     */
    private synchronized void save() {
        List<MqttMessageBean> items = chatAdapter.getItems();
        Save save = new Save();
        save.setItems(items);
        String record = mGson.toJson(save);
        MMKV.defaultMMKV().encode("tree_record_" + SimpleUser.getUid() + "_" + user.getUid(), record);
    }

    /**
     * Builds one callback and one click listener and reuses them for every question. The
     * callback's next() takes the following question or ends the quiz when the queue is empty.
     */
    private void startQuestion() {
        findViewById(R.id.answer_root_layout).setVisibility(View.VISIBLE);
        questionBean = mQuestionList.remove(0);
        final QuestionCallback callback = new QuestionCallback() {
            @Override
            public void next() {
                if (mQuestionList.isEmpty()) {
                    finishAnswer();
                } else {
                    questionBean = mQuestionList.remove(0);
                    startQuestion(questionBean, this);
                }
            }
        };
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String result;
                TextView selectedView = null;
                // Both layouts share one listener. The view id gives the letter and the tapped
                // view, so the highlight lands in whichever layout is visible.
                if (v.getId() == R.id.answer_a_1 || v.getId() == R.id.answer_a_2) {
                    result = "a";
                    selectedView = v.getId() == R.id.answer_a_1 ? answerA1 : answerA2;
                } else if (v.getId() == R.id.answer_b_1 || v.getId() == R.id.answer_b_2) {
                    result = "b";
                    selectedView = v.getId() == R.id.answer_b_1 ? answerB1 : answerB2;
                } else if (v.getId() == R.id.answer_c_1 || v.getId() == R.id.answer_c_2) {
                    result = "c";
                    selectedView = v.getId() == R.id.answer_c_1 ? answerC1 : answerC2;
                } else if (v.getId() == R.id.answer_d_1 || v.getId() == R.id.answer_d_2) {
                    result = "d";
                    selectedView = v.getId() == R.id.answer_d_1 ? answerD1 : answerD2;
                } else {
                    return;
                }
                // Only the first tap per question counts. The flag is reset when the next question
                // starts.
                if (answered) {
                    return;
                }
                answered = true;
                // Stops the 10 s timer so its onFinish cannot call next() a second time for this
                // question.
                if (answerTimer != null) {
                    answerTimer.cancel();
                }
                TextView correctView = null;
                // The correct view is taken from the same layout as the question's long flag. An
                // answer letter other than a to d skips ahead with no highlight and no submission.
                if (questionBean.getAnswer().equals("a")) {
                    correctView = questionBean.isLongAnswer() ? answerA2 : answerA1;
                } else if (questionBean.getAnswer().equals("b")) {
                    correctView = questionBean.isLongAnswer() ? answerB2 : answerB1;
                } else if (questionBean.getAnswer().equals("c")) {
                    correctView = questionBean.isLongAnswer() ? answerC2 : answerC1;
                } else if (questionBean.getAnswer().equals("d")) {
                    correctView = questionBean.isLongAnswer() ? answerD2 : answerD1;
                } else {
                    callback.next();
                    return;
                }
                updateSureUi(selectedView, correctView, callback);
                // `spent` holds the seconds left at the last tick, not the time used. An answer in
                // the first second sends 9, a late one 0 or 1. The response is not used.
                new AnswerRequest(roomId, questionBean.getId(), result, String.valueOf(spent)).execute(new RequestCallback<BaseApiBean>() {
                });
            }
        };
        answerA1.setOnClickListener(listener);
        answerB1.setOnClickListener(listener);
        answerC1.setOnClickListener(listener);
        answerD1.setOnClickListener(listener);
        answerA2.setOnClickListener(listener);
        answerB2.setOnClickListener(listener);
        answerC2.setOnClickListener(listener);
        answerD2.setOnClickListener(listener);
        startQuestion(questionBean, callback);
    }

    private int spent = 0;
    private boolean answered;

    /**
     * Shows feedback for 2 seconds, then restores colors and moves on. Ids are compared, so a
     * correct pick keeps only the green text.
     */
    private void updateSureUi(final TextView selectedView, final TextView correctView, final QuestionCallback callback) {
        selectedView.setBackgroundResource(R.drawable.selected_bg);
        correctView.setTextColor(Color.parseColor("#00C853"));
        if (selectedView.getId() != correctView.getId()) {
            selectedView.setTextColor(Color.parseColor("#BF360C"));
        }
        selectedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectedView.setBackgroundColor(Color.TRANSPARENT);
                correctView.setTextColor(Color.BLACK);
                selectedView.setTextColor(Color.BLACK);
                callback.next();
            }
        }, 2000);
    }

    /**
     * Normal end of questions: shows the waiting phase before the rank list.
     */
    private void finishAnswer() {
        finishAnswer(true);
    }

    /**
     * With showWait, the user waits 60 s while the others finish and isFinishAnswer stops the room
     * timer from closing the screen. Without it, the rank list is requested at once.
     */
    private void finishAnswer(boolean showWait) {
        Log.e(TAG, "next: 答题结束");
        findViewById(R.id.answer_root_layout).setVisibility(View.GONE);
        if (showWait) {
            timerText.setVisibility(View.VISIBLE);
            timerText.setTextSize(22);
            timerText.setTextColor(Color.BLACK);
            timerText.setText("等待其他玩家结束答题,\n先和大家聊聊吧…");
            isFinishAnswer = true;
            final TextView view = (TextView) findViewById(R.id.wait_time);
            waitTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    view.setText(millisUntilFinished / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    showRank();
                }
            }.start();
            view.setVisibility(View.VISIBLE);
        } else {
            showRank();
        }
    }

    /**
     * Fills the user's score lines and the rank list. rankUser is kept for the double-points
     * dialog. Missing fields are caught and only printed.
     */
    private void showRank() {
        new AnswerRankListRequest(roomId).execute(new RequestCallback<AnswerRankBean>() {
            @Override
            public void onSuccess(int code, AnswerRankBean data) {
                try {
                    rankUser = data.getUser();
                    rank_points_view.setText("正确得分：" + data.getUser().getCorrect() + "分");
                    rank_speed_view.setText("速度得分：" + data.getUser().getSpent() + "分");
                    rank_view.setText("您的排名：第" + data.getUser().getRank() + "名");
                    rank_final_points_view.setText(data.getUser().getScore() + "票根");
                    RankListAdapter adapter = new RankListAdapter();
                    adapter.myRank = data.getUser().getRank();
                    adapter.setData(data.getRank());
                    ((RecyclerView) findViewById(R.id.rank_result)).setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // The top section is hidden whether the rank request succeeds or fails.
                findViewById(R.id.top_layout).setVisibility(View.GONE);
            }
        });
        MobclickAgent.onEvent(context, "answerResultShow");
    }

    /**
     * Resets the per-question state. Clickability and visibility are restored on all eight
     * options, because a previous question may have hidden some.
     */
    private void startQuestion(QuestionBean bean, QuestionCallback callback) {
        answered = false;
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
        titleView.setText(bean.getTitle());
        // Long questions use the second layout and short ones the first; only one is visible at a
        // time.
        if (bean.isLongAnswer()) {
            answerLayout1.setVisibility(View.GONE);
            answerA2.setText(bean.getA());
            answerB2.setText(bean.getB());
            answerC2.setText(bean.getC());
            answerD2.setText(bean.getD());
            answerLayout2.setVisibility(View.VISIBLE);
            // Empty options are hidden, so a question can have fewer than four choices.
            if (TextUtils.isEmpty(bean.getA())) {
                answerA2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getB())) {
                answerB2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getC())) {
                answerC2.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getD())) {
                answerD2.setVisibility(View.GONE);
            }
        } else {
            answerLayout2.setVisibility(View.GONE);
            answerA1.setText(bean.getA());
            answerB1.setText(bean.getB());
            answerC1.setText(bean.getC());
            answerD1.setText(bean.getD());
            answerLayout1.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(bean.getA())) {
                answerA1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getB())) {
                answerB1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getC())) {
                answerC1.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(bean.getD())) {
                answerD1.setVisibility(View.GONE);
            }
        }
        // Cancels any earlier timer so an old one cannot call next() during this question.
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        // 10 s per question. Ticks store the remaining whole seconds in `spent` and show them. A
        // timeout calls next() without submitting an answer.
        answerTimer = new CountDownTimer(10 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                spent = (int) (l / 1000);
                timeView.setText(spent + "s");
            }

            @Override
            public void onFinish() {
                callback.next();
            }
        }.start();
    }

    interface QuestionCallback {
        void next();
    }

    boolean isClose;
    boolean isReward;
    RewardVideoAD rewardVideoAD;

    /**
     * Static fields, so the endpoint and topic set by connectMqtt stay for the whole process; the
     * initial values apply only until a connection is made.
     */
    private static class MqttConfig {
        private static String endPoint = "tcp://mqtt.broker.example";
        private static String parentTopic = "deyufans";
    }

    /**
     * Points the shared config at the server-given endpoint and topic, then connects
     * asynchronously. Subscribing happens in connectComplete, not right after connect().
     */
    private void connectMqtt(MqttBean bean, final UserBean userBean) throws Exception {
        MqttConfig.endPoint = "tcp://" + bean.getEndpoint();
        MqttConfig.parentTopic = bean.getTopic();
        mqttAndroidClient = new MqttAndroidClient(getApplicationContext(), MqttConfig.endPoint, bean.getClientid());
        // 链接,设置回调
        mqttAndroidClient.setCallback(new MqttCallbackExtended() {

            public void connectComplete(boolean reconnect, String serverURI) {
                //连接完成（含重连）后回调
                Log.e(TAG, "connectComplete: reconnect=" + reconnect + ",serverURI=" + serverURI);
                // Subscribes again after every connect, including automatic reconnects. With a
                // clean session the broker keeps no subscriptions, so this brings room messages
                // back after a dropped link.
                subscribeTopic(userBean);
            }

            public void connectionLost(Throwable cause) {
                //当客户端失去与服务器的连接时会调用此方法
                Log.e(TAG, "connectionLost: 断开聊天", cause);
            }

            public void messageArrived(String topic, MqttMessage message) throws Exception {
                //消息到达的时候调用
                String str = message.toString();
                Log.d(TAG, "messageArrived: topic=" + topic + ",message=" + str);
                try {
                    MqttMessageBean dataBean = mGson.fromJson(str, MqttMessageBean.class);
                    if (dataBean == null) {
                        return;
                    }
                    // The sender's id decides the side. Only other players' messages are checked
                    // against the forbidden-word list; the user's own echoes always show.
                    boolean isSelf = dataBean.getFormUser().getUserId().equals(my.getUserId());
                    if (!isSelf && isForbid(dataBean.getMessage())) {
                        return;
                    }
                    dataBean.setMySelf(isSelf);
                    chatAdapter.addData(dataBean);
                    scrollEnd();
                } catch (Exception e) {
                    Log.e(TAG, "messageArrived: ", e);
                }
            }

            public void deliveryComplete(IMqttDeliveryToken token) {
                //发布消息成功之后调用此回调方法
                Log.e(TAG, "deliveryComplete: token=" + token);
            }
        });
        final MqttConnectOptions options = new MqttConnectOptions();
        // Times out the connect after 3 seconds and sends keep-alives every 90 seconds. Automatic
        // reconnect makes connectComplete run again after a loss.
        options.setConnectionTimeout(3);
        options.setKeepAliveInterval(90);
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setUserName(bean.getUsername());               //设置连接用户名(一机一密中的AK)
        options.setPassword(bean.getPassword().toCharArray()); //设置连接密码(一机一密中的SK)
        try {
            mqttAndroidClient.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    Log.d(TAG, "connect onSuccess:" + token.toString());
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    Log.e(TAG, "connect onFailure: " + token, exception);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "connectMqtt: ", e);
        }
    }

    /**
     * Returns true as soon as any configured word appears anywhere in the message as a substring.
     */
    private boolean isForbid(String message) {
        List<String> list = ConfigUtil.getForbidWordList();
        for (String s : list) {
            if (message.contains(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Refreshes the whole list and posts the scroll, so it runs after the refreshed layout. Called
     * after each change to the chat list.
     */
    private void scrollEnd() {
        chatAdapter.notifyDataSetChanged();
        chatLayout.post(() -> layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1));
    }

    /**
     * Subscribes to parentTopic/roomId, the topic sendMessage publishes to. The qos array has one
     * entry per topic; QoS 1 is at-least-once delivery.
     */
    private void subscribeTopic(UserBean userBean) {
        //订阅topic
        //1.MQTT支持通配符，可同时订阅多个Topic
        //2.需要注意的是Qos的类型必须跟传入的Topic的个数对应。
        Log.d(TAG, "subscribeTopic: 进入房间");
        String myTopic = MqttConfig.parentTopic + "/" + roomId;
        int qos[] = {1};
        try {
            mqttAndroidClient.subscribe(new String[]{myTopic}, qos, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken token) {
                    Log.d(TAG, " subscribeTopic onSuccess: " + token);
                }

                @Override
                public void onFailure(IMqttToken token, Throwable exception) {
                    Log.e(TAG, "subscribeTopic onFailure: ", exception);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects, then releases the service binding that the Paho Android client holds for
        // this context.
        if (mqttAndroidClient != null) {
            try {
                mqttAndroidClient.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mqttAndroidClient.unregisterResources();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (answerTimer != null) {
            answerTimer.cancel();
        }
        if (allTimer != null) {
            allTimer.cancel();
        }
        if (waitTimer != null) {
            waitTimer.cancel();
        }
        // Reports time spent in milliseconds for chat mode only.
        if (!isAnswer) {
            ReportRequest.reportTreeTime(System.currentTimeMillis() - startTime);
        }
        // Removes the keyboard listener added in onFindView so it does not outlive this screen.
        if (onGlobalLayoutListener != null) {
            inputLayout.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        }
        if (hintView.isFlipping()) {
            hintView.stopFlipping();
        }
    }

    /*
     *
     * 获取状态栏高度
     * */
    private int getStatusBarHeight() {
        // Reads the system status bar dimension. It returns 0 when the resource does not exist.
        int statusBarHeight = 0;
        Resources resources = getApplicationContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getApplicationContext().getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    private void getQuestionTips() {
        // Tips rotate every 10 seconds. Each returned tip becomes one inflated page, and the
        // flipper appears only once the tips have arrived.
        hintView.setFlipInterval(10000);
        hintView.setInAnimation(this, R.anim.tips_in);
        hintView.setOutAnimation(this, R.anim.tips_out);
        hintView.startFlipping();
        new QuestionTipsRequest().execute(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(int code, List<String> data) {
                super.onSuccess(code, data);
                List<String> tipsList = new ArrayList<>();
                tipsList.addAll(data);
                for (String tips : tipsList) {
                    View inflate = getLayoutInflater().inflate(R.layout.item_question_tip, null);
                    TextView tv_hint = inflate.findViewById(R.id.tv_hint);
                    tv_hint.setText(tips);
                    hintView.addView(inflate);
                }
                hintView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Gson wrapper for the saved chat history. save() writes it and onInitData reads it back with
     * the same field name.
     */
    public static class Save {
        private List<MqttMessageBean> items;

        public List<MqttMessageBean> getItems() {
            return items;
        }

        public void setItems(List<MqttMessageBean> items) {
            this.items = items;
        }
    }
}

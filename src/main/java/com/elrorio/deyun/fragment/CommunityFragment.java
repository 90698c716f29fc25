/*
 * Community tab that links to the answer chat, a tree-hole chat with a chosen user, the points
 * mall, PK rooms and a web game. onRequestData first restores the chosen user from MMKV. A room
 * list then decides which sections show and may replace that user, and a second request fills the
 * unread badge. A user picked in FollowUserActivity comes back through onActivityResult, which
 * binds the choice on the server and saves it under RESULT_KEY for the next load. onDestroy
 * releases the throttled click subscriptions and the EventBus registration made in onCreateOnce.
 */
package com.elrorio.deyun.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aliyun.common.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.ChatActivity;
import com.elrorio.deyun.activity.FollowUserActivity;
import com.elrorio.deyun.activity.MyPointsActivity;
import com.elrorio.deyun.activity.PkActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.bean.RoomBean;
import com.elrorio.deyun.bean.TreeHoleMessageCountBean;
import com.elrorio.deyun.bean.api.BaseApiListBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.MainJumpEvent;
import com.elrorio.deyun.preferences.PreferenceData;
import com.elrorio.deyun.request.PkMatchRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.request.RoomListRequest;
import com.elrorio.deyun.request.TreeHoleMessageCountRequest;
import com.elrorio.deyun.request.TreeholeRelationRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.PkSearchRoomDialog;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.EncryptionManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.DeviceUtil;
import com.elrorio.library.utils.UIToast;
import com.tencent.mmkv.MMKV;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class CommunityFragment extends BaseFragment {

    /**
     * MMKV key under which the chosen tree-hole user is saved and restored.
     */
    private static final String RESULT_KEY = "result";

    /**
     * Tree-hole partner. It is null until it is restored from MMKV, set from a room entry of type
     * 1, or picked in FollowUserActivity; while it is null, tapping the tree hole opens the picker
     * instead of the chat.
     */
    private UserBean result;

    private TextView treeHoleTimesView;
    private TextView dailyAnswersTimes;
    private ImageView holeHeaderView;
    private View dailyAnswersLayout;
    private View treeHoleView;
    private View pointMallLayout;
    private int lastTime;
    private Timer timer;
    private LoadingDialog loadingDialog;
    private TextView messageView;

    /**
     * Kept from onSubscribe so onDestroy can dispose each throttled click stream.
     */
    private Disposable dailyAnswers;
    private Disposable treeHole;
    private Disposable pointMall;
    private Disposable game;
    private TextView pkCreatRoom;
    private TextView pkSearchRoom;
    private PkSearchRoomDialog pkSearchDialog;
    private TextView pkMatchRoom;
    private View pkLayout;
    private View gameLayout;

    public static CommunityFragment newInstance() {
        return new CommunityFragment();
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_community;
    }

    @Override
    protected void onCreateOnce() {
        // Paired with unregister in onDestroy, and needed for the sticky MainJumpEvent handler at
        // the end.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onFindView(View view) {
        holeHeaderView = view.findViewById(R.id.tree_hole_image);
        treeHoleView = view.findViewById(R.id.tree_hole_layout);
        dailyAnswersLayout = view.findViewById(R.id.daily_answers_layout);
        pointMallLayout = view.findViewById(R.id.point_layout);
        treeHoleTimesView = view.findViewById(R.id.tree_hole_times);
        dailyAnswersTimes = view.findViewById(R.id.daily_answers_times);
        messageView = view.findViewById(R.id.message_count);

        pkCreatRoom = view.findViewById(R.id.pk_creat_room);
        pkSearchRoom = view.findViewById(R.id.pk_search_room);
        pkMatchRoom = view.findViewById(R.id.pk_match_room);

        gameLayout = view.findViewById(R.id.game_layout);
        pkLayout = view.findViewById(R.id.pk_layout);
    }

    @Override
    protected void onSetListener(View view) {
        // Request code 1000. The picked user comes back in onActivityResult, which does not check
        // the code.
        holeHeaderView.setOnClickListener(v -> FollowUserActivity.start(this, 1000));
        view.findViewById(R.id.switch_iv).setOnClickListener(v -> FollowUserActivity.start(this, 1000));
        // throttleFirst passes the first tap and drops any others within the next second, so a
        // double tap opens only one screen.
        RxView.clicks(dailyAnswersLayout)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                dailyAnswers = d;
            }

            @Override
            public void onNext(Object o) {
                ChatActivity.start(requireContext());
                MobclickAgent.onEvent(context, "answerClick");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        RxView.clicks(treeHoleView)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                treeHole = d;
            }

            @Override
            public void onNext(Object o) {
                // With no partner the picker opens, so this handler starts the chat only with a
                // user.
                if (result == null)
                    FollowUserActivity.start(CommunityFragment.this, 1000);
                else {
                    ReportRequest.reportTreeClick();
                    ChatActivity.start(requireContext(), result);
                    // Hides the unread badge at once; only the next message-count response shows
                    // it again.
                    messageView.setVisibility(View.GONE);
                }
                // Logged for both outcomes, picker or chat.
                MobclickAgent.onEvent(context, "tree");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
        RxView.clicks(pointMallLayout)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                pointMall = d;
            }

            @Override
            public void onNext(Object o) {
                MyPointsActivity.start(getContext());
                MobclickAgent.onEvent(context, "shoppingClick", "2");
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });

        pkCreatRoom.setOnClickListener(v -> PkActivity.creatRoom(getContext()));
        pkSearchRoom.setOnClickListener(view1 -> {
            // Created on the first tap and reused after that; the callback receives the typed room
            // number.
            if (pkSearchDialog == null) {
                pkSearchDialog = new PkSearchRoomDialog(getContext(), s -> {
                    // An empty room number shows a prompt and leaves the dialog open.
                    if (TextUtils.isEmpty(s)) {
                        UIToast.show(context, "请填写房间号");
                    } else {
                        PkActivity.joinRoom(getContext(), s);
                        pkSearchDialog.dismiss();
                    }
                });
            }
            pkSearchDialog.show();
        });
        // Joins a matched room, or creates a new one when no match is returned
        pkMatchRoom.setOnClickListener(view1 -> new PkMatchRequest().execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String rsp) {
                try {
                    JSONObject jsonObject = new JSONObject(rsp);
                    if (jsonObject.has("room_id")) {
                        PkActivity.joinRoom(getContext(), jsonObject.optString("room_id"));
                        UIToast.show(getContext(), "匹配成功");
                    } else {
                        // Going through onError with code 1 and an empty message runs the base
                        // error handling before creating a room, the same path as any other
                        // onError call.
                        onError(1, "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(1, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                PkActivity.creatRoom(getContext());
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        }));
        RxView.clicks(gameLayout)
                .throttleFirst(1, TimeUnit.SECONDS).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(Disposable d) {
                game = d;
            }

            @Override
            public void onNext(Object o) {
                enterGame();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void enterGame() {
        // Builds the common request parameters: app id and version, session token, request time in
        // milliseconds, uid, device model and OS release, device id, stored push token and
        // channel.
        Map<String, String> createParams = new HashMap<>();
        createParams.put("_appid", "21");
        createParams.put("_appversion", "1.1.9");
        createParams.put("_accesstoken", SimpleUser.getSession());
        createParams.put("_requesttime", String.valueOf(System.currentTimeMillis()));
        createParams.put("_uid", SimpleUser.getUid());
        createParams.put("_device", Build.MODEL);
        createParams.put("_systemver", Build.VERSION.RELEASE);
        createParams.put("_did", DeviceUtil.getDid(AppContext.getContext()));
        createParams.put("_device_token", SystemDefaults.getInstance().getValue("UM_TOKEN", ""));
        createParams.put("_channel", DeviceUtil.getChannel());
        // EncryptionManager turns the map into one string, which the URL carries as its token
        // query parameter next to UID.
        String paramsStr = EncryptionManager.buildDefaultParamsStr(createParams);
        // The BOOLEAN_TEST flag picks both host and scheme: the test host over http when it is
        // set, otherwise the main host over https.
        String host = SystemDefaults.getInstance().getValue("BOOLEAN_TEST", false) ? "dev.m.fanclub.example" : "m.fanclub.example";
        String url = (SystemDefaults.getInstance().getValue("BOOLEAN_TEST", false) ? "http://" : "https://")
                + host + String.format("/DeyunChess/index.html?UID=%s&token=%s", SimpleUser.getUid(), paramsStr);
        WebActivity.start(getActivity(), url, "", false);
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Restores the partner saved by onActivityResult. A room entry of type 1 below replaces
        // it.
        result = MMKV.defaultMMKV().decodeParcelable(RESULT_KEY, UserBean.class);
        new RoomListRequest().execute(new RequestCallback<BaseApiListBean<RoomBean>>() {
            @Override
            public void onSuccess(int code, BaseApiListBean<RoomBean> listBean) {
                boolean isShow = false;
                // Each typeid switches on a feature. Type 1 supplies the tree-hole partner, with
                // fixed fallbacks for an empty uid, avatar or name. Type 3 shows the points mall
                // and stores that flag, type 4 shows PK, and type 5 shows the game.
                for (RoomBean bean : listBean.getList()) {
                    if (bean.getTypeid() == 1) {
                        result = new UserBean();
                        result.setUid(TextUtils.isEmpty(bean.getUid()) ? "100136" : bean.getUid());
                        result.setAvatar(TextUtils.isEmpty(bean.getAvatar()) ? "http://img.fanclub.example/20200810/56d/94e/56d94e807ddb537cde1f06833cef4d81.png" : bean.getAvatar());
                        result.setStage_name(TextUtils.isEmpty(bean.getStage_name()) ? "郭德纲" : bean.getStage_name());
                    }
                    if (bean.getTypeid() == 3) {
                        isShow = true;
                        pointMallLayout.setVisibility(View.VISIBLE);
                        PreferenceData.setShowPointMall(true);
                    }
                    if (bean.getTypeid() == 4) {
                        // Unlike the points mall, PK and game are only made visible here; a list
                        // without type 4 or 5 leaves them as they were.
                        pkLayout.setVisibility(View.VISIBLE);
                    }
                    if (bean.getTypeid() == 5) {
                        gameLayout.setVisibility(View.VISIBLE);
                    }

                }
                // isShow stays false when no entry has typeid 3, so the mall is hidden and the
                // stored flag is cleared. An empty list ends up here too.
                if (!isShow) {
                    pointMallLayout.setVisibility(View.GONE);
                    PreferenceData.setShowPointMall(false);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Loading the avatar in onFinish shows whichever partner result holds, whether it
                // was restored from MMKV or taken from the list.
                if (result != null) {
                    ImgLoadUtil.loadIntoView(holeHeaderView, result.getAvatar(), true);
                }

            }
        });

        new TreeHoleMessageCountRequest().execute(new RequestCallback<TreeHoleMessageCountBean>() {
            @Override
            public void onSuccess(int code, TreeHoleMessageCountBean bean) {
                // Counts above 99 keep the number and add a plus sign, so 150 shows as 150+. Zero
                // or less hides the badge.
                if (bean.getCount() > 0) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(bean.getCount() + (bean.getCount() > 99 ? "+" : ""));
                } else {
                    messageView.setVisibility(View.GONE);
                }
                // Every count in the response, zero included, is also broadcast on the
                // messageCount channel to other observers.
                LiveEventBus.get("messageCount", Integer.class).post(bean.getCount());
            }
        });

        MobclickAgent.onEvent(context, "communityShow");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles any returned data, whatever the request or result code.
        if (data != null) {
            // result takes the picked user at once, before the server binds it; only the copy
            // saved in MMKV waits for success.
            result = data.getParcelableExtra(RESULT_KEY);
            LoadingDialog loadingDialog = new LoadingDialog(requireActivity());
            // Kept in the field so onDestroy can dismiss it if the fragment goes away mid-request.
            this.loadingDialog = loadingDialog;
            loadingDialog.show();
            new TreeholeRelationRequest(result.getUid()).execute(new RequestCallback<BaseApiBean>() {
                @Override
                public void onSuccess(int code, BaseApiBean bean) {
                    // Saved so the next onRequestData restores this partner.
                    MMKV.defaultMMKV().encode(RESULT_KEY, result);
                    ImgLoadUtil.loadIntoView(holeHeaderView, result.getAvatar(), true);
                }

                @Override
                public void onError(int code, String msg) {
                    super.onError(code, msg);
                    ToastUtil.showToast(requireContext(), msg);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    loadingDialog.dismiss();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the counter and stops any pending timer each time the fragment returns to the
        // foreground.
        lastTime = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (dailyAnswers != null && !dailyAnswers.isDisposed()) {
            dailyAnswers.dispose();
        }
        if (treeHole != null && !treeHole.isDisposed()) {
            treeHole.dispose();
        }
        if (pointMall != null && !pointMall.isDisposed()) {
            pointMall.dispose();
        }
        if (game != null && !game.isDisposed()) {
            game.dispose();
        }
        // Mirrors the register call in onCreateOnce.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so an event posted before registration is still delivered. Action 101 taps the tree
     * hole after 300 ms, which goes through the throttled handler. Handled once, it is removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(MainJumpEvent event) {
        // The event is removed before the action check, so a sticky event with any other action is
        // consumed too.
        EventBus.getDefault().removeStickyEvent(event);
        if (event.action == MainJumpEvent.ACTION_JUMP_TREE_HOLE) {
            // Handler() binds to the main looper, because this method runs on the main thread. The
            // click goes through the treeHole subscription, so the partner check still applies.
            new Handler().postDelayed(() -> treeHoleView.performClick(), 300);
        }
    }
}

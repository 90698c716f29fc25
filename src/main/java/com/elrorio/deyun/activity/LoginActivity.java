/*
 * Signs the user in through WeChat, QQ, Weibo or a separate phone screen, but only after the
 * policy checkbox is ticked. Each third-party route shows a loading dialog and asks the platform
 * SDK for an openid (or uid) and an access token. loginThird then exchanges that pair with the
 * backend; on success it saves the user, closes this screen and opens the index screen. WeChat
 * results arrive as an EventBus WXEntryEvent, whose code is traded for a token on a worker thread.
 * QQ and Weibo results come back through onActivityResult to their SDK listeners. The
 * loadingDialog field is shared: each attempt replaces it, and the error, cancel and finish paths
 * dismiss it.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrorio.deyun.R;
import com.elrorio.deyun.base.http.WeChatGetTokenRequest;
import com.elrorio.deyun.bean.WechatResponse;
import com.elrorio.deyun.bean.api.LoginBean;
import com.elrorio.deyun.bean.event.WXEntryEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.LoginThirdRequest;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.IHttpClient;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Recreated on every login attempt and dismissed by loginThird's onFinish or by the SDK error
     * and cancel paths, so only the latest dialog is tracked.
     */
    protected LoadingDialog loadingDialog;
    private IWXAPI api;
    private Tencent mTencent;
    private IWBAPI mWBAPI;
    private TextView serviceTv1, serviceTv2;
    private CheckBox policyCheck;
    /**
     * Mirrors the checkbox through the listener set in onSetListener; while false, onClick rejects
     * every login button.
     */
    private boolean isPolicyCheck = false;
    /**
     * Permission scope handed, with the app key and REDIRECT_URL, to the Weibo AuthInfo in
     * LoginSina.
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write";
    private static final String REDIRECT_URL = "http://dev.api.fanclub.example/common/test/callback";

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        serviceTv1 = findViewById(R.id.serviceTv1);
        serviceTv2 = findViewById(R.id.serviceTv2);
        policyCheck = findViewById(R.id.policy_check);
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onSetListener() {
        // OR-ing keeps the paint's existing flags and adds underlining, so both policy texts look
        // like links without losing other text styling.
        serviceTv1.getPaint().setFlags(serviceTv1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serviceTv2.getPaint().setFlags(serviceTv2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serviceTv1.setOnClickListener(v ->
                WebActivity.start(context,
                        "http://m.fanclub.example/userWord.html",
                        "服务条款"));
        serviceTv2.setOnClickListener(v ->
                WebActivity.start(context,
                        "http://m.fanclub.example/privacyPolicy.html",
                        "隐私政策"));
        policyCheck.setOnCheckedChangeListener((buttonView, isChecked) ->
                isPolicyCheck = isChecked);
    }

    @Override
    protected void onRequestData() {
        MobclickAgent.onEvent(context, "loginShow");
    }

    @Override
    public void onClick(View v) {
        // The check comes before the switch, so phone login is blocked too until the terms are
        // accepted.
        if (!isPolicyCheck) {
            UIToast.show(this, "请先阅读并同意隐私政策及服务条款");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_wechat:
                loginWechat();
                // Analytics codes are "1" Weibo, "2" WeChat, "3" QQ and "4" phone; loginThird's
                // success event reuses the same codes.
                MobclickAgent.onEvent(context, "loginClick", "2");
                break;
            case R.id.tv_qq:
                loginQq();
                MobclickAgent.onEvent(context, "loginClick", "3");
                break;
            case R.id.tv_weibo:
                LoginSina();
                MobclickAgent.onEvent(context, "loginClick", "1");
                break;
            case R.id.tv_phone:
                startActivity(new Intent(context, PhoneLoginActivity.class));
                MobclickAgent.onEvent(context, "loginClick", "4");
                break;
            default:
                break;
        }
    }

    /**
     * Kept as a field so onActivityResult can hand it to the QQ SDK; it stays null until loginQq
     * has run.
     */
    private BaseUiListener mIUiListener;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to both SDKs; Weibo only receives it once LoginSina has created
        // mWBAPI.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
    }

    /**
     * Delivered on the main thread. A null code means WeChat returned no authorization code, so
     * the dialog is closed and the flow stops.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WXEntryEvent event) {
        if (event != null) {
            if (event.getCode() == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
            // doBaseRequestSync blocks, so the code-for-token exchange runs on a high-priority
            // worker thread, and loginThird is started from that thread.
            ThreadUtils.execute(ThreadType.High, new Runnable() {
                @Override
                public void run() {
                    WeChatGetTokenRequest request = new WeChatGetTokenRequest(event.getCode());
                    IHttpClient.Response response = request.doBaseRequestSync();
                    // Gson maps the body into WechatResponse; only a non-null result carries its
                    // openid and access token on to the backend login.
                    WechatResponse wechatResponse = new Gson().fromJson(response.getBody(), new TypeToken<WechatResponse>() {
                    }.getType());
                    if (wechatResponse != null) {
                        loginThird(wechatResponse.getOpenId(), wechatResponse.getAccessToken(), LoginThirdRequest.TYPE_WECHAT);
                    }

                }
            });
        }
    }

    private void loginWechat() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // The WeChat API is created and registered with the app id once, then reused on later
        // attempts.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
            api.registerApp(Constants.WE_CHAT_APP_ID);
        }
        if (!api.isWXAppInstalled()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            UIToast.show(context, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The millisecond timestamp makes the state string differ for each request.
        req.state = "deyun" + System.currentTimeMillis();
        // Hands control to the WeChat app; the outcome returns through onEventMainThread, not
        // through this method.
        api.sendReq(req);
    }

    private void LoginSina() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        AuthInfo mAuthInfo = new AuthInfo(this, Constants.WE_BO_APP_KEY, REDIRECT_URL, SCOPE);
        // A new client is built on each attempt and stored so onActivityResult can pass results to
        // authorizeCallback.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        if (!mWBAPI.isWBAppInstalled()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            UIToast.show(context, "未安装微博");
            return;
        }
        mWBAPI.registerApp(this, mAuthInfo);
        mWBAPI.authorizeClient(new WbAuthListener() {


            @Override
            public void onComplete(Oauth2AccessToken token) {
                // Weibo's uid fills the openid slot of the backend login.
                loginThird(token.getUid(), token.getAccessToken(), LoginThirdRequest.TYPE_WEIBO);

            }

            @Override
            public void onError(UiError error) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, "微博授权出错", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, "微博授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loginQq() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        // A fresh Tencent instance and listener are made per attempt; the listener replaces the
        // field that onActivityResult uses.
        mTencent = Tencent.createInstance(Constants.QQ_APP_ID, context.getApplicationContext());
        mIUiListener = new BaseUiListener();
        mTencent.login(this, "all", mIUiListener);

    }

    // type: "0" Weibo, "1" QQ, "2" WeChat
    private void loginThird(String openid, String accesstoken, String type) {
        // Common end step of the three SDK flows; onFinish closes the dialog whether the backend
        // accepted or rejected the login.
        new LoginThirdRequest(openid, accesstoken, type)
                .execute(new RequestCallback<LoginBean>() {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(int code, LoginBean bean) {
                        super.onSuccess(code, bean);
                        // The backend token and user info are persisted before this screen closes.
                        SimpleUser.saveUser(bean.getAccesstoken(), bean.getUserinfo());
                        // Finishes this screen, then opens IndexActivity; a user whose star count
                        // is zero or below also gets RecommendFollowActivity on top.
                        finish();
                        Intent intent = new Intent(context, IndexActivity.class);
                        startActivity(intent);
                        UIToast.show(context, "登录成功");
                        if (bean.getUserinfo().getStars() <= 0) {
                            startActivity(new Intent(context, RecommendFollowActivity.class));
                        }
                        // Maps the login type constant back to the analytics code used in onClick.
                        switch (type) {
                            case LoginThirdRequest.TYPE_WEIBO:
                                MobclickAgent.onEvent(context, "login_success", "1");
                                break;
                            case LoginThirdRequest.TYPE_QQ:
                                MobclickAgent.onEvent(context, "login_success", "3");
                                break;
                            case LoginThirdRequest.TYPE_WECHAT:
                                MobclickAgent.onEvent(context, "login_success", "2");
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Shows the backend's message; the dialog itself is closed by onFinish.
                        UIToast.show(context, message);
                    }
                });
    }

    private UserInfo mUserInfo;

    /**
     * Receives the QQ login result that onActivityResult forwards through
     * Tencent.onActivityResultData.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            Toast.makeText(context, "授权成功", Toast.LENGTH_SHORT).show();
            // The cast assumes the SDK passes a JSONObject as the result.
            JSONObject jsonObject = (JSONObject) o;

            try {
                String openID = jsonObject.getString("openid");
                String accessToken = jsonObject.getString("access_token");
                // The expiry value is read but not kept; like the other getString calls, it throws
                // JSONException if the key is absent, so all three keys must be present.
                jsonObject.getString("expires_in");
                loginThird(openID, accessToken, LoginThirdRequest.TYPE_QQ);
            } catch (JSONException e) {
                e.printStackTrace();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {
            // QQ errors and cancellations only close the dialog, without a toast.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onCancel() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

}

/*
 * Shows which outside accounts (phone, Weibo, WeChat, QQ) are linked to the signed-in user, and
 * lets the user link or unlink them or delete the account. onRequestData loads the state through
 * getBindState, which keeps it in userBindStateBean and writes "已绑定" or "未绑定" into four labels.
 * onClick reads that cached state to choose between unBind and a platform's link flow. Each link
 * flow first gets an id and token from the platform SDK and then posts them to the server: Weibo
 * and QQ report through listeners fed by onActivityResult, and WeChat reports through a
 * WXEntryEvent handled in onEventMainThread. Unlinking needs a bound phone; a successful unlink
 * reloads the whole state, while a successful link updates the cache and one label locally.
 */
package com.elrorio.deyun.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.BindPhoneActivity;
import com.elrorio.deyun.base.http.WeChatGetTokenRequest;
import com.elrorio.deyun.bean.WechatResponse;
import com.elrorio.deyun.bean.api.UserBindStateBean;
import com.elrorio.deyun.bean.event.WXEntryEvent;
import com.elrorio.deyun.event.AccountDeleteEvent;
import com.elrorio.deyun.request.AccountDeleteRequest;
import com.elrorio.deyun.request.BindWeiboRequest;
import com.elrorio.deyun.request.GetUserBindRequest;
import com.elrorio.deyun.request.LoginThirdRequest;
import com.elrorio.deyun.request.QQBindRequest;
import com.elrorio.deyun.request.UserUnBindRequest;
import com.elrorio.deyun.request.WechatBindRequest;
import com.elrorio.deyun.view.dialog.ZhanqiAlertDialog;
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
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号绑定
 *
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for BindPhoneActivity, which both the phone row and the unbind dialog start.
     * onActivityResult reloads the link state only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_BIND = 1;
    private TextView tvBindPhone;
    private TextView tvBindWeibo;
    private TextView tvBindWechat;
    private TextView tvBindQq;
    private TextView tvBindMail;

    private FrameLayout layoutBindMail;

    /**
     * A new instance is created on each bindQQ call, together with a new mIUiListener. The
     * listener is then passed to Tencent.onActivityResultData so the QQ login result reaches
     * BaseUiListener.
     */
    private Tencent mTencent;

    private BaseUiListener mIUiListener;

    /**
     * The last state returned by GetUserBindRequest. It stays null until the first request
     * succeeds, which is why onClick fetches again instead of acting on a social row. A successful
     * link sets the matching flag to 1 here without a new fetch.
     */
    private UserBindStateBean userBindStateBean;

    /**
     * Created on the first WeChat link attempt and registered once with the app id; later attempts
     * reuse it.
     */
    private IWXAPI api;

    /**
     * Rebuilt on every Weibo link attempt. onActivityResult forwards results to it only once it is
     * non-null, that is, after the first attempt.
     */
    private IWBAPI mWBAPI;

    private static final String REDIRECT_URL =
            "http://dev.api.example/common/test/callback";

    /**
     * 微博授权范围
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,friendships_groups_read,"
                    + "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
                    + "invitation_write";

    @Override
    protected int getContentView() {
        return R.layout.activity_account_setting;
    }

    @Override
    protected void onFindView() {
        tvBindPhone = findViewById(R.id.tv_bind_phone);
        tvBindWeibo = findViewById(R.id.tv_bind_weibo);
        tvBindWechat = findViewById(R.id.tv_bind_wechat);
        tvBindQq = findViewById(R.id.tv_bind_qq);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {
        // Fetching here fills the labels and the cached state before the user taps most rows.
        getBindState();
    }

    @Override
    public void onClick(View v) {
        // A tap on WeChat, QQ or Weibo before the state has loaded only retries the fetch, and the
        // user must tap again once it arrives. The phone and delete rows do not read the state, so
        // they skip this check.
        if (userBindStateBean == null && (v.getId() == R.id.layout_bind_wechat
                || v.getId() == R.id.layout_bind_qq || v.getId() == R.id.layout_bind_weibo)) {
            getBindState();
            return;
        }
        // Each social row works as a toggle: a bound account is unlinked through unBind with that
        // platform's UserUnBindRequest constant, and an unbound one starts that platform's
        // authorization.
        switch (v.getId()) {
            case R.id.layout_bind_phone://绑定手机
                startActivityForResult(new Intent(context, BindPhoneActivity.class),
                        REQUEST_CODE_BIND);
                break;
            case R.id.layout_bind_wechat://绑定微信
                if (userBindStateBean.isBindWeixin()) {
                    unBind(UserUnBindRequest.WECHAT);
                } else {
                    bindWechat();
                }
                break;
            case R.id.layout_bind_qq://绑定QQ
                if (userBindStateBean.isBindQQ()) {
                    unBind(UserUnBindRequest.QQ);
                } else {
                    bindQQ();
                }
                break;
            case R.id.layout_bind_weibo://绑定微博
                if (userBindStateBean.isBindWeibo()) {
                    unBind(UserUnBindRequest.WEIBO);
                } else {
                    bindWeibo();
                }
                break;
            case R.id.layout_delete_account://注销
                deleteAccount();
                break;
            default:
                // Any clicked id not matched above closes the activity.
                finish();
                break;
        }
    }

    /**
     * Asks for confirmation before sending AccountDeleteRequest. On success it posts
     * AccountDeleteEvent and finishes; on error it shows the server message and stays open. The
     * dialog is dismissed as soon as the request is sent, not when it completes.
     */
    private void deleteAccount() {
        new ZhanqiAlertDialog.Builder(this)
                .setTitle("是否注销账号？")
                .setMessage("注销账号后账号数据一并删除，并且无法再登录")
                .setPositiveButton("确认", (dialog, which) -> {
                    new AccountDeleteRequest().execute(new RequestCallback() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int code, Object data) {
                            super.onSuccess(code, data);
                            UIToast.show(context, "注销成功");
                            EventBus.getDefault().post(new AccountDeleteEvent());
                            finish();
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            super.onError(code, errorMsg);
                            UIToast.show(context, errorMsg);
                        }
                    });
                    dialog.dismiss();
                })
                .setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                }).create()
                .show();
    }

    /**
     * Only reached from onClick after its null check, so userBindStateBean is set. With no phone
     * bound, unlinking is refused and the dialog offers BindPhoneActivity under REQUEST_CODE_BIND,
     * whose OK result refreshes the state. With a phone bound, confirming sends
     * UserUnBindRequest(type), and on success the state is reloaded through getBindState rather
     * than edited in the cache.
     */
    private void unBind(int type) {
        if (!userBindStateBean.isBindPhone()) {
            new ZhanqiAlertDialog.Builder(this)
                    .setTitle("无法解除绑定")
                    .setMessage("账号解绑必须绑定手机号")
                    .setPositiveButton("绑定手机", (dialog, which) -> {
                        startActivityForResult(new Intent(context, BindPhoneActivity.class),
                                REQUEST_CODE_BIND);
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    }).create()
                    .show();
        } else {
            new ZhanqiAlertDialog.Builder(this)
                    .setTitle("是否解除绑定？")
                    .setPositiveButton("确认", (dialog, which) -> {
                        new UserUnBindRequest(type).execute(new RequestCallback() {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(int code, Object data) {
                                super.onSuccess(code, data);
                                UIToast.show(context, "解绑成功");
                                getBindState();
                            }

                            @Override
                            public void onError(int code, String errorMsg) {
                                super.onError(code, errorMsg);
                                UIToast.show(context, errorMsg);
                            }
                        });
                        dialog.dismiss();
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        dialog.dismiss();
                    }).create()
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three consumers share this callback: the phone-binding result, Weibo SSO and QQ login.
        // The requestCode check limits the refresh to BindPhoneActivity, while the Weibo and QQ
        // handlers are passed every result without a check.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BIND && resultCode == Activity.RESULT_OK) {
            getBindState();
        }
        //sina
        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 Activity#onActivityResult
        if (mWBAPI != null) {
            mWBAPI.authorizeCallback(requestCode, resultCode, data);
        }
        //QQ
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);
    }

    /**
     * 获取绑定状态
     */
    final void getBindState() {
        // Asynchronous. On success it replaces the cached state with the fresh one and sets each
        // of the four labels from its flag. Only success is handled here, so on failure this
        // method touches neither the cache nor the labels.
        new GetUserBindRequest().execute(new RequestCallback<UserBindStateBean>() {
            @Override
            public void onSuccess(int code, UserBindStateBean userBindStateBean) {
                super.onSuccess(code, userBindStateBean);
                // Written with AccountSettingActivity.this because the callback parameter hides
                // the field of the same name.
                AccountSettingActivity.this.userBindStateBean = userBindStateBean;

                if (userBindStateBean.isBindPhone()) {
                    tvBindPhone.setText("已绑定");

                } else {
                    tvBindPhone.setText("未绑定");

                }
                if (userBindStateBean.isBindWeibo()) {
                    tvBindWeibo.setText("已绑定");

                } else {
                    tvBindWeibo.setText("未绑定");

                }

                if (userBindStateBean.isBindWeixin()) {
                    tvBindWechat.setText("已绑定");

                } else {
                    tvBindWechat.setText("未绑定");

                }

                if (userBindStateBean.isBindQQ()) {
                    tvBindQq.setText("已绑定");

                } else {
                    tvBindQq.setText("未绑定");
                }

            }
        });
    }

    /**
     * 绑定微博
     */
    private void bindWeibo() {
        // Bundles the app key, REDIRECT_URL and SCOPE for the registerApp call below.
        AuthInfo mAuthInfo =
                new AuthInfo(this, Constants.WE_BO_APP_KEY, REDIRECT_URL, SCOPE);

        //第一步：创建微博实例
        mWBAPI = WBAPIFactory.createWBAPI(this);
        //第二步：检查是否安装微博
        boolean isInstall = mWBAPI.isWBAppInstalled();
        // When the Weibo app is missing, the user only sees a toast; registerApp and
        // authorizeClient run only when it is installed.
        if (isInstall) {

            mWBAPI.registerApp(this, mAuthInfo);

            mWBAPI.authorizeClient(new WbAuthListener() {

                @Override
                public void onComplete(final Oauth2AccessToken oauth2AccessToken) {
                    // The uid and access token from a successful authorization go to
                    // requestBindWeibo. BindWeiboRequest is built from those two values alone.
                    requestBindWeibo(oauth2AccessToken.getUid(), oauth2AccessToken.getAccessToken(), LoginThirdRequest.TYPE_WEIBO);

                }

                @Override
                public void onError(UiError uiError) {
                    Toast.makeText(context, "微博授权出错", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel() {
                    Toast.makeText(context, "微博授权取消", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            UIToast.show(context, "未安装微博");
        }
    }

    private void requestBindWeibo(String uid, String accessToken, String type) {
        // On success it updates the label and sets the cached flag to 1 instead of reloading, so
        // the next tap on the row offers unlinking.
        new BindWeiboRequest(uid, accessToken).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                super.onSuccess(code, data);
                UIToast.show(context, "绑定成功");
                tvBindWeibo.setText("已绑定");
                userBindStateBean.setBindWeibo(1);
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                UIToast.show(context, errorMsg);
            }
        });
    }

    /**
     * 绑定微信
     */
    private void bindWechat() {
        // Built with the application context rather than the activity, and registered only on
        // first use.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
            api.registerApp(Constants.WE_CHAT_APP_ID);
        }
        // Returns before any request is built, so nothing is sent when WeChat is missing.
        if (!api.isWXAppInstalled()) {
            UIToast.show(context, "未安装微信");
            return;
        }
        // The scope asks for user info, and state is "deyun" followed by the current time in
        // milliseconds. sendReq only opens WeChat; the result comes back later as a WXEntryEvent
        // handled by onEventMainThread.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "deyun" + System.currentTimeMillis();
        api.sendReq(req);
    }

    /**
     * Runs on the main thread for WeChat authorization results. It ignores a null event and an
     * event without a code, so only a real auth code starts the token exchange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WXEntryEvent event) {
        if (event == null) {
            return;
        }
        if (event.getCode() == null) {
            return;
        }
        // The code-for-token exchange uses the synchronous doBaseRequestSync, so it runs on a
        // High-priority worker thread instead of the main thread.
        ThreadUtils.execute(ThreadType.High, new Runnable() {
            @Override
            public void run() {
                WeChatGetTokenRequest tokenRequest =
                        new WeChatGetTokenRequest<>(event.getCode());
                IHttpClient.Response response = tokenRequest.doBaseRequestSync();
                Gson gson = new Gson();
                // Gson parses the response body into WechatResponse. Only a non-null result leads
                // to a bind request; otherwise nothing is sent and nothing is shown.
                WechatResponse bean = gson.fromJson(response.getBody(),
                        new TypeToken<WechatResponse>() {
                        }.getType());
                if (bean != null) {
                    //openId,access_token
                    new WechatBindRequest(bean.getOpenId(), bean.getAccessToken()).execute(new RequestCallback() {
                        @Override
                        public void onFinish() {
                            super.onFinish();
                        }

                        @Override
                        public void onSuccess(int code, Object data) {
                            super.onSuccess(code, data);
                            UIToast.show(context, "绑定成功");
                            tvBindWechat.setText("已绑定");
                            userBindStateBean.setBindWeixin(1);
                        }

                        @Override
                        public void onError(int code, String errorMsg) {
                            super.onError(code, errorMsg);
                            UIToast.show(context, errorMsg);
                        }
                    });

                }
            }
        });
    }

    /**
     * 绑定QQ
     */
    private void bindQQ() {
        // Builds a fresh Tencent instance and listener on every call and starts login with scope
        // "all". The listener must stay in mIUiListener because onActivityResult passes it to
        // Tencent.onActivityResultData.
        mTencent =
                Tencent.createInstance(Constants.QQ_APP_ID, context.getApplicationContext());
        mIUiListener = new BaseUiListener();
        mTencent.login(this, "all", mIUiListener);
    }

    /**
     * Receives the QQ login result. onComplete casts the payload to JSONObject and reads openid
     * and access_token; a missing key throws JSONException, which is only printed, so no bind
     * request is sent. onError and onCancel are empty, so a failed or cancelled login shows the
     * user nothing.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            JSONObject jsonResponse = (JSONObject) o;
            try {
                String openId = jsonResponse.getString("openid");
                String token = jsonResponse.getString("access_token");
                // The value is thrown away, but getString still throws if the key is absent, which
                // stops the bind.
                jsonResponse.getString("expires_in");
                requestBindQQ(openId, token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(com.tencent.tauth.UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

    }

    private void requestBindQQ(String openId, String token) {
        // On success the label and the cached QQ flag are set locally to the linked state, without
        // a reload.
        new QQBindRequest(openId, token).execute(new RequestCallback() {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int code, Object data) {
                super.onSuccess(code, data);
                UIToast.show(context, "绑定成功");
                tvBindQq.setText("已绑定");
                userBindStateBean.setBindQQ(1);
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                UIToast.show(context, errorMsg);
            }
        });

    }

}

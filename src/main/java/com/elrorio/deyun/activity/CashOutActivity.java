/*
 * Shows a cash-out amount passed in the intent and sends a cash-out request. If the server rejects
 * it with the exact message "未绑定微信", a dialog offers to bind WeChat. bindWechat shows a loading
 * dialog and asks the WeChat app for authorization. The answer comes back as a WXEntryEvent on the
 * main thread. The authorization code is then exchanged for an openId and access token on a
 * background thread, and those are sent to the server with WechatBindRequest. The loading dialog
 * is dismissed when WeChat is missing, when the event has no code, or when the bind request
 * finishes.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elrorio.deyun.R;
import com.elrorio.deyun.base.http.WeChatGetTokenRequest;
import com.elrorio.deyun.bean.WechatResponse;
import com.elrorio.deyun.bean.event.WXEntryEvent;
import com.elrorio.deyun.request.CashoutRequest;
import com.elrorio.deyun.request.WechatBindRequest;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.deyun.view.dialog.ZhanqiAlertDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.IHttpClient;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CashOutActivity extends BaseActivity {
    private TextView tvRule;
    private TextView tvAmount;
    private TextView tvCashOut;
    /**
     * Read from the "amount" extra, defaulting to 0. It is only displayed; CashoutRequest is built
     * without arguments.
     */
    private int amount;
    /**
     * Created and registered on the first bindWechat call, then reused.
     */
    private IWXAPI api;
    /**
     * A new dialog is created on each bindWechat call and dismissed by whichever path ends the
     * binding flow.
     */
    protected LoadingDialog loadingDialog;
    ZhanqiAlertDialog alertDialog;

    public static void start(Context context, int amount) {
        Intent starter = new Intent(context, CashOutActivity.class);
        starter.putExtra("amount", amount);
        context.startActivity(starter);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_cash_out;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {
        // Needs tvAmount to have been found in onFindView before this runs.
        amount = getIntent().getIntExtra("amount", 0);
        tvAmount.setText(String.valueOf(amount));
    }

    @Override
    protected void onFindView() {
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        // The toolbar's left button behaves like the system back action.
        toolbar.leftBtn().setOnClickListener(view -> onBackPressed());
        tvRule = findViewById(R.id.tv_rule);
        tvAmount = findViewById(R.id.tv_amount);
        tvCashOut = findViewById(R.id.tv_cashout);
    }

    @Override
    protected void onSetListener() {
        tvRule.setOnClickListener(view -> {
            // Opens the rules page in WebActivity, titled "规则".
            WebActivity.start(CashOutActivity.this, "http://m.fanclub.example/rule.html", "规则");
        });
        tvCashOut.setOnClickListener(view -> {
            new CashoutRequest().execute(new RequestCallback() {
                @Override
                public void onSuccess(int code, Object data) {
                    // Nothing is shown on success beyond what the base callback does.
                    super.onSuccess(code, data);
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    UIToast.show(CashOutActivity.this, message);
                    // The bind offer depends on this exact server text. Any other error only shows
                    // its toast.
                    if (message.equals("未绑定微信")) {
                        alertDialog = new ZhanqiAlertDialog.Builder(CashOutActivity.this)
                                .setTitle("提现")
                                .setMessage("当前用户无法提现，请先绑定微信")
                                .setPositiveButton("确定", (dialog, which) -> {
                                    // bindWechat runs before the dialog is dismissed.
                                    bindWechat();
                                    dialog.dismiss();
                                })
                                .setNegativeButton("取消", (dialog, which) -> {
                                    dialog.dismiss();
                                })
                                .create();
                        alertDialog.show();
                    }
                }
            });
        });

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Prepares the WeChat API once, gives up with a toast if the WeChat app is missing, and
     * otherwise sends an authorization request. The loading dialog stays up until the WXEntryEvent
     * handler ends the flow.
     */
    final void bindWechat() {
        loadingDialog = new LoadingDialog(context);
        loadingDialog.show();
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
            api.registerApp(Constants.WE_CHAT_APP_ID);
        }

        if (!api.isWXAppInstalled()) {
            loadingDialog.dismiss();
            UIToast.show(context, "未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // Prefixed with the current time in milliseconds, so each request carries a different
        // state value.
        req.state = "deyun" + System.currentTimeMillis();
        // Hands the request to the WeChat app. The result does not come back here; it arrives
        // later through the WXEntryEvent subscriber.
        api.sendReq(req);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final WXEntryEvent event) {
        if (event != null) {
            // Without an authorization code there is nothing to exchange, so only the loading
            // dialog is closed.
            if (event.getCode() == null) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                return;
            }
            // doBaseRequestSync blocks until the token response arrives, so the exchange runs on a
            // background thread rather than the main thread.
            ThreadUtils.execute(ThreadType.High, new Runnable() {
                @Override
                public void run() {
                    IHttpClient.Response response = new WeChatGetTokenRequest<>(event.getCode()).doBaseRequestSync();
                    // The raw response body is parsed with Gson into a WechatResponse. The bind
                    // request is sent only when parsing produced an object.
                    WechatResponse wechatResponse = new Gson().fromJson(response.getBody(), new TypeToken<WechatResponse>() {
                    }.getType());
                    if (wechatResponse != null) {
                        new WechatBindRequest(wechatResponse.getOpenId(), wechatResponse.getAccessToken()).execute(new RequestCallback() {

                            @Override
                            public void onFinish() {
                                // Dismissing in onFinish rather than in onSuccess or onError lets
                                // a single place handle both outcomes.
                                super.onFinish();
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(int code, Object data) {
                                super.onSuccess(code, data);
                                UIToast.show(context, "绑定成功");
                            }

                            @Override
                            public void onError(int code, String message) {
                                super.onError(code, message);
                                UIToast.show(context, message);
                            }
                        });
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View view) {

    }

}

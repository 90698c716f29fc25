/*
 * Receives WeChat payment callback intents, passes each to the SDK's handleIntent and finishes
 * immediately; onCreate and onNewIntent do the same, so a reused instance also handles later
 * results. The SDK calls onResp, and only pay-type responses are posted on the default EventBus as
 * a WXPayEvent carrying the raw errCode.
 */
package com.elrorio.deyun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrorio.deyun.bean.event.WXPayEvent;
import com.elrorio.library.share.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调：结果以 WXPayEvent 发出，code 为 errCode，0 表示成功
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WE_CHAT_APP_ID);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Other response types and all requests are ignored; subscribers interpret the errCode
            // themselves.
            EventBus.getDefault().post(new WXPayEvent(resp.errCode));
        }
    }
}

/*
 * Receives WeChat callback intents: each intent, at first launch or on later delivery, goes to the
 * SDK's handleIntent, which calls back onResp, and the activity finishes at once without showing
 * anything. Only login-authorization responses are forwarded, posted on the default EventBus as a
 * WXEntryEvent.
 */
package com.elrorio.deyun.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrorio.deyun.bean.event.WXEntryEvent;
import com.elrorio.library.share.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调：授权结果以 WXEntryEvent 发出，code 为 null 表示取消或失败
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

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
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast relies on the SENDAUTH type check above; any errCode other than ERR_OK,
            // such as a user cancel, maps to null.
            String code = resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null;
            EventBus.getDefault().post(new WXEntryEvent(code));
        }
    }
}

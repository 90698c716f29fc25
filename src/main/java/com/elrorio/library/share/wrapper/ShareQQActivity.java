/*
 * Starts a QQ share from the intent extras this page was launched with, and closes itself once the
 * SDK reports any outcome. Callers only build the extras and start it; nothing is passed back to
 * them.
 */
package com.elrorio.library.share.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elrorio.library.share.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * 透明页面，代 ShareQQ 调起 QQ 分享。ShareQQ 放进 extras 的键就是 QQ 分享参数的键
 * （req_type、title、summary、targetUrl、imageUrl、imageLocalUrl、appName、cflag），
 * 原样交给 SDK；cflag 为 ShareQQ.Type.QZONE 时 QQ 自动打开空间分享，为 QQ_MESSAGE 时隐藏空间选项。
 * 分享结束（成功、失败或取消）后关闭自己。
 */
public class ShareQQActivity extends Activity {

    /**
     * Every outcome just closes the page, so success, error and cancel look the same to whoever
     * started it.
     */
    private final IUiListener mListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            finish();
        }

        @Override
        public void onError(UiError uiError) {
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 页面被系统重建时分享已经发出过，不再重复调起
        if (savedInstanceState != null) {
            return;
        }
        Bundle params = getIntent().getExtras();
        // Without extras or a configured app id there is nothing to share, so the page closes at
        // once without calling the SDK.
        if (params == null || TextUtils.isEmpty(Constants.QQ_APP_ID)) {
            finish();
            return;
        }
        // Uses the application context so the SDK instance does not keep this short-lived activity
        // alive.
        Tencent tencent = Tencent.createInstance(Constants.QQ_APP_ID, getApplicationContext());
        tencent.shareToQQ(this, params, mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果交给 SDK 分发到 mListener
        Tencent.onActivityResultData(requestCode, resultCode, data, mListener);
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes whatever requestCode arrived, so the page does not linger after a result comes
        // back even if no listener method ran.
        finish();
    }
}

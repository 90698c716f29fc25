/** Stand-in for the Weibo SDK (not served here): Weibo is never installed, sign-in is cancelled, shares do nothing. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class WBAPIFactory {
    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void setLoggerEnable(boolean enable) {
            }

            @Override
            public boolean isWBAppInstalled() {
                return false;
            }

            @Override
            public void authorizeClient(WbAuthListener listener) {
                new Handler(Looper.getMainLooper()).post(listener::onCancel);
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            }
        };
    }
}

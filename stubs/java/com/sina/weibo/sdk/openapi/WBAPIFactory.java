/** Stand-in for the Weibo SDK (not served here): Weibo counts as installed, sign-in completes for this device's Weibo account, shares are done. */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

import java.util.Random;
import java.util.UUID;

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
                return true;
            }

            /** Completes on the main thread with this device's Weibo uid and a new token. */
            @Override
            public void authorizeClient(WbAuthListener listener) {
                SharedPreferences prefs = context.getSharedPreferences("weibo_stand_in", Context.MODE_PRIVATE);
                String uid = prefs.getString("uid", null);
                if (uid == null) {
                    uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
                    prefs.edit().putString("uid", uid).apply();
                }
                Oauth2AccessToken token = new Oauth2AccessToken();
                token.setUid(uid);
                token.setAccessToken(UUID.randomUUID().toString().replace("-", ""));
                new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(token));
            }

            @Override
            public void authorizeCallback(int requestCode, int resultCode, Intent data) {
            }

            /** The share is done; the SDK reports nothing back for it. */
            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            }
        };
    }
}

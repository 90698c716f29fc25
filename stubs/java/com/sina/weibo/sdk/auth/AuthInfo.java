/** Stand-in for the Weibo SDK (not served here): Weibo counts as installed, sign-in completes for this device's Weibo account, shares are done. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

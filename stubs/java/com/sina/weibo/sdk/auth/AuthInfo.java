/** Stand-in for the Weibo SDK (not served here): Weibo is never installed, sign-in is cancelled, shares do nothing. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}

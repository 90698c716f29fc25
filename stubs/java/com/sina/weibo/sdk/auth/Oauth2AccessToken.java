/** Stand-in for the Weibo SDK (not served here): Weibo is never installed, sign-in is cancelled, shares do nothing. */
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private String uid;
    private String accessToken;

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

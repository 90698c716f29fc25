/** Stand-in for the Weibo SDK (not served here): Weibo is never installed, sign-in is cancelled, shares do nothing. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}

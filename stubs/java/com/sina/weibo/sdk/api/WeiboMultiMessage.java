/** Stand-in for the Weibo SDK (not served here): Weibo counts as installed, sign-in completes for this device's Weibo account, shares are done. */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
    public WebpageObject mediaObject;
}

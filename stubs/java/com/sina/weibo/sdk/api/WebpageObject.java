/** Stand-in for the Weibo SDK (not served here): Weibo is never installed, sign-in is cancelled, shares do nothing. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}

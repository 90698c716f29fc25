/** Stand-in for the Weibo SDK (not served here): Weibo counts as installed, sign-in completes for this device's Weibo account, shares are done. */
package com.sina.weibo.sdk.api;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public byte[] thumbData;
    public String actionUrl;
    public String defaultText;
}

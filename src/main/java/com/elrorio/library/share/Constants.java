/*
 * Static fields for share-platform app IDs, keys and secrets; each starts null until it is
 * assigned.
 */
package com.elrorio.library.share;

public class Constants {

    public static String WE_CHAT_APP_ID;
    public static String WE_CHAT_SECRET;
    public static String QQ_APP_ID;
    public static String WE_BO_APP_KEY;
    //微博密钥
    public static String WE_BO_SECRET;
    public static String DINGDING_APP_ID;
}

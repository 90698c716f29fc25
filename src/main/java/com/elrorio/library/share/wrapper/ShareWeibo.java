/*
 * Shares images and web pages to Weibo through its SDK. init builds an AuthInfo from the app key,
 * REDIRECT_URL and SCOPE, then stores a registered IWBAPI in mWBAPI, the only state kept between
 * calls. shareImage runs init itself before sending. shareH5 uses mWBAPI as it stands, so init
 * must have run on this instance first. isInstalled checks for the Weibo client package.
 */
package com.elrorio.library.share.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elrorio.library.R;
import com.elrorio.library.share.Constants;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class ShareWeibo {
    private static final String REDIRECT_URL = "http://dev.api.app.example/common/test/callback";
    /**
     * 授权时申请的权限，多个权限用逗号分隔。
     */
    private static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";

    /**
     * Stays null until init runs; each init replaces it with a newly created and registered
     * instance.
     */
    private IWBAPI mWBAPI;

    public void init(Context context) {
        // 创建微博 SDK 接口实例
        AuthInfo authInfo = new AuthInfo(context, Constants.WE_BO_APP_KEY, REDIRECT_URL, SCOPE);
        mWBAPI = WBAPIFactory.createWBAPI(context);
        mWBAPI.registerApp(context, authInfo);
        // SDK logging is switched on for every instance this class creates.
        mWBAPI.setLoggerEnable(true);
    }

    public void shareImage(Context context, String imagePath) {
        init(context);
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = imagePath;
        message.imageObject = imageObject;
        mWBAPI.shareMessage(message, true);
    }

    public void shareVideo(Context context, Bitmap cover, String videoUrl, String title, String des) {

    }

    public void shareH5(Context context, String title, String des, String url) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // The caption text is fixed here; title and des go only into the web page card below.
        textObject.text = "快来这里活捉一个德云社的小团团";
        weiboMessage.textObject = textObject;

        // 初始化从第三方到微博的消息请求
        WebpageObject webpageObject = new WebpageObject();
        // A random UUID gives the page object a fresh identify value on each call.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = title;
        webpageObject.description = des;
        // The thumbnail always comes from the launcher icon resource rather than from the caller,
        // and it is compressed to JPEG at quality 85.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
            webpageObject.thumbData = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // url becomes the link the card opens; defaultText is fixed as well.
        webpageObject.actionUrl = url;
        webpageObject.defaultText = "德云天团";
        weiboMessage.mediaObject = webpageObject;

        // 发送请求消息到微博，唤起微博分享界面
        mWBAPI.shareMessage(weiboMessage, true);
    }


    /**
     * 判断 微博 是否可用
     *
     * @param context 上下文
     * @return true：已安装微博客户端
     */
    public boolean isInstalled(Context context) {
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        // A null package list counts as not installed; the loop stops at the first exact package
        // name match.
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.sina.weibo")) {
                    return true;
                }
            }
        }
        return false;
    }
}

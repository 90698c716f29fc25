/*
 * Sends share requests to WeChat through its open SDK. Each public share method wraps its content
 * (web page, video, music, mini program or local image) in a WXMediaMessage with a 150×150 JPEG
 * thumbnail. It then sends that message in a SendMessageToWX.Req whose scene picks a chat or the
 * timeline. Every send creates and registers a fresh IWXAPI with Constants.WE_CHAT_APP_ID, so no
 * state is shared between calls. Web, video and picture go through share, music goes through
 * shareMusic, and shareMinApp builds and sends its own request.
 */
package com.elrorio.library.share.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.BitmapUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class ShareWeChat {
    /**
     * Edge length in pixels of every thumbnail. Inputs are scaled to THUMB_SIZE×THUMB_SIZE without
     * keeping the aspect ratio, so a 300×200 cover becomes a stretched 150×150 image.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * The values are the SDK's scene constants and go directly into req.scene; any other int is
     * passed on unchanged.
     */
    public class Type {
        /**
         * 微信好友
         */
        public static final int WE_CHAT = SendMessageToWX.Req.WXSceneSession;

        /**
         * 微信朋友圈
         */
        public static final int FRIENDS_GROUP = SendMessageToWX.Req.WXSceneTimeline;
    }

    /**
     * 微信分享网址
     */
    public boolean shareWeb(Context context, int type, Bitmap bitmap, String webUrl, String title, String des) {
        WXWebpageObject object = new WXWebpageObject();
        object.webpageUrl = webUrl;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        WXMediaMessage msg = new WXMediaMessage(object);// 发送网址
        msg.title = title;
        msg.description = des;
        BitmapUtil util = new BitmapUtil();
        // JPEG quality 30 keeps the thumbnail byte array small.
        msg.thumbData = util.bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumbBmp);

        boolean isSend = share(context, type, msg);
        // createScaledBitmap returns the input itself when it is already 150×150. Only a new copy
        // is recycled, and only after sending, because the caller still owns bitmap.
        if (thumbBmp != bitmap) {
            thumbBmp.recycle();
        }
        return isSend;
    }

    /**
     * 微信分享视频
     *
     * @param type Type 中的分享场景
     */
    public boolean shareVideo(Context context, int type, Bitmap bitmap, String videoUrl, String title, String des) {
        WXVideoObject object = new WXVideoObject();
        object.videoUrl = videoUrl;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        WXMediaMessage msg = new WXMediaMessage(object);// 发送视频
        msg.title = title;
        msg.description = des;
        BitmapUtil util = new BitmapUtil();
        msg.thumbData = util.bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumbBmp);

        boolean isSend = share(context, type, msg);
        if (thumbBmp != bitmap) {
            thumbBmp.recycle();
        }
        return isSend;
    }

    /**
     * 音乐分享
     */
    public boolean shareAudio(Context context, int type, Bitmap bitmap, String url, String audioUrl, String title,
                              String detail) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = url;
        music.musicDataUrl = audioUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = detail;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        // This is the same thumbnail path as shareWeb and shareVideo, but the message is sent
        // through shareMusic, so the transaction gets the music prefix.
        msg.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumbBmp);

        boolean isSend = shareMusic(context, type, msg);
        if (thumbBmp != bitmap) {
            thumbBmp.recycle();
        }
        return isSend;
    }

    /**
     * 微信分享小程序
     */
    public void shareMinApp(Context context, String shareId, String handleUrl, Bitmap bitmap, String title,
                            String detail) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        api.registerApp(Constants.WE_CHAT_APP_ID);
        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
        /* 兼容低版本的网页链接 */
        miniProgram.webpageUrl = "http://www.qq.com";
        // Always targets the release build of the mini program.
        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        miniProgram.userName = shareId; // 小程序原始id
        miniProgram.path = handleUrl; // 小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = detail;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 30, thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "min_app" + System.currentTimeMillis();
        req.message = msg;
        // The scene is fixed to a chat session because there is no type parameter. The sendReq
        // result is not returned, so callers cannot tell whether the request was sent.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param context   上下文
     * @param type      对应 Type 中 FRIENDS_GROUP、WE_CHAT
     * @param thumbBmp  下面缩略图
     * @param imagePath 图片绝对路径
     */
    public boolean sharePicture(Context context, int type, Bitmap thumbBmp, String imagePath) {
        WXMediaMessage msg = new WXMediaMessage();
        WXImageObject wxImageObject = new WXImageObject();
        // An empty or null path returns false before the thumbnail is scaled or recycled, which
        // leaves thumbBmp untouched.
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        // 设置图片路径
        wxImageObject.setImagePath(imagePath);
        msg.mediaObject = wxImageObject;
        // 下面缩略图
        Bitmap scaledBmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
        // 尺寸相同时返回的是原图，不能回收
        if (scaledBmp != thumbBmp) {
            // When a scaled copy was made, the caller's thumbBmp is recycled here, so the caller
            // must not draw it after this call; scaledBmp is kept and compressed below.
            thumbBmp.recycle();
        }
        // 把缩略图转换为字节数组
        msg.thumbData = new BitmapUtil().bitmap2Bytes(Bitmap.CompressFormat.JPEG, 50, scaledBmp);
        return share(context, type, msg);
    }

    private boolean share(Context context, int type, WXMediaMessage msg) {
        // 通过WXAPIFactory获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        api.registerApp(Constants.WE_CHAT_APP_ID); // 将应用的AppId注册到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "video" prefix is used for every message sent through this method, web pages and
        // pictures included. The millisecond time keeps ids from calls in different milliseconds
        // distinct.
        req.transaction = "video" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        return api.sendReq(req);
    }

    /**
     * The steps are the same as share except for the transaction prefix; it returns sendReq's
     * boolean result.
     */
    private boolean shareMusic(Context context, int type, WXMediaMessage msg) {
        // 通过WXAPIFactory获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WE_CHAT_APP_ID);
        api.registerApp(Constants.WE_CHAT_APP_ID); // 将应用的AppId注册到微信
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "music" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type;
        return api.sendReq(req);
    }


    /**
     * 判断 微信 是否可用
     *
     * @param context 上下文
     * @return true：已安装微信客户端
     */
    public boolean isInstalled(Context context) {
        // Flags 0 request only basic package info. The loop returns true on the first exact match
        // of the WeChat package name, and false for a null or unmatched list.
        List<PackageInfo> packageInfos = context.getPackageManager()
                .getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageName = packageInfos.get(i).packageName;
                if (packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Shares web pages and WeChat mini-programs with the same pattern as ShareVideoUtil. The WeChat
 * methods build a ShareVideoBean and fetch the cover on a ThreadUtils pool thread. They then call
 * ShareWeChat on the main thread and return a Disposable for the pending work. The Weibo and QQ
 * methods run synchronously on the caller's thread, pass URLs rather than a bitmap, and return
 * nothing. The QQ methods call ShareQQ.shareVideo, the same entry point the video QQ shares use.
 */
package com.elrorio.library.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elrorio.library.share.wrapper.ShareQQ;
import com.elrorio.library.share.wrapper.ShareWeChat;
import com.elrorio.library.share.wrapper.ShareWeibo;
import com.elrorio.library.utils.thread.ThreadUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class ShareWebUtil {

    /**
     * Returns after subscribing. The cover download and the shareWeb call happen later, unless the
     * Disposable is disposed first.
     */
    public Disposable shareWebToWeChat(Context context,String cover,String shareUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,title,des);
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // getBitmap never throws, so an unreachable cover gives a null bitmap and
                        // shareWeb still runs. A null context would throw here instead.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    // Runs on the main thread because of observeOn, after the pool thread has set
                    // the bitmap.
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // Scene WE_CHAT here and FRIENDS_GROUP in shareWebToFriendsGroup. An empty description is
                        // replaced by the title.
                        shareWeChat.shareWeb(shareVideoBean.getContext(),ShareWeChat.Type.WE_CHAT,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    // Receives only exceptions from the chain and prints them; no share is made.
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * @Description: 分享小程序（必须传小程序的原始id和具体页面路径）
     */
    public Disposable shareMinAppToWeChat(Context context,String cover,String title,String des,String minId,String appPath){
        // The 0 only picks the mini-program constructor; shareUrl is left null.
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,title,des,minId,appPath,0);
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // des is passed unchanged, without the title fallback, and no scene is
                        // given.
                        shareWeChat.shareMinApp(shareVideoBean.getContext(),shareVideoBean.getMinAppId(),shareVideoBean.getAppPath(),shareVideoBean.getBitmap(),shareVideoBean.getTitle(),shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Same pipeline as shareWebToWeChat, with its own download and Disposable.
     */
    public Disposable shareWebToFriendsGroup(Context context,String cover,String shareUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,title,des);
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // Identical to shareWebToWeChat apart from scene FRIENDS_GROUP.
                        shareWeChat.shareWeb(shareVideoBean.getContext(),ShareWeChat.Type.FRIENDS_GROUP,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }


    /**
     * Takes no cover, so nothing is downloaded and nothing is returned. init runs on a new
     * ShareWeibo before shareH5.
     */
    public void shareWebToWeiBo(Context context,String url,String title,String des){
        ShareWeibo shareWeibo = new ShareWeibo();
        shareWeibo.init(context);
        // shareH5 takes title, des, url in that order, unlike this method's url-first parameters.
        // des is passed without the title fallback.
        shareWeibo.shareH5(context,title,des,url);
    }

    /**
     * Calls ShareQQ.shareVideo with QQ_MESSAGE, just as ShareVideoUtil.shareVideoToQQ does,
     * passing the cover URL rather than a bitmap.
     */
    public void shareWebToQQ(Context context,String cover,String shareUrl,String title,String des){
        ShareQQ shareQQ = new ShareQQ();
        // Example: des null with title "News" sends "News" as the description.
        shareQQ.shareVideo(context,ShareQQ.Type.QQ_MESSAGE, cover, shareUrl,title, TextUtils.isEmpty(des)?title:des);
    }

    /**
     * Runs on the calling thread; ShareQQ receives the cover URL directly.
     */
    public void shareWebToQzone(Context context,String cover,String shareUrl,String title,String des){
        ShareQQ shareQQ = new ShareQQ();
        // Uses QZONE instead of QQ_MESSAGE. des is passed as given, even when empty.
        shareQQ.shareVideo(context,ShareQQ.Type.QZONE, cover, shareUrl, title, des);
    }

    /**
     * Same as ShareVideoUtil.getBitmap: any exception while opening or reading the URL gives null,
     * and undecodable data gives null from decodeStream.
     */
    private Bitmap getBitmap(Context context, String path) throws ExecutionException, InterruptedException {
        try {
            URL url = new URL(path);
            try (InputStream is = (InputStream) url.getContent()) {
                // try-with-resources closes the stream once decoding returns or throws.
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            // Returning null here keeps download failures from reaching the Rx error consumer.
            return null;
        }
    }
}

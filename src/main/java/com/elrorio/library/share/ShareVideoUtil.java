/*
 * Shares videos, audio and WeChat mini-programs. Each WeChat and Weibo method packs its arguments
 * into a ShareVideoBean and downloads the cover on a ThreadUtils pool thread. It then hands the
 * bitmap and text to a new ShareWeChat or ShareWeibo on the Android main thread. The returned
 * Disposable cancels the share if it is disposed before that step. getBitmap turns every download
 * failure into a null bitmap, so only other exceptions reach the error consumer, which prints them
 * and skips the share. The QQ methods do no download: they pass the cover URL to ShareQQ on the
 * caller's thread and return nothing.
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

public class ShareVideoUtil {

    /**
     * Returns once subscribed. The share itself happens later on the main thread, after the cover
     * download finishes.
     */
    public Disposable shareVideoToWeChat(Context context,String cover,String shareUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,title,des);
        // just emits the bean built above on the caller's thread. Nothing runs until subscribe,
        // which happens before this method returns.
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // A null context throws here and goes to the error consumer. A bad or
                        // unreachable cover only gives a null bitmap.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    // observeOn moves this consumer to the main thread, so ShareWeChat is called
                    // there and the bean's bitmap is already set.
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // Scene WE_CHAT is the only difference from shareVideoToFriendsGroup, which
                        // passes FRIENDS_GROUP. An empty description is replaced by the title.
                        shareWeChat.shareVideo(shareVideoBean.getContext(),ShareWeChat.Type.WE_CHAT,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    // Only exceptions thrown in the chain arrive here. They are printed, and no
                    // share call is made.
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
        // The trailing 0 only selects the mini-program constructor; shareUrl stays null.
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
                        // Unlike the video and audio shares, no scene is passed and an empty des
                        // is not replaced by the title.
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
     * Same download-then-share pipeline as shareVideoToWeChat, with its own Disposable.
     */
    public Disposable shareVideoToFriendsGroup(Context context,String cover,String shareUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,title,des);
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // Each call fetches the cover again through getBitmap; this class keeps no
                        // bitmap between shares.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // Same as shareVideoToWeChat except for scene FRIENDS_GROUP.
                        shareWeChat.shareVideo(shareVideoBean.getContext(),ShareWeChat.Type.FRIENDS_GROUP,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Uses the six-String constructor, which stores audioUrl next to shareUrl.
     */
    public Disposable shareAudioToWeChat(Context context,String cover,String shareUrl,String audioUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,audioUrl,title,des);
        return Observable.just(shareVideoBean)
                .subscribeOn(Schedulers.from(ThreadUtils.getsNormalThreadPool()))
                .map(new Function<ShareVideoBean, ShareVideoBean>() {
                    @Override
                    public ShareVideoBean apply(ShareVideoBean shareVideoBean) throws ExecutionException, InterruptedException {
                        // Same cover download as the video methods. A failure leaves the bitmap
                        // null, and the audio share still runs.
                        shareVideoBean.setBitmap(getBitmap(shareVideoBean.getContext().getApplicationContext(),shareVideoBean.getCover()));
                        return shareVideoBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ShareVideoBean>() {
                    @Override
                    public void accept(ShareVideoBean shareVideoBean) {
                        ShareWeChat shareWeChat = new ShareWeChat();
                        // Audio shares pass both the page URL and the audio URL. Scene WE_CHAT here, FRIENDS_GROUP
                        // in shareAudioToFriendsGroup.
                        shareWeChat.shareAudio(shareVideoBean.getContext(),ShareWeChat.Type.WE_CHAT,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getAudioUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    public Disposable shareAudioToFriendsGroup(Context context,String cover,String shareUrl,String audioUrl,String title,String des){
        ShareVideoBean shareVideoBean = new ShareVideoBean(context,cover,shareUrl,audioUrl,title,des);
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
                        // Same as shareAudioToWeChat with scene FRIENDS_GROUP. For example, des ""
                        // and title "Song" send "Song" as the description.
                        shareWeChat.shareAudio(shareVideoBean.getContext(),ShareWeChat.Type.FRIENDS_GROUP,shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getAudioUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * The only Weibo method in this class, and it still returns a Disposable for the pending
     * download.
     */
    public Disposable shareVideoToWeiBo(Context context,String cover,String shareUrl,String title,String des){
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
                        ShareWeibo shareWeibo = new ShareWeibo();
                        // A new ShareWeibo is created for each share, and init is called with the
                        // caller's context before shareVideo, on the main thread.
                        shareWeibo.init(shareVideoBean.getContext());
                        // ShareWeibo.shareVideo takes no scene argument. The empty-description
                        // fallback matches the WeChat shares.
                        shareWeibo.shareVideo(shareVideoBean.getContext(),shareVideoBean.getBitmap(),shareVideoBean.getShareUrl(),shareVideoBean.getTitle(),TextUtils.isEmpty(shareVideoBean.getDes())?shareVideoBean.getTitle():shareVideoBean.getDes());
                    }
                },new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Runs synchronously on the caller's thread and returns nothing to dispose. ShareQQ gets the
     * cover URL itself rather than a downloaded bitmap.
     */
    public void shareVideoToQQ(Context context,String cover,String shareUrl,String title,String des){
        ShareQQ shareQQ = new ShareQQ();
        // TextUtils.isEmpty is true for both null and "", so des null with title "Clip" sends
        // "Clip" as the description.
        shareQQ.shareVideo(context,ShareQQ.Type.QQ_MESSAGE, cover, shareUrl, title, TextUtils.isEmpty(des)?title:des);
    }

    /**
     * Like shareVideoToQQ, this runs on the calling thread without any download.
     */
    public void shareVideoToQzone(Context context,String cover,String shareUrl,String title,String des){
        ShareQQ shareQQ = new ShareQQ();
        // Uses QZONE instead of QQ_MESSAGE. des is passed as given, with no fallback to the title.
        shareQQ.shareVideo(context,ShareQQ.Type.QZONE, cover, shareUrl, title, des);
    }

    /**
     * Opens path with URL.getContent and decodes the stream into a Bitmap. Every exception is
     * caught and gives null, whether it comes from a null or malformed path, a network error or
     * content that is not an InputStream. decodeStream itself returns null for data it cannot
     * decode.
     */
    private Bitmap getBitmap(Context context, String path) throws ExecutionException, InterruptedException {
        try {
            URL url = new URL(path);
            // try-with-resources closes the stream after decoding, including when decoding throws.
            try (InputStream is = (InputStream) url.getContent()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Exception e) {
            // Swallowing the failure here lets a share go ahead without a cover instead of ending
            // in the error consumer.
            return null;
        }

    }

}

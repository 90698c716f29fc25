/*
 * Shows a floating progress panel that turns each UploadVideoBean received over EventBus into a
 * published post or ticket. startDo runs its work on an RxJava io thread: it builds the publish
 * request, and when the bean has a local video it fetches upload auth, uploads the video with the
 * VOD client while polling two flag arrays, then uploads a thumbnail cover and attaches the result
 * as images. When the publish call finishes, or the run fails, the publishing flag is cleared and
 * the next queued bean starts, or else the panel hides. Beans that arrive while a run is active
 * wait in uploadList, and the stop button's dialog can abandon the run.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.bumptech.glide.Glide;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.base.http.UploadFileRequest;
import com.elrorio.deyun.bean.GetFileAuthBean;
import com.elrorio.deyun.bean.event.IndexSelectBean;
import com.elrorio.deyun.bean.event.UploadVideoBean;
import com.elrorio.deyun.request.GetFileAuthRequest;
import com.elrorio.deyun.request.PublishPostRequest;
import com.elrorio.deyun.request.PublishRequest;
import com.elrorio.deyun.request.PublishTicketRequest;
import com.elrorio.deyun.view.dialog.Text;
import com.elrorio.deyun.view.dialog.UIAlert;
import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.gson.GsonUtil;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.FormFile;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.http.RequestResponse;
import com.elrorio.library.utils.UIToast;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FloatUploadView extends ConstraintLayout {
    private final static String TAG = "FloatUploadView";
    private ImageView avatarIv;
    private TextView msgTv;
    ProgressBar progressBar;
    private TextView restartBtn;
    private ImageView stopBtn;
    /**
     * Subscription of the current run, replaced by each startDo, disposed by onFinish and by the
     * stop dialog, and checked by onErrorResumeNext to tell a cancel from a failure.
     */
    protected Disposable uploadDisposable;
    /**
     * Holds the cover upload results for the current run; it is cleared at the start of each map
     * step so a later run does not send an earlier cover.
     */
    private List<UploadBean> imageList = new ArrayList<>();
    VODUploadClient uploader;
    /**
     * True from startDo until the run finishes, fails or is abandoned; startUp queues beans while
     * it is set.
     */
    private boolean publishing;
    /**
     * Beans waiting for the current run; they are taken from the end, so the most recently queued
     * bean goes next.
     */
    ArrayList<UploadVideoBean> uploadList=new ArrayList<UploadVideoBean>();

    public FloatUploadView(Context context) {
        this(context, null);
    }

    public FloatUploadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatUploadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the panel layout into this ConstraintLayout; the findViewById calls below
        // depend on it having run.
        LayoutInflater.from(context).inflate(R.layout.widget_group_news_progress, this);

        avatarIv = findViewById(R.id.iv_avatar);
        msgTv = findViewById(R.id.tv_msg);
        progressBar = findViewById(R.id.bar_progress);
        restartBtn = findViewById(R.id.btn_restart);
        stopBtn = findViewById(R.id.btn_stop);
        // Cancel only hides the panel and does not stop the uploader or dispose the run, so a
        // publish in progress still completes, and its onFinish shows the panel again if a bean is
        // queued.
        findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
            hide();
        });
        // StopClick's confirm action reads the view's uploader and uploadDisposable fields as they
        // are at click time.
        stopBtn.setOnClickListener(new StopClick(uploadDisposable));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Beans are only received while the view is attached; this registration is paired with the
        // unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. A bean that arrives while a publish is running is queued.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void startUp(UploadVideoBean bean) {


        if (publishing){
            uploadList.add(bean);
        }else{
            startDo(bean);
        }
    }
    /**
     * Sets visibility before any work moves to the io scheduler, so it is called on the main
     * thread, and because it overwrites uploadDisposable, every caller first makes sure publishing
     * is false.
     */
    final void startDo(UploadVideoBean bean){
        setVisibility(VISIBLE);
        publishing = true;
        uploadDisposable = Observable.just(bean)
                .subscribeOn(Schedulers.io())
                .map(uploadData -> {
                    PublishRequest request;
                    // isPost picks a post request; any other bean becomes a ticket request that
                    // also carries getTypeId.
                    if (bean.isPost()) {
                        request = new PublishPostRequest(uploadData.getContent(),
                                "",
                                "",
                                uploadData.getCity(),
                                uploadData.getSync_weibo());
                    } else {
                        request = new PublishTicketRequest(uploadData.getCity(),
                                uploadData.getContent(),
                                "",
                                "",
                                uploadData.getTypeId(),
                                uploadData.getSync_weibo());
                    }
                    imageList.clear();

                    // Without a local video path the whole upload block is skipped, and the
                    // request is published with only its text fields.
                    if (!TextUtils.isEmpty(uploadData.getLocalVideoPath())) {
                        File file = new File(uploadData.getLocalVideoPath());
                        // getImagePath writes the thumbnail to a cache file now, so the file
                        // exists when the cover is uploaded after the video; when no thumbnail can
                        // be made it returns an empty path.
                        File coverFile = new File(getImagePath(uploadData.getLocalVideoPath()));

                        // Glide and the ImageView are used on the main thread, so the preview is
                        // posted to the view; the thumbnail is decoded a second time for it.
                        avatarIv.post(() -> Glide.with(avatarIv).load(getImageBitmap(uploadData.getLocalVideoPath()))
                                .into(avatarIv));
                        // A blocking call on the io thread; the returned bean supplies the upload
                        // auth and address for the VOD client and the video id set on the request
                        // later.
                        GetFileAuthBean authBean = new GetFileAuthRequest(file.getName(), file.getName()).executeSync().getBean();
                        Log.e("TAG", "startDo: " + (authBean != null ? authBean.getVideoId() : null));
                        if (authBean == null) {
                            throw new IOException("file auth failed");
                        }

                        // A non-null uploader marks an upload in progress.
                        uploader = new VODUploadClientImpl(getContext().getApplicationContext());
                        VodInfo vodInfo = new VodInfo();
                        vodInfo.setTitle("标题" + file.getName());
                        vodInfo.setDesc("描述." + file.getName());
                        vodInfo.setCateId(19);
                        uploader.addFile(file.getAbsolutePath(), vodInfo);
                        // Single-element arrays let the anonymous callback set flags that this
                        // lambda can read; the callback writes them and the loop below polls them.
                        boolean[] isUploadEnd = new boolean[1];
                        isUploadEnd[0] = false;
                        boolean[] isUploadFailed = new boolean[1];
                        uploader.init(new VODUploadCallback() {
                            //上传成功
                            @Override
                            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                                Log.e(TAG, "onsucceed ------------------" + uploadFileInfo.getFilePath());
                                isUploadEnd[0] = true;
                            }

                            //上传失败
                            @Override
                            public void onUploadFailed(UploadFileInfo uploadFileInfo, String s, String s1) {
                                Log.e(TAG, "onfailed ------------------ " + uploadFileInfo.getFilePath() + " " + s + " " + s1);
                                // Failure also ends the wait, and the run then fails instead of
                                // publishing.
                                isUploadFailed[0] = true;
                                isUploadEnd[0] = true;
                            }

                            //上传进度回调
                            @Override
                            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                                Log.e(TAG, "onProgress ------------------ " + uploadFileInfo.getFilePath() + " " + uploadedSize + " " + totalSize);
                                // 上传进度回调。uploadedSize:已上传大小，totalSize：文件总大小，单位都是Byte
                                int percent = (int) ((double) uploadedSize / (double) totalSize * 100.0);
                                // Values of 98 and up are never shown, so the bar stops short of
                                // full.
                                if (percent < 98) {
                                    // percent is effectively final, so the posted lambda can
                                    // capture it and set the bar on the main thread.
                                    progressBar.post(() -> {
                                        progressBar.setProgress(percent);
                                    });
                                }
                                Log.e(TAG, "onUploadProgress: " + percent);
                            }

                            //上传凭证过期
                            @Override
                            public void onUploadTokenExpired() {
                                Log.e(TAG, "onExpired ------------- ");
                            }

                            //开启上传失败的重试
                            @Override
                            public void onUploadRetry(String errorCode, String errorMessage) {
                                Log.e(TAG, "onUploadRetry ------------- ");
                            }

                            //上传失败后的重试再次开启
                            @Override
                            public void onUploadRetryResume() {
                                Log.e(TAG, "onUploadRetryResume ------------- ");
                            }

                            //上传开始回调
                            @Override
                            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                                Log.e(TAG, "onUploadStarted ------------- ");

                                // The upload auth and address from the earlier request are set on
                                // each file as it starts; authBean is captured from the enclosing
                                // lambda.
                                uploader.setUploadAuthAndAddress(uploadFileInfo, authBean.getUploadAuth(), authBean.getUploadAddress());
                            }
                        });

                        uploader.start();

                        // wait on this io thread until the upload callback reports an end
                        while (!isUploadEnd[0]) {
                            // Polls every 50 ms. The loop ends only when the succeed or failed
                            // callback sets the end flag, so an upload that reports neither keeps
                            // this io thread waiting until the run is disposed.
                            Thread.sleep(50);
                        }

                        if (isUploadFailed[0]) {
                            throw new IOException("video upload failed");
                        }

                        // The video id comes from the auth response.
                        request.setVideoId(authBean.getVideoId());

                        // The cover goes up as form field imgFile; if the response is not a
                        // success, the request is still published, without images.
                        FormFile uploadFile = new FormFile(coverFile.getName(), coverFile, "imgFile");
                        RequestResponse<UploadBean> coverResponse = new UploadFileRequest("/common/file/image_upload", uploadFile).doRequestSync();
                        if (coverResponse.isSuccess()) {
                            imageList.add(coverResponse.getBean());

                            // imageList holds only this one cover here, serialised to JSON as the
                            // request's images.
                            request.setImages(GsonUtil.createGson().toJson(imageList));
                        }

                    }
                    return request;
                })
                // 放弃 disposes the run mid-upload; what that interrupts ends it quietly.
                .onErrorResumeNext(e -> uploadDisposable != null && uploadDisposable.isDisposed()
                        ? Observable.<PublishRequest>empty() : Observable.error(e))
                .subscribe(publishRequest -> publishRequest.execute(
                        new RequestCallback<BaseApiBean>() {

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Ends the finished run's subscription before startDo may replace
                                // uploadDisposable with the next run's.
                                uploadDisposable.dispose();
                                // Clearing uploader and publishing lets startUp begin new beans
                                // directly instead of queuing them.
                                uploader = null;
                                publishing = false;
                                // Takes the last queued bean: with A and then B queued, B runs
                                // first and A runs after B finishes.
                                if(uploadList.size()>0){
                                    startDo(uploadList.get(uploadList.size()-1));
                                    uploadList.remove(uploadList.size()-1);
                                }else {
                                    hide();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, BaseApiBean result) {
                                super.onSuccess(statusCode, result);
                                //刷新列表
                                EventBus.getDefault().post(new IndexSelectBean(IndexActivity.TAB_MAIN,0));
                                UIToast.show(getContext(),"发布成功");
                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                UIToast.show(getContext(),msg);
                            }
                        }), throwable -> {
                            // Reached when the map step fails, for example on missing auth or a
                            // failed video upload, but not on a cancel, which onErrorResumeNext
                            // turns into an empty run. The failure arrives off the main thread, so
                            // the reset and the next start are posted to the view.
                            throwable.printStackTrace();
                            post(() -> {
                                uploader = null;
                                publishing = false;
                                UIToast.show(getContext(), "发布失败");
                                if (uploadList.size() > 0) {
                                    // remove returns the bean it takes off, so this starts the
                                    // same last-queued bean that onFinish would.
                                    startDo(uploadList.remove(uploadList.size() - 1));
                                } else {
                                    hide();
                                }
                            });
                        });
    }

    /**
     * Writes to the same cache file temp.png each time, deleting any old copy first, so each call
     * replaces the previous cover. It returns the absolute path, or an empty string when no
     * thumbnail can be made or writing fails.
     */
    public String getImagePath(String path) {
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return "";
        }
        File coverFile = new File(getContext().getCacheDir(), "temp.png");
        if (coverFile.exists()) {
            coverFile.delete();
        }
        try (FileOutputStream out = new FileOutputStream(coverFile)) {
            // PNG is lossless, so the quality value of 100 has no effect; try-with-resources
            // closes the stream after the flush.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();

            return coverFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Decodes a MINI_KIND thumbnail on every call with no caching, and returns null when no
     * thumbnail can be made.
     */
    public Bitmap getImageBitmap(String path) {
        return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
    }

    /**
     * Resets the bar to 1 and hides the action layout before the panel goes GONE, so the next
     * startDo shows it from a low value.
     */
    final void hide() {
        progressBar.setProgress(1);
        findViewById(R.id.layout_action).setVisibility(View.INVISIBLE);
        setVisibility(GONE);
    }

    private static class RestartClick implements View.OnClickListener {
        private UploadBean uploadBean;


        private RestartClick(UploadBean uploadBean) {
            this.uploadBean = uploadBean;
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Asks for confirmation before abandoning the upload; choosing cancel leaves the run
     * untouched.
     */
    private class StopClick implements View.OnClickListener {
        private Disposable disposable;


        StopClick(Disposable disposable) {
            this.disposable = disposable;
        }

        @Override
        public void onClick(View view) {
            UIAlert.Builder builder = new UIAlert.Builder(getContext());
            builder.setMsg(new Text("要放弃上传动态吗？"));
            builder.setCancel(new Text("取消"));
            builder.setOk(new Text("放弃"), (d, w) -> {

                // Clearing uploader and publishing means the next event starts a new upload
                // instead of being queued.
                publishing = false;
                if (uploader!=null) {
                    uploader.stop();
                    uploader = null;
                }
                // Disposing the io subscription interrupts the waiting loop, and onErrorResumeNext
                // then sees the disposed state and ends the run without the failure toast.
                if (uploadDisposable != null) {
                    uploadDisposable.dispose();
                }
                hide();
                d.dismiss();
            });
            builder.create().show();
        }
    }
}

/*
 * Collects a text post on the shared publish screen and sends it by one of three paths chosen in
 * publish: text only, pictures uploaded one by one on an IO thread and then sent as a JSON list of
 * upload results, or a video event handed off through EventBus before the screen closes. The
 * picture path and publishGo share uploadBeanList and the loading dialog. Uploads fill the list,
 * stream completion triggers publishGo, and the request's finish callback closes the dialog.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elrorio.deyun.R;
import com.elrorio.deyun.base.http.UploadFileRequest;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.deyun.bean.event.IndexSelectBean;
import com.elrorio.deyun.bean.event.UploadVideoBean;
import com.elrorio.deyun.request.PublishPostRequest;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.library.bean.UploadBean;
import com.elrorio.library.gson.GsonUtil;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.FormFile;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.http.RequestResponse;
import com.elrorio.library.utils.UIToast;
import com.zhihu.matisse.internal.utils.PathUtils;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishPostActivity extends PublishActivity {

    /**
     * Successful image upload results for the current attempt; cleared at the start of each
     * picture publish so a retry does not resend earlier results.
     */
    private List<UploadBean> uploadBeanList = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishPostActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mHeaderView.setText(String.format("%s", "发帖"));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_post;
    }

    /**
     * 发表
     */
    @Override
    protected void publish() {
        // Content is the only required field here, and whitespace-only text counts as empty.
        if (TextUtils.isEmpty(mContentView.getText().toString().trim())) {
            UIToast.show(context, "请填写内容");
            return;
        }
        // Only the first picture is checked: if its URL is empty the post goes out as text only,
        // with a single space as the media value.
        if (mPicList == null
                || mPicList.size() <= 0
                || TextUtils.isEmpty(mPicList.get(0).getUrl())) {
            publishGo(" ");
            return;
        }

        if (isVideo) {
            PublishWithVideo();
        } else {
            PublishWithPic();
        }
    }

    /**
     * The url argument is either that single space or the JSON array of uploaded images. When the
     * location button still shows its placeholder text an empty location is sent, and the share
     * toggle maps to 1 or 0.
     */
    private void publishGo(String url) {
        PublishPostRequest request = new PublishPostRequest(
                mContentView.getText().toString(),
                " ",
                url,
                mLocationBtn.getText().toString().equals("您的位置？") ? "" : mLocationBtn.getText().toString(),
                mShareBtn.isSelected() ? 1 : 0);
        request.execute(new RequestCallback<BaseApiBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                closeDialog();
            }

            @Override
            public void onSuccess(int code, BaseApiBean bean) {
                super.onSuccess(code, bean);
                // On success an index-selection event for the main tab with 0 is posted before the
                // screen closes; the ticket screen sends 1 instead.
                EventBus.getDefault().post(new IndexSelectBean(IndexActivity.TAB_MAIN, 0));
                UIToast.show(context, "发布成功");
                finish();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                UIToast.show(context, errorMsg);
            }
        });
    }

    private void PublishWithPic() {
        // A dialog that is still showing is reused rather than stacked; closeDialog nulls the
        // field so the next attempt creates a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }
        uploadBeanList.clear();
        // Each picture is uploaded synchronously in turn on an IO thread. A failed or empty upload
        // maps to a blank UploadBean, which the consumer drops, so the post goes out with whatever
        // images succeeded: three pictures with one failed upload send a two-item list.
        disposables.add(Observable.fromIterable(mPicList)
                .subscribeOn(Schedulers.io())
                .map(new Function<PictureBean, UploadBean>() {
                    @Override
                    public UploadBean apply(PictureBean picture) {
                        if (TextUtils.isEmpty(picture.getUrl())) {
                            return new UploadBean();
                        }
                        File file = new File(PathUtils.getPath(context, Uri.parse(picture.getUrl())));
                        RequestResponse<UploadBean> response = new UploadFileRequest(
                                "/common/file/image_upload",
                                new FormFile(file.getName(), file, "imgFile")).doRequestSync();
                        if (response.isSuccess()) {
                            return response.getBean();
                        } else {
                            return new UploadBean();
                        }
                    }
                })
                .doOnComplete(() -> publishGo(GsonUtil.createGson().toJson(uploadBeanList)))
                .subscribe(
                        new Consumer<UploadBean>() {
                            @Override
                            public void accept(UploadBean bean) {
                                if (!TextUtils.isEmpty(bean.getUrl())) {
                                    uploadBeanList.add(bean);
                                }
                            }
                        },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                // Nothing is sent; the dialog closes and the screen stays for another try.
                                runOnUiThread(() -> {
                                    closeDialog();
                                    UIToast.show(context, "发布失败");
                                });
                            }
                        }));
    }

    /**
     * The video is not uploaded here: the event carries the cover URI, text, location and share
     * flag with true as its first value, and the screen finishes at once.
     */
    private void PublishWithVideo() {
        UploadVideoBean bean = new UploadVideoBean(
                true,
                videoCoverUri,
                mContentView.getText().toString(),
                mLocationBtn.getText().toString().equals("您的位置？") ? "" : mLocationBtn.getText().toString(),
                mShareBtn.isSelected() ? 1 : 0);
        EventBus.getDefault().post(bean);
        finish();
    }

    private void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

}

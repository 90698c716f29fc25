/*
 * Publishes a ticket listing, either a request or a sale, with a required city and content,
 * following the same three paths as the post screen: text only, images uploaded on an IO thread
 * then sent as a JSON list, or a video event handed off through EventBus. The two type buttons
 * form a pair kept in step by selectView, and the request button's state decides the type value, 1
 * or 2, sent with the listing. Unlike the post screen, publish opens the loading dialog before
 * choosing a path, so PublishWithPic relies on it already existing.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.base.http.UploadFileRequest;
import com.elrorio.deyun.bean.PictureBean;
import com.elrorio.deyun.bean.event.IndexSelectBean;
import com.elrorio.deyun.bean.event.UploadVideoBean;
import com.elrorio.deyun.request.PublishTicketRequest;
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

public class PublishTicketActivity extends PublishActivity {

    /**
     * Type toggles; selectView sets one selected and the other not.
     */
    private TextView mRequestBillBtn, mSellBillBtn;
    private List<UploadBean> uploadBeanList = new ArrayList<>();


    public static void startActivity(Context context) {
        Intent intent = new Intent(context, PublishTicketActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the screen prefilled: type 0 selects request and any other value selects sell, city
     * fills the title field and content fills the body, with empty strings ignored.
     */
    public static void startActivity(Context context, int type, String city, String content) {
        Intent intent = new Intent(context, PublishTicketActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("city", city);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mRequestBillBtn = (TextView) findViewById(R.id.request_bill_btn);
        mSellBillBtn = (TextView) findViewById(R.id.sell_bill_btn);
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mRequestBillBtn.setOnClickListener(this);
        mSellBillBtn.setOnClickListener(this);

        // Request is the current button unless a non-zero type asks for sell.
        selectView(mRequestBillBtn, mSellBillBtn);

        if (getIntent().getIntExtra("type", 0) == 0) {
            mRequestBillBtn.setSelected(true);
            mSellBillBtn.setSelected(false);
        } else {
            selectView(mSellBillBtn, mRequestBillBtn);
        }

        // The city extra goes into the title field, which publish later requires as the city.
        String city = getIntent().getStringExtra("city");
        if (!TextUtils.isEmpty(city)) {
            mTitleView.setText(city);
        }

        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            mContentView.setText(content);
        }

        mHeaderView.setText(String.format("%s", "小吊票"));
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own clicks first; here each type button makes itself current
        // and clears the other.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.request_bill_btn:
                selectView((TextView) v, mSellBillBtn);
                break;

            case R.id.sell_bill_btn:
                selectView((TextView) v, mRequestBillBtn);
                break;
        }
    }

    /**
     * 发表
     */
    @Override
    protected void publish() {
        // City is checked before content, so with both empty only the city prompt shows.
        if (TextUtils.isEmpty(mTitleView.getText().toString().trim())) {
            UIToast.show(context, "请填写城市");
            return;
        }
        if (TextUtils.isEmpty(mContentView.getText().toString().trim())) {
            UIToast.show(context, "请填写内容");
            return;
        }

        // The dialog opens here for every path, including text-only and video.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.show();
        }

        // As on the post screen, only the first picture decides whether the listing goes out as
        // text only with a single-space media value.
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
     * Selection state and text color change together: the current view gets the more opaque of the
     * two black tints (alpha de against 61).
     */
    private void selectView(TextView currentView, TextView unselectedView) {
        currentView.setSelected(true);
        currentView.setTextColor(Color.parseColor("#de000000"));

        unselectedView.setSelected(false);
        unselectedView.setTextColor(Color.parseColor("#61000000"));

    }

    /**
     * Sends city, content, a single-space field, media url, type 1 for request or 2 for sell, and
     * share flag 1 or 0.
     */
    private void publishGo(String url) {
        PublishTicketRequest request = new PublishTicketRequest(
                mTitleView.getText().toString(),
                mContentView.getText().toString(),
                " ",
                url,
                mRequestBillBtn.isSelected() ? 1 : 2,
                mShareBtn.isSelected() ? 1 : 0
        );
        request.execute(new RequestCallback<BaseApiBean>() {

            @Override
            public void onFinish() {
                super.onFinish();
                closeDialog();
            }

            @Override
            public void onSuccess(int code, BaseApiBean bean) {
                super.onSuccess(code, bean);
                // Success posts an index-selection event for the main tab with 1, where the post
                // screen sends 0.
                EventBus.getDefault().post(new IndexSelectBean(IndexActivity.TAB_MAIN, 1));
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

    /**
     * Same upload pipeline as the post screen, without opening a dialog because publish already
     * did; failed uploads are dropped and the listing is sent once the stream completes.
     */
    private void PublishWithPic() {
        uploadBeanList.clear();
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
     * Unlike the post version, this event carries false as its first value and adds the type, 1
     * for request or 2 for sell; the city is not part of it.
     */
    private void PublishWithVideo() {
        UploadVideoBean bean = new UploadVideoBean(
                false,
                videoCoverUri,
                mContentView.getText().toString(),
                mLocationBtn.getText().toString().equals("您的位置？") ? "" : mLocationBtn.getText().toString(),
                mShareBtn.isSelected() ? 1 : 0,
                mRequestBillBtn.isSelected() ? 1 : 2);
        EventBus.getDefault().post(bean);
        finish();
    }

    /**
     * Nulling the field lets the next publish create and show a fresh dialog.
     */
    private void closeDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_publish_ticket;
    }
}

/*
 * Bottom sheet that shares or saves one remote image. setShareData starts two fetches of the same
 * URL. An HTTP download writes the bytes to a cache file and decodes them, while a worker thread
 * decodes the URL stream directly. Either fetch fills bitmap, and the download also fills path.
 * Share buttons hand bitmap and/or the cached file path to the WeChat, Weibo and QQ wrappers. The
 * download button copies the cached file into the gallery, or first goes through a hint dialog or
 * an ad event. setContentView must be called with a layout holding all seven button ids, because
 * it is where their click listeners are bound.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrorio.deyun.R;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.preferences.PreferenceData;
import com.elrorio.deyun.request.DownServerAdRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.library.http.DownLoadCallback;
import com.elrorio.library.share.wrapper.ShareQQ;
import com.elrorio.library.share.wrapper.ShareWeChat;
import com.elrorio.library.share.wrapper.ShareWeibo;
import com.elrorio.library.utils.MD5;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class ShareImageDialog extends BottomSheetDialog implements View.OnClickListener{
    /**
     * Used only as a fallback when setShareData gets an empty URL; in that case no fetch starts,
     * so bitmap stays null and every button shows only the wait toast.
     */
    private String imageUrl = "http://img.example/20200707/34f/2f6/34f2f63692ffb23b93f8876c93ca5d91.png";
    /**
     * Volatile because it is written on the network callback and worker threads and read in
     * onClick on the main thread.
     */
    private volatile Bitmap bitmap;
    private Activity activity;

    private  int type;
    private String id;

    /**
     * Set only after the cache file is fully written, so a non-null value always names a complete
     * file.
     */
    private volatile String path;

    /**
     * Defaults to true: downloading is allowed unless setIncomeSwitch(false) is called.
     */
    private boolean incomeSwitch = true;
    /**
     * When true, the download button saves at once; when false, it goes through the hint dialog or
     * the ad event.
     */
    private boolean isDownload = false;
    private DownloadHintDialog downloadHintDialog;
    private Button btnCircle;
    private Button btnDown;
    private Button btnQq;
    private Button btnQqzone;
    private Button btnReport;
    private Button btnWebo;
    private Button btnWechat;

    public ShareImageDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        btnWechat = findViewById(R.id.btn_wechat);
        btnCircle = findViewById(R.id.btn_circle);
        btnWebo = findViewById(R.id.btn_webo);
        btnQq = findViewById(R.id.btn_qq);
        btnQqzone = findViewById(R.id.btn_qqzone);
        btnReport = findViewById(R.id.btn_report);
        btnDown = findViewById(R.id.btn_down);

        btnWechat.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        btnWebo.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnQqzone.setOnClickListener(this);
        btnReport.setOnClickListener(this);
        btnDown.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Until either fetch has decoded an image, every button, including report and download, is
        // blocked and the sheet stays open.
        if (bitmap == null) {
            UIToast.show(getContext(), "请稍后");
            return;
        }
        switch (v.getId()) {
            case R.id.btn_wechat:
                new ShareWeChat().sharePicture(getContext(), ShareWeChat.Type.WE_CHAT, bitmap, path);
                break;
            case R.id.btn_circle:
                new ShareWeChat().sharePicture(getContext(), ShareWeChat.Type.FRIENDS_GROUP, bitmap, path);
                break;
            case R.id.btn_webo:
                new ShareWeibo().shareImage(activity, path);
                break;
            case R.id.btn_qq:
                new ShareQQ().sharePicture(getContext(),ShareQQ.Type.QQ_MESSAGE,path);
                break;
            case R.id.btn_qqzone:
                new ShareQQ().sharePicture(getContext(),ShareQQ.Type.QZONE,path);
                break;
            case R.id.btn_report:
                UIToast.show(getContext(), "举报成功");
                break;
            case R.id.btn_down:
                // Checks run in order: a closed download switch wins over isDownload, and
                // isDownload skips both the hint and the ad event.
                if (!incomeSwitch) {
                    UIToast.show(getContext(), "作者未开放下载");
                    dismiss();
                    return;
                }
                if (isDownload) {
                    download();
                    dismiss();
                    return;
                }
                if (PreferenceData.isShowDownloadHint()) {
                    // The hint dialog is created once and reused on later clicks; the break still
                    // reaches dismiss below, so the sheet closes behind it.
                    if (downloadHintDialog == null) {
                        downloadHintDialog = new DownloadHintDialog(activity, DownloadShowAdEvent.TYPE_IMAGE);
                    }
                    downloadHintDialog.show();
                    break;
                }
                // Without the hint, an image-typed event is posted on the default EventBus for
                // subscribers to handle.
                EventBus.getDefault().post(new DownloadShowAdEvent(DownloadShowAdEvent.TYPE_IMAGE));
                break;
            default:
                break;
        }
        dismiss();

    }

    //下载操作
    public void download(){
        try {
            UIToast.show(getContext(),"已经保存到您的相册");
            if (!TextUtils.isEmpty(path)) {
                // Copies the cached file into the gallery; the title appends the current
                // millisecond count so repeated saves get distinct names.
                MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, "德运天团" + System.currentTimeMillis(), "德运天团-下载的图片");
            } else {
                UIToast.show(getContext(), "下载失败");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            UIToast.show(getContext(),"下载失败");
        }
    }

    public void setIncomeSwitch(boolean incomeSwitch) {
        this.incomeSwitch = incomeSwitch;
    }

    /**
     * 设置是否下载
     */
    public void setIsDownload(boolean isDownload){
        this.isDownload = isDownload;
    }

    /**
     * @param imageUrl 图片的路径
     */
    public void setShareData(String imageUrl, Activity activity) {
        // An empty URL keeps the current field value and starts neither fetch, but activity is
        // still stored.
        if (!TextUtils.isEmpty(imageUrl)) {
            this.imageUrl = imageUrl;
        }
        this.activity = activity;

        if (!TextUtils.isEmpty(imageUrl)) {
            new DownServerAdRequest(imageUrl).downLoad(new DownLoadCallback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    super.onFailure(call, e);
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    super.onResponse(call, response);
                    try {
                        // The cache name depends only on the URL's MD5, so sharing the same URL
                        // again overwrites the same file.
                        String file = getContext().getExternalCacheDir() + "/share" + MD5.encode(imageUrl) + ".jpg";
                        writeToLocal(file, response.body().bytes());
                        path = file;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try { //下载分享的图片
                // Second fetch on a high-priority worker; both fetches write bitmap, and whichever
                // write comes later stands.
                ThreadUtils.execute(ThreadType.High, new Runnable() {
                    @Override
                    public void run() {
                        bitmap = getBitmap(getContext(), imageUrl);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //设置举报数据
    public void setReportData(int type, String id) {
        this.type = type;
        this.id = id;
    }

    /**
     * Opens the URL with URL.getContent and casts the result to a stream; any exception, including
     * a failed cast, yields null, as does a stream BitmapFactory cannot decode.
     */
    private Bitmap getBitmap(Context context, String url) {
        try {
            try (InputStream in = (InputStream) new URL(url).getContent()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the bytes to the given path, then decodes the same bytes into bitmap; an IOException
     * from the write propagates before bitmap is touched.
     */
    private void writeToLocal(String path, byte[] bytes) throws IOException {
        FileOutputStream fos = new FileOutputStream(path);
        fos.write(bytes);
        fos.flush();
        fos.close();
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}

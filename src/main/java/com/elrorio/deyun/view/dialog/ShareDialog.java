/*
 * Bottom sheet that shares a page to social targets and offers report, delete, blacklist and
 * download actions. The caller must call setContentView with a layout first, because the buttons
 * are bound there and setOther and setDownLoad use them. Share buttons use the title, description,
 * image and link, where the defaults give way to non-empty values from setShareData, and then
 * record a forward through ReportRequest.postForward with the mapped shareType. Report or delete,
 * blacklist and download return before that record. Delete and download results are broadcast
 * through EventBus.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.elrorio.deyun.R;
import com.elrorio.deyun.event.DeleteFeedEvent;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.preferences.PreferenceData;
import com.elrorio.deyun.request.BlackAddRequest;
import com.elrorio.deyun.request.DeleteFeedRequest;
import com.elrorio.deyun.request.ReportRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.share.ShareWebUtil;
import com.elrorio.library.utils.UIToast;

import org.greenrobot.eventbus.EventBus;

public class ShareDialog extends BottomSheetDialog implements View.OnClickListener {

    private Button btnWechat;
    private Button btnCircle;
    private Button btnWebo;
    private Button btnQq;
    private Button btnQqzone;
    private Button btnDelete;
    private Button btnBlack;
    private Button btnDown;

    /**
     * Defaults that are kept whenever setShareData receives an empty value.
     */
    private String imageUrl = "http://img.example/20200707/34f/2f6/34f2f63692ffb23b93f8876c93ca5d91.png";
    private String shareUrl = "https://www.baidu.com";
    private String tilte = "欢迎来到德云天团";
    private String desc = "快加入德云天团和你的爱豆零距离接触";
    private OnDeleteListener listener;
    private Activity activity;
    private String id;
    private String uid;
    private String deleteId;
    /**
     * Holds the mapped code from setReportData, not the caller's value.
     */
    private int shareType;
    private int type;
    /**
     * -1 means no detail type; 1, or a post setOther did not mark as the user's own, turns the
     * report button into a local toast.
     */
    int typedetails=-1;
    /**
     * Created on the first download that needs a hint, then reused on later clicks.
     */
    private DownloadHintDialog downloadHintDialog;
    /**
     * True by default, so downloads are allowed unless the caller turns them off.
     */
    private boolean incomeSwitch = true;
    private int downloadType = DownloadShowAdEvent.TYPE_VIDEO;
    private boolean isDownload=false;
    private boolean isOwn = false;
    public ShareDialog(Context context) {
        super(context);
    }
    public void setType(int typedetails) {
        this.typedetails = typedetails;
    }

    /**
     * The buttons become usable only after this runs; the constructor does not call it.
     */
    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        btnWechat = findViewById(R.id.btn_wechat);
        btnCircle = findViewById(R.id.btn_circle);
        btnWebo = findViewById(R.id.btn_webo);
        btnQq = findViewById(R.id.btn_qq);
        btnQqzone = findViewById(R.id.btn_qqzone);
        btnDelete = findViewById(R.id.btn_report);
        btnBlack = findViewById(R.id.btn_black_add);
        btnDown = findViewById(R.id.btn_down);

        btnWechat.setOnClickListener(this);
        btnCircle.setOnClickListener(this);
        btnWebo.setOnClickListener(this);
        btnQq.setOnClickListener(this);
        btnQqzone.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        btnBlack.setOnClickListener(this);
        btnDown.setOnClickListener(this);

        findViewById(R.id.btn_cancel).setOnClickListener(view -> dismiss());
    }

    @Override
    public void onClick(View view) {
        // Handled before the switch and always returns, so this button never sends the forward
        // report below. The branch depends on typedetails and on whether setOther marked the post
        // as the user's own.
        if (view.getId() == R.id.btn_report) {
            // No request is made in this branch; only the user's own posts outside detail type 1
            // are deleted.
            if (typedetails==1 || !isOwn){
                UIToast.show(getContext(), "举报成功");
                dismiss();
            }else {
                deleteItem(deleteId);
            }
           return;
        }
        switch (view.getId()) {
            case R.id.btn_black_add:
                // uid is set only by the four-argument setReportData. On success a toast is shown
                // and the dialog stays open.
                if (TextUtils.isEmpty(uid)) {
                    UIToast.show(getContext(), "拉黑失败");
                    return;
                }

                new BlackAddRequest(uid).execute(new RequestCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                        UIToast.show(ShareDialog.this.getContext(), "拉黑成功");
                    }
                });
                return;

            case R.id.btn_circle:
                new ShareWebUtil().shareWebToFriendsGroup(getContext(), imageUrl, shareUrl, tilte, desc);
                break;

            // Every path of this case returns, so a download never sends the forward report. With
            // isDownload set, event code 4 is posted whatever downloadType is.
            case R.id.btn_down:
                if (!incomeSwitch) {
                    UIToast.show(getContext(), "作者未开放下载");
                    return;
                }

                if(isDownload){
                    EventBus.getDefault().post(new DownloadShowAdEvent(DownloadShowAdEvent.TYPE_DOWNLOADED));
                    dismiss();
                    return;
                }

                // The hint dialog keeps the activity and downloadType it was created with, so
                // later setDownLoad calls do not reach an already cached instance.
                if (PreferenceData.isShowDownloadHint()) {
                    if (downloadHintDialog == null) {
                        downloadHintDialog = new DownloadHintDialog(activity, downloadType);
                    }
                    downloadHintDialog.show();
                } else
                    EventBus.getDefault().post(new DownloadShowAdEvent(downloadType));

                dismiss();
                return;

            case R.id.btn_qq:
                new ShareWebUtil().shareWebToQQ(getContext(), imageUrl, shareUrl, tilte, desc);
                break;

            case R.id.btn_qqzone:
                new ShareWebUtil().shareWebToQzone(getContext(), imageUrl, shareUrl, tilte, desc);
                break;

            case R.id.btn_webo:
                // Weibo sharing uses the stored activity and no image URL, unlike the other
                // targets.
                new ShareWebUtil().shareWebToWeiBo(activity, shareUrl, tilte, desc);
                break;


            case R.id.btn_wechat:
                new ShareWebUtil().shareWebToWeChat(getContext(), imageUrl, shareUrl, tilte, desc);
                break;
            default:
                break;
        }
        // Reached after every switch branch that breaks, and after unknown ids.
        ReportRequest.postForward(id, shareType);

    }

    /**
     * On success it shows a toast, notifies the listener, posts a DeleteFeedEvent and dismisses.
     * The request uses the id passed in, which is deleteId, but the event carries the report id
     * field. No failure handling is added here.
     */
    private void deleteItem(String id) {
        new DeleteFeedRequest(id).execute(new RequestCallback() {
            @Override
            public void onSuccess(int code, Object data) {
                super.onSuccess(code, data);
                UIToast.show(ShareDialog.this.getContext(), "删除成功");
                if (null != listener) {
                    listener.onDelete();
                }
                EventBus.getDefault().post(new DeleteFeedEvent(ShareDialog.this.id));
                dismiss();
            }
        });
    }

    /**
     * Each text value replaces the current one only when non-empty; activity is always replaced,
     * even with null.
     */
    public void setShareData(String tilte, String desc, String imageUrl, String shareUrl, Activity activity) {
        if (!TextUtils.isEmpty(tilte))
            this.tilte = tilte;
        if (!TextUtils.isEmpty(desc))
            this.desc = desc;
        if (!TextUtils.isEmpty(imageUrl))
            this.imageUrl = imageUrl;
        if (!TextUtils.isEmpty(shareUrl))
            this.shareUrl = shareUrl;
        this.activity = activity;
    }

    /**
     * Reveals the ll2 row and relabels the report button. The blacklist button appears only when
     * uid is already set, so setReportData with a uid must come before this call for it to show.
     */
    public void setOther(boolean isOwn, String deleteId) {
        findViewById(R.id.ll2).setVisibility(View.VISIBLE);

        this.deleteId = deleteId;
        this.isOwn = isOwn;

        if (isOwn) {
            btnDelete.setText("删除");
            Drawable cover = getContext().getResources().getDrawable(R.drawable.iv_share_delete);
            cover.setBounds(0, 0, cover.getMinimumWidth(), cover.getMinimumHeight());
            btnDelete.setCompoundDrawables(null, cover, null, null);
            btnBlack.setVisibility(View.GONE);
        } else {
            btnDelete.setText("举报");
            Drawable cover = getContext().getResources().getDrawable(R.drawable.iv_share_report);
            cover.setBounds(0, 0, cover.getMinimumWidth(), cover.getMinimumHeight());
            btnDelete.setCompoundDrawables(null, cover, null, null);
            if (!TextUtils.isEmpty(uid))
                btnBlack.setVisibility(View.VISIBLE);
            else
                btnBlack.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the download button and sets the type used for the event or for a hint dialog created
     * later.
     */
    public void setDownLoad(int type) {
        this.downloadType = type;
        btnDown.setVisibility(View.VISIBLE);
    }


    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
    public void setIncomeSwitch(boolean incomeSwitch) {
        this.incomeSwitch = incomeSwitch;
    }

    /**
     * Stores uid first and then applies the same mapping as the three-argument form.
     */
    public void setReportData(int type, String id, int shareType, String uid) {
        this.uid = uid;
        setReportData(type, id, shareType);
    }

    /**
     * Maps the caller's share type to the code sent with the forward record: 0 stays 0, 1 becomes
     * 3, 2 becomes 1, and any other value, such as 5 or -1, becomes 2.
     */
    public void setReportData(int type, String id, int shareType) {
        this.type = type;
        this.id = id;
        switch (shareType) {
            case 0:
                this.shareType = 0;
                break;

            case 1:
                this.shareType = 3;
                break;

            case 2:
                this.shareType = 1;
                break;

            default:
                this.shareType = 2;
                break;
        }
    }

    /**
     * Called after a successful delete, before the DeleteFeedEvent is posted.
     */
    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }

    public interface OnDeleteListener {
        void onDelete();
    }
}

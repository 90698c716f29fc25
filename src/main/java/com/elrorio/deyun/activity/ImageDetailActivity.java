/*
 * Shows a list of images full-screen in a pager, with an optional share/settings dialog and a
 * rewarded-video flow for downloads. A DownloadShowAdEvent of image type loads and plays a reward
 * video, and the ad listener records the reward and the close in two flags. When the activity next
 * resumes with both flags set, it tells the latest share dialog to download, requests ad income
 * for the content id if one was given, and then clears both flags. The result depends on that
 * order: reward, then close, then resume.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.aliyun.common.utils.ToastUtil;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.DetailImageAdapter;
import com.elrorio.deyun.bean.ImageBean;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.event.DownloadSuccessEvent;
import com.elrorio.deyun.request.PlayAdIncomeRequest;
import com.elrorio.deyun.view.ImageButton;
import com.elrorio.deyun.view.dialog.ShareImageDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager2 viewPager;

    private View shareView;

    private ImageButton imageButton;

    private ArrayList<ImageBean> imageBeans;
    private int position;
    private boolean isShowShare;
    private String id;

    private ShareImageDialog shareDialog;

    private RewardVideoAD rewardVideoAD;// 激励视频广告

    /**
     * Set by onReward and cleared only in onResume after both flags were seen true.
     */
    private boolean isAdReward = false;// 是否获得广告奖励
    /**
     * Set by onADClose. An ad closed without a reward leaves this true until a later rewarded
     * close completes the pair.
     */
    private boolean isAdClose = false; // 广告是否关闭

    private boolean incomeSwitch = true;
    private boolean isDownload = false;


    /**
     * This overload puts no "isShowShare" extra, so onInitData defaults it to true and the share
     * view stays visible.
     */
    public static void jump(Context context, ArrayList<ImageBean> imageBeans, int position, String id, boolean incomeSwitch, boolean isDownload) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("images", imageBeans);
        intent.putExtra("position", position);
        intent.putExtra("id", id);
        intent.putExtra("incomeSwitch", incomeSwitch);
        intent.putExtra("isDownload", isDownload);
        context.startActivity(intent);
    }

    /**
     * This overload puts no income or download extras, so onInitData falls back to incomeSwitch
     * true and isDownload false.
     */
    public static void jump(Context context, ArrayList<ImageBean> imageBeans, int position, boolean isShowShare, String id) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra("images", imageBeans);
        intent.putExtra("position", position);
        intent.putExtra("isShowShare", isShowShare);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onFindView() {
        viewPager = findViewById(R.id.view_pager);
        shareView = findViewById(R.id.iv_setting);
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_image_detail;
    }

    @Override
    protected boolean onInitData() {
        imageBeans = getIntent().getParcelableArrayListExtra("images");
        position = getIntent().getIntExtra("position", 0);
        isShowShare = getIntent().getBooleanExtra("isShowShare", true);
        id = getIntent().getStringExtra("id");
        incomeSwitch = getIntent().getBooleanExtra("incomeSwitch", true);
        isDownload = getIntent().getBooleanExtra("isDownload", false);
        // Reports whether the "images" extra was present, since the pager and showSetting both
        // index into this list.
        return imageBeans != null;
    }

    @Override
    protected void onInitView() {
        DetailImageAdapter adapter = new DetailImageAdapter(imageBeans);
        viewPager.setAdapter(adapter);
        // Jumps straight to the tapped image without animation. The adapter must be set first, or
        // there is no item to move to.
        viewPager.setCurrentItem(position, false);
        shareView.setVisibility(isShowShare ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_setting) {
            showSetting();
            return;
        }

        //如果点击的是退出
        finish();
    }

    private void showSetting() {
        shareDialog = new ShareImageDialog(context);
        shareDialog.setContentView(R.layout.dialog_share_image);
        // A new dialog is built on each open, and it shares the URL of the image currently on
        // screen. onResume acts only on the most recent one.
        shareDialog.setShareData(imageBeans.get(viewPager.getCurrentItem()).getUrl(), context);
        shareDialog.setIncomeSwitch(incomeSwitch);
        shareDialog.setIsDownload(isDownload);
        shareDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both must be true: for example, onReward sets isAdReward, onADClose sets isAdClose, and
        // the resume that follows the ad screen then runs the download and the income call.
        if (isAdClose && isAdReward) {
            if (shareDialog != null) {
                shareDialog.download();
            }

            // The income call is made only when a content id was passed in; the dialog download
            // above runs either way.
            if (!TextUtils.isEmpty(id)) {
                PlayAdIncomeRequest request = new PlayAdIncomeRequest(id);
                request.execute(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(int code, String data) {
                        try {
                            JSONObject object = new JSONObject(data);
                            // optInt gives 0 when "income" is missing, so the toast can show a
                            // zero amount.
                            int income = object.optInt("income");
                            UIToast.show(ImageDetailActivity.this, "获得" + income + "票根");
                            EventBus.getDefault().post(new DownloadSuccessEvent(id));
                            // The dialog already shown was configured with the old value, so this
                            // affects only dialogs opened later through showSetting.
                            isDownload = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }


            // The flags are cleared together, so one reward triggers one download and one income
            // request.
            isAdClose = false;
            isAdReward = false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowAd(DownloadShowAdEvent event) {
        // Events for other download types are ignored, so only image downloads start an ad here.
        if (event.getDownLoadType() != DownloadShowAdEvent.TYPE_IMAGE) {
            return;
        }
        showAd();
    }

    private void showAd() {
        // A new ad object is created on every event; rewardVideoAD points to the latest one, which
        // onADLoad then shows.
        rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {

            @Override
            public void onADLoad() {
                // 广告数据加载成功后直接展示
                Log.e(TAG, "onADLoad: ");
                // The ad is shown as soon as it loads, without waiting for onVideoCached.
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                // 视频素材缓存成功
                Log.e(TAG, "onVideoCached: ");

            }

            @Override
            public void onADShow() {
                // 激励视频广告页面展示
                Log.e(TAG, "onADShow: ");
            }

            @Override
            public void onADExpose() {
                Log.e(TAG, "onADExpose: ");
            }

            @Override
            public void onReward() {
                Log.e(TAG, "onReward: ");
                isAdReward = true;
            }

            @Override
            public void onADClick() {
                // 激励视频广告被点击
                Log.e(TAG, "onADClick: ");

            }

            @Override
            public void onVideoComplete() {
                Log.e(TAG, "onVideoComplete: ");
            }

            @Override
            public void onADClose() {
                Log.e(TAG, "onADClose: ");
                isAdClose = true;
            }

            @Override
            public void onError(AdError error) {
                Log.e(TAG, "onError: " + error.getErrorMsg());
                // After a failure neither flag is set, so onResume does nothing and no download
                // starts.
                ToastUtil.showToast(getApplicationContext(), "获取广告失败");
            }
        });
        rewardVideoAD.loadAD();
    }

}

/*
 * Hosts a web page in a WebView and links it to the app's share, reporting and reward-ad features.
 * The page URL comes from the launch intent, and the WebView loads a copy with an encrypted
 * session and device token appended. Share requests come from three places: the top-bar button,
 * "sharewx:" links intercepted in the WebViewClient, and the JavaScript bridge. Each path fetches
 * share info from the server and shows a ShareDialog. Flags set by page-link sharing and by
 * reward-ad callbacks are read back in onResume, which then reports the share or calls the page's
 * addLife function.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.aliyun.common.utils.ToastUtil;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.ReportShareRequest;
import com.elrorio.deyun.utils.UrlUtil;
import com.elrorio.deyun.view.ImageButton;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.deyun.view.dialog.ZhanqiAlertDialog;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.EncryptionManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.DeviceUtil;
import com.elrorio.library.utils.UIToast;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that shows one web page. The page may return to this activity to share, to play a reward
 * video, or to close the screen.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * True while the title bar should follow the page's own title; it is cleared when the caller
     * passes a non-empty title.
     */
    private boolean mH5Title = true;
    /**
     * Holds the "activeId" intent extra, or null when no such extra was passed. The "0" default is
     * always overwritten in onInitData.
     */
    String activeId = "0";
    /**
     * Id from the most recent "sharewx:" link; onResume reports it after the user comes back from
     * sharing.
     */
    private String shareId = "0";
    private boolean isShowTopBar = true;
    /**
     * Page URL with "type=share" added but without the token; used when the share info has to be
     * looked up by URL.
     */
    private String shareUrl;
    private ZhanqiAlertDialog alertDialog;
    private RewardVideoAD rewardVideoAD;
    private boolean isAdReward = false;
    private boolean isAdClose = false;
    /**
     * Set when a share dialog is started from a page link, and consumed once in onResume so the
     * report is sent a single time.
     */
    private boolean isActivityShare;

    /**
     * Opens the page with a caller-supplied title and no activity id, which keeps the share button
     * hidden.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Like the two-argument start, but also passes activeId, which makes the share button visible
     * and enables the share report in onResume.
     */
    public static void start(Context context, String url, String title, String activeId) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("activeId", activeId);
        context.startActivity(intent);
    }

    /**
     * Lets the caller hide the top navigation bar; the bar is shown by default.
     */
    public static void start(Context context, String url, String title, boolean show) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("showTopBar", show);
        context.startActivity(intent);
    }

    private TopNavigationView topNavigationWidgets;
    private WebView webView;
    private ProgressBar progressBar;
    private ImageButton shareButton;

    protected String mUrl;
    protected String mTitle;

    @Override
    protected void onFindView() {
        topNavigationWidgets = (TopNavigationView) findViewById(R.id.widgets_top_bar);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.pgb_webview);
        shareButton = findViewById(R.id.btn_share);
    }

    @Override
    protected boolean onInitData() {
        mUrl = getIntent().getStringExtra("url");
        shareUrl = mUrl + (mUrl != null && mUrl.contains("?") ? "&" : "?") + "type=share";
        // String concatenation turns a null URL into "null?token=...", so mUrl is never null after
        // this line.
        mUrl = addToken(mUrl);

        activeId = getIntent().getStringExtra("activeId");
        mTitle = getIntent().getStringExtra("title");
        isShowTopBar = getIntent().getBooleanExtra("showTopBar", true);
        if (!TextUtils.isEmpty(mTitle)) {
            mH5Title = false;
        }

        if (!isShowTopBar) {
            topNavigationWidgets.setVisibility(View.GONE);
        }


        // Checks the original extra rather than mUrl, because addToken has already made mUrl
        // non-empty. Returning false after finish() tells the base class not to continue setting
        // up the screen.
        if (TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            finish();
            return false;
        }

        return true;
    }

    @Override
    protected void onInitView() {
        // A missing "activeId" extra leaves activeId null, which hides the button.
        if (TextUtils.isEmpty(activeId)) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }

        initWebView();
        topNavigationWidgets.setTitle(mTitle);
    }

    @Override
    protected void onSetListener() {
        shareButton.setOnClickListener(v -> {
            // Reads "id" from the tokenised page URL. With no id, the share info is requested by
            // shareUrl; otherwise it is requested by the activity-type id.
            String id = getParam(mUrl, "id");
            GetShareInfoRequest request = TextUtils.isEmpty(id) ? new GetShareInfoRequest(shareUrl) :
                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_ACTIVE, id);
            request.execute(new RequestCallback<ShareInfoBean>() {
                @Override
                public void onSuccess(int code, ShareInfoBean shareInfo) {
                    ShareDialog dialog = new ShareDialog(context);
                    dialog.setContentView(R.layout.dialog_share);
                    dialog.setShareData(shareInfo.getTitle(), shareInfo.getTitle(),
                            shareInfo.getCover(), shareInfo.getUrl(), context);
                    // Reports under the activity type with activeId as the id, whichever way the
                    // share info was looked up.
                    dialog.setReportData(GetShareInfoRequest.TYPE_ACTIVE,
                            activeId, 0);
                    dialog.show();
                }
            });
        });

        // Records an analytics event only for pages opened with an activity id.
        if (!TextUtils.isEmpty(activeId)) {
            MobclickAgent.onEvent(context, "actDetailShow");
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops loading of any page whose certificate fails checks.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // "sharewx:http..." links start a share flow instead of navigation. The method
                // still returns true below, so the WebView never tries to open this scheme.
                if (url.startsWith("sharewx:http")) {

                    // Activity "2" requires a bound phone number before sharing
                    if (activeId != null && activeId.equals("2") && !SimpleUser.isBindPhone()) {
                        Intent intent = new Intent(context, BindPhoneActivity.class);
                        startActivity(intent);
                    } else {
                        // A link with no "id" parameter leaves shareId empty, so no request is
                        // made and onResume skips the report.
                        shareId = getParam(url, "id");
                        if (!TextUtils.isEmpty(shareId)) {
                            isActivityShare = true;
                            GetShareInfoRequest request = TextUtils.isEmpty(shareId) ? new GetShareInfoRequest(shareUrl) :
                                    new GetShareInfoRequest(GetShareInfoRequest.TYPE_ACTIVE, shareId);
                            request.execute(new RequestCallback<ShareInfoBean>() {
                                @Override
                                public void onSuccess(int code, ShareInfoBean shareInfo) {
                                    ShareDialog dialog = new ShareDialog(context);
                                    dialog.setContentView(R.layout.dialog_share);
                                    dialog.setShareData(shareInfo.getTitle(), shareInfo.getTitle(),
                                            shareInfo.getCover(), shareInfo.getUrl(), context);
                                    if (TextUtils.isEmpty(activeId)) {
                                        dialog.setReportData(0,
                                                shareId, 0);
                                    } else {
                                        // A non-numeric activeId is passed on as 0 rather than
                                        // failing the dialog.
                                        int aid = 0;
                                        try {
                                            aid = Integer.parseInt(activeId);
                                        } catch (Exception e) {
                                        }
                                        dialog.setReportData(aid,
                                                shareId, 0);
                                    }

                                    dialog.show();
                                }
                            });
                        }
                    }
                }

                // http and https links are loaded in this same WebView instead of an external
                // browser. Every other scheme is swallowed, because both branches return true.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                }
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                // Page titles are applied only when the caller gave no title.
                if (mH5Title)
                    topNavigationWidgets.setTitle(title);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value shows the bar again, so a new
                // navigation brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        });


        // Exposes JsInteration to page scripts as the global object "androidGame".
        webView.addJavascriptInterface(new JsInteration(), "androidGame");
    }

    @Override
    protected void onRequestData() {
        // Loads the tokenised URL; shareUrl is only used for share-info lookups.
        webView.loadUrl(mUrl);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_web;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public class JsInteration {

        @JavascriptInterface
        public void shareGame(String arguments) {
            String room = "";
            try {
                JSONObject jsonObject = new JSONObject(arguments);
                room = jsonObject.optString("room", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(room)) {
                UIToast.show(WebActivity.this, "房间信息错误");
                return;
            }
            // The room id is copied into a separate local, because the lambda below can only
            // capture a variable that is never reassigned.
            String finalRoomId = room;
            new GetShareInfoRequest(GetShareInfoRequest.TYPE_GAME, room).execute(new RequestCallback<ShareInfoBean>() {
                @Override
                public void onSuccess(int code, ShareInfoBean shareInfo) {
                    ShareDialog dialog = new ShareDialog(context);
                    dialog.setContentView(R.layout.dialog_share);
                    dialog.setShareData(shareInfo.getTitle(), shareInfo.getContent(),
                            shareInfo.getCover(), shareInfo.getUrl(), context);
                    dialog.setReportData(GetShareInfoRequest.TYPE_GAME,
                            finalRoomId, 0);
                    dialog.show();
                }
            });
        }

        @JavascriptInterface
        public void playRewardVideoAd() {
            showAd();
        }

        @JavascriptInterface
        public void exitGame() {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base class has torn down the activity.
        webView.destroy();
    }

    private void initWebView() {
        WebView.enableSlowWholeDocumentDraw();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        // LOAD_NO_CACHE makes every load go to the network, while DOM storage keeps page scripts'
        // localStorage working.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(context.getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // setMixedContentMode was added in API 21, so it is only called on 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    private String getParam(String url, String name) {
        // Returns the named query parameter from the parsed URL.
        return UrlUtil.parse(url).params.get(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad flags are set by separate callbacks (onReward and onADClose). addLife('3') runs
        // only when the video was both rewarded and closed, and both flags are then reset so the
        // reward is granted once.
        if (isAdClose && isAdReward) {
            webView.loadUrl("javascript:addLife('3')");
            isAdClose = false;
            isAdReward = false;
        } else if (!TextUtils.isEmpty(shareId) && !TextUtils.isEmpty(activeId) && isActivityShare) {
            isActivityShare = false;
            // A shareId of "0" is treated as nothing to report.
            if (Integer.parseInt(shareId) != 0) {
                new ReportShareRequest(Integer.parseInt(activeId), shareId)
                        .execute(new RequestCallback<BaseApiBean>() {
                            @Override
                            public void onSuccess(int code, BaseApiBean baseApiBean) {
                                super.onSuccess(code, baseApiBean);
                                Toast.makeText(WebActivity.this, "报名成功", Toast.LENGTH_LONG).show();
                            }

                            @Override
                            public void onError(int code, String msg) {
                                super.onError(code, msg);
                                // Code 2000 is still shown to the user as a success alert. A new
                                // dialog is built only when none is already on screen, which
                                // avoids stacking alerts across repeated resumes.
                                if (code == 2000) {
                                    if (alertDialog != null && alertDialog.isShowing()) {

                                    } else {
                                        alertDialog = new ZhanqiAlertDialog.Builder(WebActivity.this)
                                                .setTitle("报名成功")
                                                .setPositiveButton("确定", (dialog, which) -> {
                                                    dialog.dismiss();
                                                }).showNegativeButton(false)
                                                .create();
                                        alertDialog.show();
                                    }
                                }
                            }
                        });
            }
        }
    }

    private void showAd() {
        // A new ad object is created on each request. Its listener shows the ad as soon as it
        // loads and sets the two flags that onResume checks.
        this.rewardVideoAD = new RewardVideoAD(this, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                Log.e(TAG, "onADLoad: ");
                rewardVideoAD.showAD();
            }

            @Override
            public void onVideoCached() {
                Log.e(TAG, "onVideoCached: ");
            }

            @Override
            public void onADShow() {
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
            public void onError(AdError adError) {
                Log.e(TAG, "onError: " + adError.getErrorMsg());
                // On a load or play error, neither flag is set, so no reward reaches the page.
                ToastUtil.showToast(getApplicationContext(), "获取广告失败");
            }
        });
        this.rewardVideoAD.loadAD();
    }

    // Appends the encrypted session/device parameters to the page URL
    private String addToken(String url) {
        Map<String, String> parmas_map = new HashMap<>();

        parmas_map.put("_appid", "21");
        parmas_map.put("_appversion", "1.1.9");
        parmas_map.put("_accesstoken", SimpleUser.getSession());
        parmas_map.put("_requesttime", String.valueOf(System.currentTimeMillis()));
        parmas_map.put("_uid", SimpleUser.getUid());
        parmas_map.put("_device", android.os.Build.MODEL);
        parmas_map.put("_systemver", android.os.Build.VERSION.RELEASE);
        parmas_map.put("_did", DeviceUtil.getDid(AppContext.getContext()));
        parmas_map.put("_device_token", SystemDefaults.getInstance().getValue("UM_TOKEN", ""));
        parmas_map.put("_channel", DeviceUtil.getChannel());

        // EncryptionManager turns the whole parameter map, including the current time, into a
        // single string that is sent as the "token" query value.
        String encr = EncryptionManager.buildDefaultParamsStr(parmas_map);
        // Uses "&" when the URL already has a query string and "?" otherwise, matching how
        // shareUrl is built.
        return url + (url != null && url.contains("?") ? "&" : "?") + "token=" + encr;
    }
}

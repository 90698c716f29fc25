/*
 * Runs the splash screen: it loads the remote config, shows a splash ad when the config's ad
 * switch is on, and otherwise closes after two seconds. initAd saves the config through ConfigUtil
 * and then reads the switch back from there; if the config request fails, the screen also closes
 * after two seconds. Separately, the first open_advert entry's cover image is downloaded to the
 * external cache, and its bean, with the local path added, is stored as JSON under LOCAL_OPEN_AD
 * in SystemDefaults. The SplashADListener drives the skip button's countdown and closes the screen
 * when the ad is dismissed, when the countdown reaches zero, or when no ad comes.
 */
package com.elrorio.deyun.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.ConfigBean;
import com.elrorio.deyun.bean.api.OpenAdvertBean;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.request.DownServerAdRequest;
import com.elrorio.deyun.request.GetConfigRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.base.BaseSplashActivity;
import com.elrorio.library.gson.GsonUtil;
import com.elrorio.library.http.DownLoadCallback;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.MD5;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/**
 * - @类描述:开屏活动
 */
public class ADActivity extends BaseSplashActivity {

    /**
     * Skip button: it becomes visible once the ad loads, shows the seconds left, and closes the
     * screen when tapped.
     */
    private Button btnJump;
    private ConstraintLayout mSplashContainer;

    private SplashAD splashAD;

    @Override
    protected void onActivityStart() {
        initAd();
    }

    @Override
    protected void onFindView() {
        mSplashContainer = (ConstraintLayout) findViewById(R.id.splash_container);
        btnJump = (Button) findViewById(R.id.btn_jump);
    }

    @Override
    protected void onInitView() {
    }


    /**
     * 拉取配置，按广告开关决定是否展示开屏广告
     */
    private void initAd() {
        new GetConfigRequest().execute(new RequestCallback<ConfigBean>() {
            @Override
            public void onSuccess(int i, ConfigBean config) {
                super.onSuccess(i, config);
                ConfigUtil.saveConfig(config);
                // The switch is read from ConfigUtil's stored copy just saved, not from the config
                // parameter.
                if (ConfigUtil.getConfigBean().adSwitch()) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        fetchSplashAd();
                    } else {
                        fetchSplashAd();
                    }
                } else {
                    // With ads switched off, the splash still holds for 2000 ms before closing;
                    // the timer is kept in disposables.
                    disposables.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> finish(), Functions.emptyConsumer()));
                }
                // The null and size checks guard the cover download, and only the first advert in
                // the list is downloaded.
                if (config != null && config.getOpen_advert() != null && config.getOpen_advert().size() > 0) {
                    downServerAd(config.getOpen_advert().get(0));
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // A failed config request shows no ad and closes after the same 2000 ms delay.
                disposables.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> finish(), Functions.emptyConsumer()));
            }
        });
    }

    @Override
    protected void onSetListener() {
        btnJump.setOnClickListener(v -> finish());
    }

    private void downServerAd(final OpenAdvertBean advert) {
        // The MD5 values of the cover URL strings are compared, so an identical URL skips the
        // download, while any different URL downloads again. When nothing is cached yet, the
        // download always runs.
        final OpenAdvertBean bean = getCachedOpenAdvert();
        if (bean != null) {
            if (MD5.encode(advert.getCover()).equals(MD5.encode(bean.getCover()))) {
                return;
            }
        }
        DownServerAdRequest request = new DownServerAdRequest(advert.getCover());
        request.downLoad(new DownLoadCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                super.onFailure(call, e);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                super.onResponse(call, response);
                try {
                    // The file name is the external cache dir plus "/ad", the MD5 of the cover URL
                    // and ".peg", so each cover URL maps to one file.
                    String filePath = context.getExternalCacheDir() + "/ad" + MD5.encode(advert.getCover()) + ".peg";
                    // The whole body is read into memory; any exception is printed and the stored
                    // advert is left as it was.
                    writeToLocal(advert, filePath, response.body().bytes());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The bean's JSON is saved only after the bytes are written and flushed, so the stored local
     * path points to a written file.
     */
    private void writeToLocal(OpenAdvertBean advert, String filePath, byte[] content) throws IOException {
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(content);
        fos.flush();
        fos.close();
        advert.setLocalPath(filePath);
        SystemDefaults.getInstance().setValue(LOCAL_OPEN_AD, GsonUtil.createGson().toJson(advert));
    }

    private static final String LOCAL_OPEN_AD = "LOCAL_OPEN_AD";

    /**
     * Returns null when nothing has been saved, because the default value is an empty string.
     */
    public OpenAdvertBean getCachedOpenAdvert() {
        String json = SystemDefaults.getInstance().getValue(LOCAL_OPEN_AD, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return GsonUtil.createGson().fromJson(json, OpenAdvertBean.class);
    }

    /**
     * The skip view is handed to SplashAD, and fetchAndShowIn both loads the ad and shows it in
     * adContainer.
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String posId, SplashADListener adListener, int fetchDelay) {
        splashAD = new SplashAD(activity, skipContainer, posId, adListener, fetchDelay);
        splashAD.fetchAndShowIn(adContainer);
    }

    /**
     * Set by fetchSplashAd, so the splash ad is requested at most once per activity even if the
     * config callback and the permission result both call it.
     */
    private boolean isLoadAD = false;
    private SplashADListener listener = new SplashADListener() {
        @Override
        public void onADDismissed() {
            Log.e(TAG, "onADDismissed: ");
            finish();
        }

        @Override
        public void onNoAD(AdError adError) {
            Log.e(TAG, "onNoAD: ");
            disposables.add(Observable.timer(2000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> finish(), Functions.emptyConsumer()));
        }

        @Override
        public void onADPresent() {
            Log.e(TAG, "onADPresent: ");
        }

        @Override
        public void onADClicked() {
            Log.e(TAG, "onADClicked: ");
        }

        // The tick is in milliseconds and is cut to whole seconds: 4500 shows "4s跳过", while 800
        // becomes 0 and closes the screen.
        @Override
        public void onADTick(long l) {
            Log.e(TAG, "onADTick: " + l);
            long s = l / 1000;
            if (s <= 0) {
                finish();
            } else {
                btnJump.setText(String.format(Locale.CHINA, "%ds跳过", s));
            }
        }

        @Override
        public void onADExposure() {
            Log.e(TAG, "onADExposure: ");
        }

        @Override
        public void onADLoaded(long l) {
            Log.e(TAG, "onADLoaded: " + l);
            btnJump.setVisibility(View.VISIBLE);
        }
    };

    private void fetchSplashAd() {
        if (isLoadAD) {
            return;
        }
        isLoadAD = true; //开屏广告只加载一次
        fetchSplashAD(this, mSplashContainer, btnJump, "YOUR_SPLASH_POS_ID", listener, 0);
    }

    /**
     * Collects which of the three permissions are missing; if none are, the ad loads at once,
     * otherwise they are requested with code 1024.
     */
    private void checkAndRequestPermission() {
        List<String> lackedPermission = new ArrayList();
        if (!(checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.READ_PHONE_STATE);
        }

        if (!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            lackedPermission.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        // 权限都已经有了，那么直接调用SDK
        if (lackedPermission.size() == 0) {
            fetchSplashAd();
        } else {
            // 请求所缺少的权限
            String[] requestPermissions = new String[lackedPermission.size()];
            lackedPermission.toArray(requestPermissions);
            requestPermissions(requestPermissions, 1024);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad is fetched for code 1024 whatever the grant results are; isLoadAD stops a second
        // load.
        if (requestCode == 1024) {
            fetchSplashAd();
        }
    }

    /**
     * Returns false on the first denied entry and true for an empty array.
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_splash;
    }
}

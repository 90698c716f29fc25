/*
 * Runs once when the app process starts and sets up the shared services the rest of the app relies
 * on: the global context holder, MMKV key-value storage, the Fresco image pipeline, the default
 * network error handler, the list footer factory and the share platform keys.
 */
package com.elrorio.deyun;

import android.app.Application;

import com.elrorio.deyun.base.http.CustomDefaultErrorImpl;
import com.elrorio.library.http.ApiSettings;
import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.AppContext;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mmkv.MMKV;

/**
 * 应用入口：全局上下文、本地存储、图片库、网络错误处理与分享平台参数
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        // MMKV must be initialized before any MMKV instance is opened, so it is set up here before
        // any screen can run.
        MMKV.initialize(this);
        // Java memory chunks and transcoder: no native image code is needed
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build(), null, false);
        // Registered on the library's singleton ApiSettings, so every request that has no error
        // handler of its own falls back to this one.
        ApiSettings.getInstance().setDefaultErrorImpl(new CustomDefaultErrorImpl());
        // 上拉加载更多的footer（SmartRefreshLayout 本身不带）
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context));
        // The share platform keys are copied from string resources into static fields, so code
        // that reads Constants before onCreate finishes sees whatever value those fields held
        // before.
        Constants.WE_CHAT_APP_ID = getString(R.string.wechat_app_id);
        Constants.WE_CHAT_SECRET = getString(R.string.wechat_secret);
        Constants.QQ_APP_ID = getString(R.string.qq_app_id);
        Constants.WE_BO_APP_KEY = getString(R.string.weibo_app_key);
        Constants.WE_BO_SECRET = getString(R.string.weibo_secret);
    }
}

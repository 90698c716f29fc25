package com.elrorio.deyun;

import android.app.Application;

import com.elrorio.deyun.base.http.CustomDefaultErrorImpl;
import com.elrorio.library.http.ApiSettings;
import com.elrorio.library.utils.AppContext;

/**
 * 应用入口：初始化全局上下文与网络错误处理
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        ApiSettings.getInstance().setDefaultErrorImpl(new CustomDefaultErrorImpl());
    }
}

/*
 * Static holder for the application Context, which helpers such as DeviceUtil and NetworkUtil
 * read. init must run before they are used, or getContext returns null.
 */
package com.elrorio.library.utils;

import android.content.Context;

/**
 * 全局 Context，由 Application 设置
 */
public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        // Stores the application context, so an Activity passed in is not retained.
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }
}

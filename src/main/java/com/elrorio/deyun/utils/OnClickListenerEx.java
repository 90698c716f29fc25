/*
 * Debounces clicks: the final onClick forwards to onOverClick unless the same view was clicked
 * less than TIME_INTERVAL ago.
 */
package com.elrorio.deyun.utils;

import android.view.View;

/**
 * 防止重复点击：同一个View 500ms内的再次点击会被忽略
 */
public abstract class OnClickListenerEx implements View.OnClickListener {
    //点击间隔
    private static final long TIME_INTERVAL = 500;
    //上次点击时间
    private long mLastClickTime = 0;
    //上次点击的view
    private View mLastClickView;

    @Override
    public final void onClick(View v) {
        long time = System.currentTimeMillis();
        // For example, clicks on one view at 0 ms and 300 ms forward once; a different view passes
        // at once.
        if (time - mLastClickTime < TIME_INTERVAL && v == mLastClickView) {
            return;
        }
        mLastClickTime = time;
        mLastClickView = v;
        onOverClick(v);
    }

    public abstract void onOverClick(View v);
}

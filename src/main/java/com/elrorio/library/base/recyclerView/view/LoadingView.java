/*
 * Builds a fixed footer view with one ProgressBar centered inside a FrameLayout, for use while a
 * list loads more items. Every constructor runs the same setup, so the view looks the same whether
 * it is created in code or inflated from XML.
 */
package com.elrorio.library.base.recyclerView.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.elrorio.library.utils.UIUtils;

/**
 * Description:底部加载更多页面
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // The value from UIUtils.dip2px(context, 35) is truncated to int and used for both width
        // and height, so the progress bar stays square.
        int dp35 = (int) UIUtils.dip2px(context, 35);
        LayoutParams layoutParams = new LayoutParams(dp35, dp35);
        layoutParams.gravity = Gravity.CENTER;

        ProgressBar progressBar = new ProgressBar(context);


        // Index 0 puts the bar first among the children, below any views added later.
        addView(progressBar, 0, layoutParams);
    }
}

/*
 * Shows the feedback layout and does nothing else: it loads no data, finds no views and registers
 * no listeners. Any click that reaches onClick closes the activity.
 */
package com.elrorio.deyun.activity;

import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseActivity;

/**
 * 意见反馈页面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getContentView() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onFindView() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        finish();
    }
}

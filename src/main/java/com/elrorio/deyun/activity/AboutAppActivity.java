/*
 * Shows the about screen: a fixed version label, two underlined text links that open WebActivity
 * pages for the terms of service and the privacy policy, and contact details (mail, QQ, site URL)
 * filled in from GetAppInfoRequest. The request is sent from onSetListener, so the contact fields
 * start with their layout text and are replaced only when the request succeeds.
 */
package com.elrorio.deyun.activity;

import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.AppInfoBean;
import com.elrorio.deyun.request.GetAppInfoRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;

import java.util.Locale;

/**
 * - @类描述:关于应用
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvVersion;
    private TextView tvMainUrl;
    private TextView tvMainQq;
    private TextView tvMainMail;
    private TextView serviceTv1;
    private TextView serviceTv2;

    @Override
    protected void onFindView() {
        tvVersion = (TextView) findViewById(R.id.tv_version);
        tvMainUrl = (TextView) findViewById(R.id.tv_main_url);
        tvMainQq = (TextView) findViewById(R.id.tv_main_qq);
        tvMainMail = (TextView) findViewById(R.id.tv_main_mail);
        serviceTv1 = (TextView) findViewById(R.id.serviceTv1);
        serviceTv2 = (TextView) findViewById(R.id.serviceTv2);
    }

    @Override
    protected void onInitView() {
        // The version label is a fixed string in code, not read from the package info.
        tvVersion.setText(String.format(Locale.CHINA,"当前版本V %s", "1.1.9_b2010082"));

        // setFlags adds underline to the existing paint flags, keeping the others.
        serviceTv1.getPaint().setFlags(serviceTv1.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        serviceTv2.getPaint().setFlags(serviceTv2.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Each link opens WebActivity with a page address and the title shown on that page.
        serviceTv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(AboutAppActivity.this,"http://app.example/userWord.html","服务条款");
            }
        });

        serviceTv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.start(AboutAppActivity.this,"http://app.example/privacyPolicy.html","隐私政策");
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onSetListener() {
        // Only onSuccess is overridden, so on failure the mail, QQ and URL fields keep whatever
        // text the layout gave them.
        new GetAppInfoRequest().execute(new RequestCallback<AppInfoBean>() {
            @Override
            public void onSuccess(int i, AppInfoBean appInfoBean) {
                super.onSuccess(i, appInfoBean);
                tvMainMail.setText(appInfoBean.getEmail());
                tvMainQq.setText(appInfoBean.getQq());
                tvMainUrl.setText(appInfoBean.getUrl());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_about_app;
    }
}

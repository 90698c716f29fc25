/*
 * Shows one seat-map image full screen. start() puts the image URL into the launching Intent under
 * the "url" key, and onInitView reads it back and loads it into the seat view. The back button
 * closes the screen. The base class drives the lifecycle hooks, and the ones left empty here have
 * nothing to do.
 */
package com.elrorio.deyun.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.base.BaseActivity;

/**
 * 选座页面
 */
public class SeatActivity extends BaseActivity {

    public static void start(Context context, String imageUrl) {
        Intent intent = new Intent(context, SeatActivity.class);
        intent.putExtra("url", imageUrl);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_seat;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {

    }

    @Override
    protected void onInitView() {
        String url = getIntent().getStringExtra("url");
        // A missing or empty URL leaves the image view as it is instead of starting a load.
        if (!TextUtils.isEmpty(url)) {
            ImageView imageView = findViewById(R.id.seat_view);
            ImgLoadUtil.loadIntoView(imageView, url);
        }
    }

    @Override
    protected void onSetListener() {
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {

    }
}

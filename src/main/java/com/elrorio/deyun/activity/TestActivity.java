/*
 * Shows a Banner carousel of six pages that all use the same remote cover image, looping
 * automatically every 5000 ms with a circle indicator. Setup happens entirely in onInitView, and
 * the other hooks are empty.
 */
package com.elrorio.deyun.activity;

import android.graphics.Color;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.BannerImageAdapter;
import com.elrorio.deyun.bean.IBannerBean;
import com.elrorio.deyun.bean.api.BannerBean;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.utils.UIUtils;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {
    private Banner banner;

    @Override
    protected void onFindView() {
        banner = (Banner) findViewById(R.id.banner);

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_test;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onInitView() {
        // The same BannerBean is added six times, so all six pages show one cover.
        List<IBannerBean> list=new ArrayList<>();
        BannerBean bean=new BannerBean();
        bean.setCover("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1596885491451&di=67b5a1a873ab7b2d2d57d4678ceebdda&imgtype=0&src=http%3A%2F%2Ft8.baidu.com%2Fit%2Fu%3D3571592872%2C3353494284%26fm%3D79%26app%3D86%26f%3DJPEG%3Fw%3D1200%26h%3D1290");

        list.add(bean);
        list.add(bean);
        list.add(bean);
        list.add(bean);
        list.add(bean);
        list.add(bean);

        BannerImageAdapter adapter=new BannerImageAdapter(list);
        // The indicator is red when selected and black otherwise, with sizes of 20 dp converted to
        // pixels; start() begins the loop.
        banner.setAdapter(adapter)
                .isAutoLoop(true)
                .setLoopTime(5000)
                .setStartPosition(0)
                .setIndicatorSelectedColor(Color.RED)
                .setIndicatorNormalColor(Color.BLACK)
                .setIndicatorHeight(UIUtils.dp2px(context, 20))
                .setIndicatorWidth( UIUtils.dp2px(context, 20),  UIUtils.dp2px(context, 20))
                .setIndicatorGravity(1)
                .setIndicator(new CircleIndicator(context))
                .setStartPosition(0)
                .start();

        // The click listener has an empty body, so tapping a page does nothing.
        adapter.setOnBannerListener((data, position) -> {

        });

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View view) {

    }
}

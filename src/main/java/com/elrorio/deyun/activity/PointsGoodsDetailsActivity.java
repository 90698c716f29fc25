/*
 * Shows a points-shop item: an image banner with a page counter, the title, a price mixing points
 * and money, a struck-through original price, and a column of detail images. onRequestData shows a
 * loading dialog, fetches the item by the id extra, and fills all views in the success callback.
 * The dialog is dismissed in onFinish and again in onDestroy if it is still showing. The commit
 * button gets its listener only after a successful load and passes the loaded bean to the payment
 * screen.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.elrorio.deyun.PointsGoodsPayActivity;
import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.BannerImageAdapter;
import com.elrorio.deyun.bean.PointsGoodsDetailsBean;
import com.elrorio.deyun.request.PointsGoodsDetailsRequest;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.youth.banner.Banner;

import java.util.ArrayList;

public class PointsGoodsDetailsActivity extends BaseActivity {
    /**
     * Shared by start, which writes the id, and onRequestData, which reads it.
     */
    private static final String ID_KEY = "id";

    public static void start(Context context,String id){
        Intent intent = new Intent(context, PointsGoodsDetailsActivity.class);
        intent.putExtra(ID_KEY, id);
        context.startActivity(intent);
    }
    private Banner banner;

    private TextView titleView;

    private TextView priceView;

    private TextView originPriceView;

    private LinearLayoutCompat detailsView;

    private TextView indexView;

    private BannerImageAdapter imageAdapter;

    private LoadingDialog loadingDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_points_goods_details;
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onFindView() {
        TopNavigationView topNavigationView = findViewById(R.id.toolbar);
        topNavigationView.leftBtn().setOnClickListener(v -> onBackPressed()
        );

        // Starts empty; the success callback replaces its data with the loaded banner list.
        imageAdapter = new BannerImageAdapter(new ArrayList<>());
        banner = findViewById(R.id.banner);
        banner.setAdapter(imageAdapter);


        titleView = findViewById(R.id.title_view);

        priceView = findViewById(R.id.price_view);

        originPriceView = findViewById(R.id.origin_price_view);

        detailsView = findViewById(R.id.details_view);

        indexView = findViewById(R.id.index_view);


    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onSetListener() {
        // One builder is reused for every page change and cleared with setLength(0) before each
        // label is built.
        StringBuilder stringBuilder = new StringBuilder();
        banner.getViewPager2().registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Banner positions can exceed the image count, so the position is folded back;
                // e.g. with 3 real images position 4 gives 4 % 3 + 1 = 2, shown as "2/3".
                int page = position % imageAdapter.getRealCount() + 1;
                stringBuilder.setLength(0);
                stringBuilder.append(page).append("/").append(imageAdapter.getRealCount());
                indexView.setText(stringBuilder);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @Override
    protected void onRequestData() {
        // Created here so both onFinish and onDestroy can find and dismiss it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        PointsGoodsDetailsRequest detailsRequest =
                new PointsGoodsDetailsRequest(getIntent().getStringExtra(ID_KEY));
        detailsRequest.execute(new RequestCallback<PointsGoodsDetailsBean>() {
            @Override
            public void onSuccess(int code, PointsGoodsDetailsBean data) {
                imageAdapter.updateData(data.getBanner());
                titleView.setText(data.getTitle());
                SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                // Points and price are drawn at 24dp and their units at 12dp, so points "100" and
                // price "9.9" give "100票根+9.9元" with larger numbers.
                stringBuilder.append(data.getIntegral(), new AbsoluteSizeSpan(24,true),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append("票根+",new AbsoluteSizeSpan(12,true),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .append(data.getPrice(), new AbsoluteSizeSpan(24,true),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        .append("元",new AbsoluteSizeSpan(12,true),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                priceView.setText(stringBuilder);
                // The strikethrough spans the whole original-price text.
                SpannableString originPrice = new SpannableString(data.getOriginPrice());
                originPrice.setSpan(new StrikethroughSpan(),0,originPrice.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                originPriceView.setText(originPrice);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;

                ViewGroup.LayoutParams layoutParams = null;
                // detail images are scaled to screen width, keeping their aspect ratio
                for (PointsGoodsDetailsBean.ShowCover showCover : data.getDetail_cover()) {
                    // A response that arrives after the activity is destroyed stops adding image
                    // views at this point.
                    if(isDestroyed()){
                        return;
                    }
                    ImageView imageView = new ImageView(detailsView.getContext());
                    int showWidth = showCover.getWidth();
                    int showHeight = showCover.getHeight();
                    // Multiplying before dividing keeps integer precision; a 750x1500 image on a
                    // 1080-pixel-wide screen gets height 1500 * 1080 / 750 = 2160.
                    int tHeight = showHeight * screenWidth / showWidth;
                    int tWidth = screenWidth;
                    layoutParams = new ViewGroup.LayoutParams(tWidth, tHeight);
                    imageView.setLayoutParams(layoutParams);
                    Glide.with(detailsView).load(showCover.getUrl()).into(imageView);
                    detailsView.addView(imageView);
                }
                // Until a load succeeds the commit view has no listener here, so the payment
                // screen always receives a loaded bean.
                findViewById(R.id.commit_view).setOnClickListener(v -> PointsGoodsPayActivity.start(v.getContext(),data));
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The isShowing check avoids dismissing a dialog already closed by onDestroy.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here closes the dialog when the screen goes away before the request finishes.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}

/*
 * Shows one order, fetched by the order id passed in the Intent. The request is sent from
 * onInitData, and its callback fills every view. An order with typeid 3 switches to the shop and
 * points layout, and any other typeid shows the ticket layout with its bottom section. The copy
 * button puts the express number on the clipboard once the reply has arrived.
 */
package com.elrorio.deyun.activity.pay;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.OrderDetailBean;
import com.elrorio.deyun.request.GetOrderDetailRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.TimeUtils;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.UIUtils;

public class OrderDetailActivity extends BaseActivity {

    private TextView mShowNameView;
    private TextView mSeatView;
    private TextView mShowTime;
    private TextView mShowLocationView;
    private TextView mPriceView;

    private TextView mDetailPriceView;
    private TextView mDetailNumView;

    private TextView mUserNameView;
    private TextView mPhoneView;
    private TextView mLocationView;
    private TextView mOrderView;
    private TextView mEOrderView;
    private String mOid;
    private String expressNo;

    /**
     * The order id travels in the extra "oid", which onInitData reads.
     */
    public static void start(Context context, String oid) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("oid", oid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onFindView() {
        mShowNameView = findViewById(R.id.show_name_view);
        mSeatView = findViewById(R.id.show_seat_view);
        mShowTime = findViewById(R.id.time_view);
        mShowLocationView = findViewById(R.id.show_location_view);
        mPriceView = findViewById(R.id.price_view);
        mDetailPriceView = findViewById(R.id.detail_price_view);
        mDetailNumView = findViewById(R.id.detail_num_view);

        mUserNameView = findViewById(R.id.user_name);
        mPhoneView = findViewById(R.id.phone_view);
        mLocationView = findViewById(R.id.location_view);
        mOrderView = findViewById(R.id.order_id_view);
        mEOrderView = findViewById(R.id.eorder_id_view);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected boolean onInitData() {
        mOid = getIntent().getStringExtra("oid");
        // The detail request is sent here, so onRequestData has nothing left to do.
        new GetOrderDetailRequest(mOid).execute(new RequestCallback<OrderDetailBean>() {
            @Override
            public void onSuccess(int code, OrderDetailBean result) {
                super.onSuccess(code, result);
                // The reply can arrive after the screen has closed, or carry no body; then no view
                // is touched.
                if (mOrderView == null || result == null) {
                    return;
                }

                // typeid 3 shows the shop/points layout and hides the bottom section. Any other
                // typeid makes points_layout INVISIBLE, not GONE, so it still keeps its space.
                if (result.getTypeid() == 3) {
                    findViewById(R.id.type3_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.type12_layout).setVisibility(View.GONE);
                    findViewById(R.id.bottom_layout).setVisibility(View.GONE);
                    findViewById(R.id.points_layout).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.type3_layout).setVisibility(View.GONE);
                    findViewById(R.id.type12_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.bottom_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.points_layout).setVisibility(View.INVISIBLE);
                }

                // Without distribution data, the address fields keep their layout defaults.
                if (result.getDistribution() != null) {
                    mUserNameView.setText(result.getDistribution().getAddress_name());
                    mPhoneView.setText(result.getDistribution().getAddress_mobile());
                    mLocationView.setText(result.getDistribution().getAddress());
                }
                mOrderView.setText("订单号：" + result.getOid());
                mEOrderView.setText("快递单号：" + result.getEid());
                // expressNo is what the copy button copies, and stays null until this reply
                // arrives.
                expressNo = result.getEid();
                mShowNameView.setText(result.getTitle());
                mSeatView.setText(result.getSubobject());
                // The start time is in seconds and is converted to milliseconds in long
                // arithmetic.
                mShowTime.setText(TimeUtils.format(result.getStarttime() * 1000L));
                mShowLocationView.setText(result.getLocation());
                // The price first comes from price_detail; for typeid 3 the line below overwrites
                // it with the amount. E.g. typeid 3 with price "50" and amount "30" shows "30",
                // while typeid 1 shows "50".
                if (result.getPrice_detail() != null) {
                    mPriceView.setText(result.getPrice_detail().getPrice());

                    mDetailPriceView.setText(result.getPrice_detail().getPrice());
                    mDetailNumView.setText(String.valueOf(result.getPrice_detail().getNum()));
                }
                if (result.getTypeid() == 3) {
                    mPriceView.setText(result.getAmount());
                }

                ((TextView) findViewById(R.id.shop_name)).setText(result.getTitle());
                ((TextView) findViewById(R.id.point_view)).setText(result.getIntegral());

                // The cover image loads with corners rounded by 4dp, converted to pixels.
                ImgLoadUtil.loadIntoViewWithCorner((ImageView) findViewById(R.id.shop_icon), result.getCover(), UIUtils.dp2px(4));

            }
        });
        return true;
    }

    @Override
    protected void onSetListener() {
        findViewById(R.id.back_btn).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.iv_copy).setOnClickListener(v -> {
            // Copies expressNo with an empty clip label and always shows the success toast,
            // whatever was copied.
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", expressNo));
            UIToast.show(this, "复制成功");
        });
    }

    @Override
    protected void onRequestData() {

    }
}

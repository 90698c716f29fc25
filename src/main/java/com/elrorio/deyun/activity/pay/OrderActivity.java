/*
 * Shows the tickets a user picked, collects a delivery name, phone and address, creates an order
 * on the server and pays for it with Alipay or WeChat. The ticket list arrives in the launching
 * Intent and is read in onInitData, then summed and shown in onInitView, while onRequestData fills
 * the contact fields from the user's saved address. Tapping buy validates the fields and sends
 * CreateOrderRequest with the chosen method from getPay. The server reply picks the path: an
 * Alipay order string runs PayTask, otherwise a WeChat PayReq is sent. Both paths end in
 * onEventMainThread, which opens PayResultActivity and, on success, returns RESULT_OK to the
 * caller.
 */
package com.elrorio.deyun.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.bean.api.TicketBean;
import com.elrorio.deyun.bean.event.WXPayEvent;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.request.CreateOrderRequest;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.bean.OrderBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.UIToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description：订单提交页面
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView mShowNameView;
    private TextView mSeatView;
    private TextView mShowTime;
    private TextView mShowLocationView;
    private TextView mPriceView;

    private ImageView mZFBView;
    private ImageView mWXView;

    private TextView mTotalPriceView;
    private ArrayList<TicketBean> mTicketList;
    private LinearLayout mDetailLayout;
    private TextView mDetailPriceView;
    private TextView mDetailNumView;

    private EditText mUserNameView;
    private EditText mPhoneView;
    private EditText mLocationView;

    /**
     * Wraps the list in a Bundle under "list" and that Bundle under the extra "ticket"; onInitData
     * reads the same two keys. It is started for a result with request code 0, so the caller gets
     * RESULT_OK with "code" 0 once payment succeeds.
     */
    public static void start(Activity activity, ArrayList<TicketBean> ticketBeans) {
        Intent intent = new Intent(activity, OrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", ticketBeans);
        intent.putExtra("ticket", bundle);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_order;
    }

    @Override
    protected void onFindView() {
        mShowNameView = findViewById(R.id.show_name_view);
        mSeatView = findViewById(R.id.show_seat_view);
        mShowTime = findViewById(R.id.time_view);
        mShowLocationView = findViewById(R.id.show_location_view);
        mPriceView = findViewById(R.id.price_view);
        mZFBView = findViewById(R.id.zhifubao_view);
        mWXView = findViewById(R.id.weixin_view);
        mTotalPriceView = findViewById(R.id.total_price_view);
        mDetailLayout = findViewById(R.id.ticket_detail_layout);
        mDetailPriceView = findViewById(R.id.total_detail_price_view);
        mDetailNumView = findViewById(R.id.total_detail_num_view);

        mUserNameView = findViewById(R.id.user_name);
        mPhoneView = findViewById(R.id.phone_view);
        mLocationView = findViewById(R.id.location_view);
    }

    @Override
    protected boolean onInitData() {
        try {
            // A missing "ticket" bundle throws here, and the catch closes the activity.
            mTicketList = (ArrayList<TicketBean>) getIntent().getBundleExtra("ticket").getSerializable("list");
        } catch (Exception e) {
            finish();
        }
        return true;
    }

    @Override
    protected void onInitView() {
        // The title, date and venue come from the first ticket only, so the list must hold at
        // least one ticket and all tickets are taken to be for the same show.
        TicketBean ticketBean = mTicketList.get(0);
        mShowNameView.setText(ticketBean.getTitle());
        String seat = "";
        BigDecimal price = BigDecimal.ZERO;
        // Seats are joined with a trailing space, and prices are summed as BigDecimal; e.g. prices
        // 80.5 and 120 give 80.5 + 120.0 = 200.5, shown in both the price and total views.
        for (TicketBean ticket : mTicketList) {
            seat = seat + ticket.getSite() + " ";
            price =price.add(BigDecimal.valueOf(Double.valueOf(ticket.getPrice())));
        }

        mSeatView.setText(seat);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The start time is in seconds; the 1000L multiplier turns it into milliseconds in long
        // arithmetic, and the date uses the device's default time zone.
        mShowTime.setText(sdf.format(new Date(ticketBean.getStarttime() * 1000L)));
        mShowLocationView.setText(ticketBean.getLocation());
        mPriceView.setText(String.valueOf(price));
        mTotalPriceView.setText(String.valueOf(price));
        mDetailPriceView.setText(String.format("票价：%s元", price));
        mDetailNumView.setText(String.format("数量：*%d", mTicketList.size()));


        // Alipay starts selected, so getPay returns 2 unless the user taps WeChat.
        mZFBView.setSelected(true);
    }


    @Override
    protected void onSetListener() {
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.policy_view).setOnClickListener(this);
        findViewById(R.id.price_detail_view).setOnClickListener(this);
        findViewById(R.id.buy_ticket_btn).setOnClickListener(this);
        mZFBView.setOnClickListener(this);
        mWXView.setOnClickListener(this);
    }

    @Override
    protected void onRequestData() {
        new GetUserInfoRequest().execute(new RequestCallback<UserBean>() {
            @Override
            public void onSuccess(int code, UserBean result) {
                super.onSuccess(code, result);
                // The reply can arrive after the screen has closed, so it is dropped then rather
                // than touching dead views.
                if (mUserNameView == null || isFinishing() || isDestroyed() || result == null) {
                    return;
                }
                mUserNameView.setText(result.getAddressName());
                mPhoneView.setText(result.getAddressMobile());
                mLocationView.setText(result.getAddress());

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.price_detail_view:
                // Toggles the price breakdown, but never opens it for an empty ticket list.
                if (mDetailLayout.getVisibility() == View.GONE) {
                    if (mTicketList.size() == 0) {
                        return;
                    }
                    mDetailLayout.setVisibility(View.VISIBLE);
                } else {
                    mDetailLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.zhifubao_view:
                // The two icons act as a radio pair; their selected state is the only record of
                // the payment method, which getPay reads.
                mZFBView.setSelected(true);
                mWXView.setSelected(false);
                break;
            case R.id.weixin_view:
                mZFBView.setSelected(false);
                mWXView.setSelected(true);
                break;
            case R.id.policy_view:
                String url = ConfigUtil.getOrderPolicyUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                WebActivity.start(this, url, "");
                break;
            case R.id.buy_ticket_btn:
                // Only the first two tickets are put into the id string; e.g. ids 11 and 12 give
                // "11,12", and a single ticket gives "11".
                String ticketIds = "";
                if (mTicketList.size() >= 1 && mTicketList.get(0) != null) {
                    ticketIds = ticketIds + mTicketList.get(0).getId();
                }
                if (mTicketList.size() >= 2 && mTicketList.get(1) != null) {
                    ticketIds = ticketIds + "," + mTicketList.get(1).getId();
                }
                // Fields are checked in order name, phone, address; the first empty one shows a
                // toast and stops the purchase, and whitespace-only input passes.
                if (TextUtils.isEmpty(mUserNameView.getText().toString())) {
                    UIToast.show(context, "请输入姓名");
                    return;
                }
                if (TextUtils.isEmpty(mPhoneView.getText().toString())) {
                    UIToast.show(context, "请输入电话");
                    return;
                }
                if (TextUtils.isEmpty(mLocationView.getText().toString())) {
                    UIToast.show(context, "请输入地址");
                    return;
                }

                //生成订单
                new CreateOrderRequest(ticketIds, mTicketList.get(0).getPid(), String.valueOf(getPay()), mUserNameView.getText().toString(), mPhoneView.getText().toString(), mLocationView.getText().toString()).execute(new RequestCallback<OrderBean>() {
                    @Override
                    public void onSuccess(int code, OrderBean result) {
                        super.onSuccess(code, result);
                        // A non-empty data string is taken as an Alipay order to sign and pay;
                        // otherwise the bean's WeChat fields are used, so the server's reply, not
                        // the local icon state, chooses the payment path.
                        if (!TextUtils.isEmpty(result.getData())) {
                            aliPay(OrderActivity.this.context, result.getData(), new OrderListener() {
                                @Override
                                public void onPayResult(String result) {
                                    // Status 9000 is success, handled as on the WeChat path.
                                    onEventMainThread(new WXPayEvent(result != null && result.contains("resultStatus={9000}") ? 0 : -1));
                                }
                            });
                        } else {
                            //微信支付
                            wxPay(result);
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // On a failed order request, the server message is shown and no payment is
                        // started.
                        UIToast.show(OrderActivity.this.context, message);
                    }
                });
                break;
        }
    }

    /*返回支付方式*/
    private int getPay() {
        // 2 means Alipay and 1 means WeChat; the number is sent to CreateOrderRequest as a string.
        return mZFBView.isSelected() ? 2 : 1;
    }

    /*支付宝*/
    private void aliPay(Activity context, String orderInfo, OrderListener listener) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs on the io scheduler, and the
        // raw result string is delivered back on the main thread.
        Observable.just(orderInfo).map(t -> {
            PayTask task = new PayTask(context);
            String result = task.pay(t, true);
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    listener.onPayResult(result);
                });
    }

    /*微信支付*/
    private void wxPay(OrderBean bean) {
        // Builds the pay request from the signed fields the server returned, with the fixed
        // package value "Sign=WXPay"; the outcome does not come from sendReq but arrives later as
        // a WXPayEvent.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
        api.registerApp(Constants.WE_CHAT_APP_ID);
        PayReq req = new PayReq();
        req.appId = Constants.WE_CHAT_APP_ID;
        req.partnerId = bean.getPartnerid();
        req.prepayId = bean.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = bean.getNoncestr();
        req.timeStamp = bean.getTimestamp();
        req.sign = bean.getSign();
        api.sendReq(req);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXPayEvent event) {
        // Code 0 is success: the result screen opens, RESULT_OK with "code" 0 is set and this
        // screen closes. Any other code shows the failure screen and keeps this one open so the
        // user can try again.
        if (event.getCode() == 0) {
            PayResultActivity.start(context, true);
            Intent intent = new Intent();
            intent.putExtra("code", 0);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            PayResultActivity.start(context, false);
        }
    }

    /**
     * Receives the raw Alipay result string on the main thread.
     */
    public interface OrderListener {
        void onPayResult(String result);
    }
}

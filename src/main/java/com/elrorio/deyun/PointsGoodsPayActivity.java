/*
 * Shows a checkout screen for one points-goods item, lets the user confirm a delivery address, and
 * submits the order. onInitData fills the views from the item passed in the intent and uses the
 * item's money price to choose the path: a free item goes through
 * PointsGoodsCommitIncomeOrderRequest, and a priced item goes through
 * PointsGoodsCommitOrderRequest with a pay method. onResume reloads the saved address each time
 * the screen becomes visible. A paid order is settled through Alipay's PayTask or a WeChat pay
 * request, and both lead to onEventMainThread, which opens PayResultActivity and, on success,
 * posts a PointFrozenEvent and closes the screen.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.aliyun.common.utils.ToastUtil;
import com.elrorio.deyun.activity.mine.EditAddressActivity;
import com.elrorio.deyun.activity.pay.OrderActivity;
import com.elrorio.deyun.activity.pay.PayResultActivity;
import com.elrorio.deyun.bean.PointsGoodsDetailsBean;
import com.elrorio.deyun.bean.event.WXPayEvent;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.event.PointFrozenEvent;
import com.elrorio.deyun.request.PointsGoodsCommitIncomeOrderRequest;
import com.elrorio.deyun.request.PointsGoodsCommitOrderRequest;
import com.elrorio.deyun.utils.ImgLoadUtil;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.deyun.view.dialog.LoadingDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.bean.OrderBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.share.Constants;
import com.elrorio.library.utils.UIUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PointsGoodsPayActivity extends BaseActivity {
    /**
     * Extra key under which start stores the goods bean; onInitData and the commit click both read
     * it back from the same intent.
     */
    public final static String BEAN_KEY = "bean";

    private float integral = 0;
    private TextView mTitleView;                            //标题
    private TextView mPriceView;                            //价格
    private TextView mAllPayView;                           //支付金额

    private TextView nameView;                              //收件人
    private TextView phoneView;                             //联系电话
    private TextView addressView;

    private RadioGroup payMethod;

    /**
     * Set once in onInitData: true only when the price string is exactly "0.00", so the commit
     * skips the pay method and calls the income order request.
     */
    private boolean payByIncome = false;
    private ImageView mGoodsIconView;

    /**
     * The bean travels as a Parcelable extra; if it arrives null, onInitData shows a toast and
     * closes the screen.
     */
    public static void start(Context context, PointsGoodsDetailsBean bean) {
        Intent starter = new Intent(context, PointsGoodsPayActivity.class);
        starter.putExtra(BEAN_KEY, bean);
        context.startActivity(starter);
    }

    @Override
    protected void onFindView() {
        ((TopNavigationView) findViewById(R.id.tool_bar)).leftBtn()
                .setOnClickListener(v -> onBackPressed());
        mGoodsIconView = findViewById(R.id.goods_icon_view);
        mTitleView = findViewById(R.id.title_view);
        mPriceView = findViewById(R.id.price_view);
        mAllPayView = findViewById(R.id.all_pay);

        nameView = findViewById(R.id.name_view);
        phoneView = findViewById(R.id.phone_view);
        addressView = findViewById(R.id.address_view);
        payMethod = findViewById(R.id.pay_method);
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected boolean onInitData() {
        PointsGoodsDetailsBean bean = getIntent().getParcelableExtra(BEAN_KEY);
        if (bean == null){
            ToastUtil.showToast(this,"商品异常");
            finish();
            return false;
        }
        // Float.parseFloat throws on a null or non-numeric integral string, so the bean's integral
        // must be a plain number such as "100".
        integral = Float.parseFloat(bean.getIntegral());
        ImgLoadUtil.loadIntoViewWithCorner(mGoodsIconView, bean.getCover(), UIUtils.dp2px(5));
        mTitleView.setText(bean.getTitle());
        // The numbers are drawn at 24dp and the unit labels at 12dp; for integral "100" and price
        // "9.90" the text reads "100票根+9.90元".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(bean.getIntegral(), new AbsoluteSizeSpan(24, true),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("票根+",new AbsoluteSizeSpan(12, true),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(bean.getPrice(), new AbsoluteSizeSpan(24, true),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("元",new AbsoluteSizeSpan(12, true),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPriceView.setText(builder);
        // The summary puts money first, so the same values give "9.90元100票根".
        mAllPayView.setText(bean.getPrice() + "元" + bean.getIntegral() + "票根");
        // This is a plain string comparison, so only the literal "0.00" counts as free; "0" or
        // "0.0" take the paid path and show the pay method picker.
        if (bean.getPrice().equals("0.00")) {
            payMethod.setVisibility(View.GONE);
            findViewById(R.id.pay_method_title).setVisibility(View.GONE);
            payByIncome = true;
        } else {
            payMethod.setVisibility(View.VISIBLE);
            findViewById(R.id.pay_method_title).setVisibility(View.VISIBLE);
            payByIncome = false;
        }
        return true;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onSetListener() {
        // All three address fields open EditAddressActivity; the edited values come back through
        // onResume, not through an activity result.
        View.OnClickListener listener = v -> startActivity(new Intent(context, EditAddressActivity.class));
        nameView.setOnClickListener(listener);
        phoneView.setOnClickListener(listener);
        addressView.setOnClickListener(listener);

        findViewById(R.id.commit_order_view).setOnClickListener(v -> {
            // The bean is read again from the intent; onInitData has already closed the screen if
            // it was missing.
            PointsGoodsDetailsBean bean = getIntent().getParcelableExtra(BEAN_KEY);
            // The fields are checked in order (receiver, phone, address), and the first empty one
            // shows its toast and stops before any request or dialog.
            if (TextUtils.isEmpty(nameView.getText())) {
                ToastUtil.showToast(this, "请输入收货人");
                return;
            }
            if (TextUtils.isEmpty(phoneView.getText())) {
                ToastUtil.showToast(this, "请输入联系电话");
                return;
            }
            if (TextUtils.isEmpty(addressView.getText())) {
                ToastUtil.showToast(this, "请输入收货地址");
                return;
            }
            // The dialog is dismissed in onFinish of whichever request runs, on success and on
            // error.
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.show();
            // A PointFrozenEvent is posted before the request starts, and posted again once the
            // order succeeds.
            EventBus.getDefault().post(new PointFrozenEvent());
            if (payByIncome) {
                PointsGoodsCommitIncomeOrderRequest incomeOrderRequest = new PointsGoodsCommitIncomeOrderRequest(bean.getId(), nameView.getText().toString(), phoneView.getText().toString(), addressView.getText().toString());
                incomeOrderRequest.execute(new RequestCallback<OrderBean>() {
                    @Override
                    public void onSuccess(int i, OrderBean bean) {
                        PayResultActivity.start(context, true);
                        EventBus.getDefault().post(new PointFrozenEvent());
                        finish();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtil.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }


                });
            } else {
                PointsGoodsCommitOrderRequest request;
                // The pay type is "2" when the ali_pay button is checked and "1" otherwise,
                // including when no button is checked and getCheckedRadioButtonId returns -1.
                request = new PointsGoodsCommitOrderRequest(bean.getId(), payMethod.getCheckedRadioButtonId() == R.id.ali_pay ? "2" : "1", nameView.getText().toString(), phoneView.getText().toString(), addressView.getText().toString());
                request.execute(new RequestCallback<OrderBean>() {

                    @Override
                    public void onSuccess(int i, OrderBean bean) {
                        // The server reply picks the channel: an empty data string means the
                        // WeChat fields of the OrderBean are used, and a non-empty one is passed
                        // as the Alipay order string.
                        if (TextUtils.isEmpty(bean.getData())){
                            //微信支付
                            wxPay(bean);
                        }else {
                            aliPay(PointsGoodsPayActivity.this, bean.getData(), new OrderActivity.OrderListener() {

                                @Override
                                public void onPayResult(String resultCode) {
                                    // Status 9000 is success, handled as on the WeChat path in
                                    // onEventMainThread.
                                    Log.e(TAG, "onPayResult: " + resultCode);
                                    // A null result or any other status maps to code -1, so both
                                    // pay channels share the one result handler.
                                    onEventMainThread(new WXPayEvent(resultCode != null && resultCode.contains("resultStatus={9000}") ? 0 : -1));
                                }
                            });
                        }
                    }


                    @Override
                    public void onError(int code, String msg) {
                        super.onError(code, msg);
                        ToastUtil.showToast(getApplicationContext(), msg);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }
                });
            }

        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow returns, so it runs on the io scheduler and the
     * listener is called back on the main thread with the raw result string.
     */
    final void aliPay(Activity activity, String orderInfo, OrderActivity.OrderListener listener) {
        Observable.just(orderInfo).map(s -> new PayTask(activity).pay(s, true)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> listener.onPayResult(s));
    }

    /**
     * 微信支付
     */
    final void wxPay(OrderBean res) {
        // The app id is registered each time before the request is sent.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), Constants.WE_CHAT_APP_ID);
        msgApi.registerApp(Constants.WE_CHAT_APP_ID);

        PayReq request = new PayReq();
        request.appId = Constants.WE_CHAT_APP_ID;
        request.partnerId = res.getPartnerid();
        request.prepayId = res.getPrepayid();
        // The package value is the fixed "Sign=WXPay" form used by WeChat app payment; every other
        // field is copied from the server's OrderBean.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = res.getNoncestr();
        request.timeStamp = res.getTimestamp();
        request.sign = res.getSign();

        // sendReq gives no payment result here; this screen reacts to the outcome only in
        // onEventMainThread.
        msgApi.sendReq(request);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, including the first, so values saved from EditAddressActivity
        // replace what the fields showed before.
        nameView.setText(SimpleUser.getSelfBean().getAddressName());
        phoneView.setText(SimpleUser.getSelfBean().getAddressMobile());
        addressView.setText(SimpleUser.getSelfBean().getAddress());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WXPayEvent event) {
        // Code 0 means success: the result screen opens, PointFrozenEvent is posted and this
        // screen closes. Any other code opens the failure result and leaves this screen open so
        // the user can try again.
        if (event.getCode() == 0) {
            PayResultActivity.start(context, true);
            EventBus.getDefault().post(new PointFrozenEvent());
            finish();
        } else {
            PayResultActivity.start(context, false);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_points_goods_pay;
    }
}

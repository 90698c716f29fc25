/*
 * Shows the payment outcome passed in the Intent's boolean extra "isSuccess". The title, icon and
 * message are all set in onFindView, since the screen loads nothing else. The back button in the
 * toolbar closes it.
 */
package com.elrorio.deyun.activity.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseActivity;

public class PayResultActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context, boolean ispaySucess) {
        Intent intent = new Intent(context, PayResultActivity.class);
        intent.putExtra("isSuccess", ispaySucess);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void onFindView() {
        // A missing extra counts as success.
        boolean isSuccess = getIntent().getBooleanExtra("isSuccess", true);
        ((TextView) findViewById(R.id.toolbar_name)).setText(isSuccess?"支付成功":"支付失败");
        ((ImageView) findViewById(R.id.pay_result_iv)).setImageResource(isSuccess?R.drawable.icon_pay_success:R.drawable.icon_pay_fail);
        ((TextView) findViewById(R.id.pay_result_tv)).setText(isSuccess?"支付成功":"支付失败");
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected boolean onInitData() {
        return false;
    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        // Only the toolbar back button is handled; any other id does nothing.
        switch (v.getId()){
            case R.id.toolbar_btn_back:
                finish();
                break;
        }
    }
}

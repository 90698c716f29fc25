/*
 * Lets the user bind a phone number by requesting an SMS code and then submitting the phone and
 * code together. Two text watchers keep the buttons in step with the fields: the send button needs
 * an 11-character phone and no running countdown, and the bind button needs an 11-character phone
 * and a non-empty code. sendSms disables the send button and, once the server accepts,
 * startCountdown keeps it disabled for 60 seconds. A successful bind marks SimpleUser as bound,
 * returns RESULT_OK and closes the page.
 */
package com.elrorio.deyun.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.BindPhoneRequest;
import com.elrorio.deyun.request.SendSmsRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 手机号绑定页面
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText editPhone;
    private Button btnCountDown;
    private EditText editCode;
    private Button btnBind;

    /**
     * Countdown length in seconds. intervalRange emits 0 through 59, so the label runs from "60s"
     * down to "1s".
     */
    private static final long TIME_DURING = 60;

    /**
     * Set from the start of a countdown until it completes. The phone watcher reads it so that
     * typing a valid number cannot re-enable the send button mid-countdown.
     */
    private boolean counting;

    @Override
    protected int getContentView() {
        return R.layout.activity_bind_phone;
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
        editPhone = findViewById(R.id.edit_phone);
        btnCountDown = findViewById(R.id.btn_count_down);
        editCode = findViewById(R.id.edit_code);
        btnBind = findViewById(R.id.btn_bind);
    }

    @Override
    protected void onSetListener() {
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the length is checked, not the characters. Typing the 11th character
                // enables sending when no countdown runs, and deleting back to 10 disables it
                // again.
                if (editable.length() == 11 && !counting) {
                    btnCountDown.setEnabled(true);
                } else {
                    btnCountDown.setEnabled(false);
                }
                // Same rule as the code watcher, repeated here because editing the phone alone can
                // make binding possible or impossible.
                btnBind.setEnabled(editable.length() == 11 && editCode.getText().length() > 0);
            }
        });

        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Binding needs a non-empty code and an 11-character phone. This is checked
                // when either field changes.
                if (editable.length() > 0 && editPhone.getText().length() == 11) {
                    btnBind.setEnabled(true);
                } else {
                    btnBind.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id, and any view other than the two buttons closes the page.
        if (view.getId() == R.id.btn_count_down) {
            sendSms();
        } else if (view.getId() == R.id.btn_bind) {
            bindPhone();
        } else {
            finish();
        }
    }

    /**
     * 绑定手机
     */
    private void bindPhone() {
        // Sends the raw field text. The only checks are the length rules the watchers apply to the
        // bind button.
        new BindPhoneRequest(editPhone.getText().toString(), editCode.getText().toString())
                .execute(new RequestCallback() {
                    @Override
                    public void onSuccess(int code, Object data) {
                        super.onSuccess(code, data);
                        SimpleUser.setBindPhone(true);
                        UIToast.show(context, "绑定成功");
                        // setResult must come before finish for RESULT_OK to reach the calling
                        // activity.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // The page stays open with both fields intact, so the user can correct the
                        // code and retry.
                        UIToast.show(context, message);
                    }
                });
    }

    private void startCountdown() {
        counting = true;
        btnCountDown.setEnabled(false);
        // Ticks arrive on RxJava's computation scheduler, so they are moved to the main thread
        // before touching the button. The subscription goes into the inherited disposables
        // container.
        disposables.add(Flowable.intervalRange(0, TIME_DURING, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(l -> btnCountDown.setText(String.format(Locale.CHINA, "%ds", TIME_DURING - l)))
                .doOnComplete(() -> {
                    // Re-enables sending and shows the retry label once the last tick has passed.
                    counting = false;
                    btnCountDown.setEnabled(true);
                    btnCountDown.setText("再次发送");
                })
                .subscribe());
    }

    private void sendSms() {
        // The countdown starts only after the server accepts the send. On error the button is
        // enabled again for a retry.
        btnCountDown.setEnabled(false);
        new SendSmsRequest(editPhone.getText().toString(), 1).execute(new RequestCallback<BaseApiBean>() {

            @Override
            public void onSuccess(int code, BaseApiBean bean) {
                super.onSuccess(code, bean);
                startCountdown();
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // Re-enabled without checking the phone length, so the user can retry straight
                // away.
                btnCountDown.setEnabled(true);
                UIToast.show(context, message);
            }
        });
    }
}

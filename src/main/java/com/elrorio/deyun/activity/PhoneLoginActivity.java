/*
 * Logs a user in with a phone number and an SMS code. Text watchers on both fields enable the
 * login button only when the phone field has exactly 11 characters and the code field is not
 * empty. The send button requests an SMS for an 11-character trimmed number and, if the server
 * accepts it, locks itself through a 60-second countdown. A successful login saves the token and
 * user, opens the index screen, and adds the follow-recommendation screen for users whose star
 * count is zero or less.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.LoginBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.request.LoginPhoneRequest;
import com.elrorio.deyun.request.SendSmsRequest;
import com.elrorio.deyun.view.Button;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Flowable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 手机号登陆页
 */
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText editPhone;

    private Button btnCountDown;

    private EditText editCode;

    private Button btnLogin;

    /**
     * Countdown length in seconds, which is also the number of ticks emitted.
     */
    private static final long TIME_DURING = 60L;

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_phone_login;
    }

    @Override
    protected void onFindView() {
        editPhone = findViewById(R.id.edit_phone);
        btnCountDown = findViewById(R.id.btn_count_down);
        editCode = findViewById(R.id.edit_code);
        btnLogin = findViewById(R.id.btn_login);
    }

    @Override
    protected void onSetListener() {
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the raw text, so spaces count toward the 11 characters here, unlike the
                // trimmed check in onClick.
                btnLogin.setEnabled(editable.length() == 11 && editCode.getText().length() > 0);
            }
        });
        editCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The login button is re-evaluated when either field changes. It needs a
                // non-empty code and a phone field of exactly 11 characters.
                if (editable.length() > 0 && editPhone.getText().length() == 11)
                    btnLogin.setEnabled(true);
                else {
                    btnLogin.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the send and login buttons closes the screen.
        if (view.getId() == R.id.btn_count_down) {
            // The check uses trimmed text, but sendSms sends the untrimmed field value.
            if (editPhone.getText().toString().trim().length() == 11) {
                sendSms();
            } else {
                UIToast.show(context, "请输入正确的手机号");
            }
        } else if (view.getId() == R.id.btn_login) {
            login();
        } else {
            finish();
        }

    }

    /**
     * 开始计时
     */
    private void startCountdown() {
        // Re-enabled only by doOnComplete, when the last tick has been shown.
        btnCountDown.setEnabled(false);
        // Emits 0 to 59 starting immediately, one per second, so the label goes from "60s" (60 -
        // 0) down to "1s" (60 - 59) and then changes to "再次发送".
        disposables.add(Flowable.intervalRange(0, TIME_DURING, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                    btnCountDown.setText(String.format(Locale.CHINA, "%ds", TIME_DURING - aLong));
                })
                .doOnComplete(() -> {
                    btnCountDown.setEnabled(true);
                    btnCountDown.setText("再次发送");
                }).subscribe());
    }

    /**
     * 发送验证码
     */
    private void sendSms() {
        // Disabled before the request so repeated taps cannot send several SMS requests at once.
        btnCountDown.setEnabled(false);
        new SendSmsRequest(editPhone.getText().toString(), 0)
                .execute(new RequestCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(int code, BaseApiBean bean) {
                        super.onSuccess(code, bean);
                        // The countdown starts only after the server accepts the request. A failed
                        // send re-enables the button for another try.
                        startCountdown();
                        UIToast.show(context, "验证码已发送到您的手机");
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        btnCountDown.setEnabled(true);
                        UIToast.show(PhoneLoginActivity.this, message);
                    }
                });
    }

    /**
     * 登陆
     */
    private void login() {
        // Sends the raw field texts; the button state from the watchers is the only length check
        // on this path.
        new LoginPhoneRequest(editPhone.getText().toString(), editCode.getText().toString())
                .execute(new RequestCallback<LoginBean>() {
                    @Override
                    public void onSuccess(int code, LoginBean bean) {
                        super.onSuccess(code, bean);
                        // The user is saved before IndexActivity starts, so the next screen can
                        // read the stored login.
                        SimpleUser.saveUser(bean.getAccesstoken(), bean.getUserinfo());
                        startActivity(new Intent(context, IndexActivity.class));
                        finish();
                        // finish does not stop this method, so for a user with zero or fewer stars
                        // the follow-recommendation screen is started after IndexActivity and sits
                        // on top of it.
                        if (bean.getUserinfo().getStars() <= 0) startActivity
                                (new Intent(context, RecommendFollowActivity.class));
                        UIToast.show(context, "登陆成功");
                        // Analytics event tagged with the label "4".
                        MobclickAgent.onEvent(context, "login_success", "4");
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        UIToast.show(context, message);
                    }
                });
    }
}

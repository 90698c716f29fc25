/*
 * Drives the settings menu. It decides whether the points entry is shown and sets the income
 * switch from the cached self user. Clicks on menu rows open other screens, show a share dialog or
 * log out. Each change of the switch is saved to the server and undone locally if saving fails. An
 * account-deletion event received on the event bus runs the same logout path as the logout button.
 */
package com.elrorio.deyun.activity;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.mine.AccountSettingActivity;
import com.elrorio.deyun.activity.pay.OrderListActivity;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.bean.user.SaveUserBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.event.AccountDeleteEvent;
import com.elrorio.deyun.preferences.PreferenceData;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.LogoutRequest;
import com.elrorio.deyun.request.ModifyUserRequest;
import com.elrorio.deyun.utils.NotificationsUtils;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.activity.DeveloperActivity;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.BaseApiBean;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private View pointsView;
    private SwitchCompat downloadSwitch;
    /**
     * True only while onError restores the switch, so the change listener sends no request for
     * that restore.
     */
    private boolean revertingSwitch;

    @Override
    protected int getContentView() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onFindView() {
        pointsView = findViewById(R.id.points_view);
        downloadSwitch = findViewById(R.id.switch_download);
    }

    @Override
    protected void onInitView() {
        // Checked once when the view is set up; the points entry does not update if the flag
        // changes while this screen is open.
        if (PreferenceData.isShowPointMall()) {
            pointsView.setVisibility(View.VISIBLE);
        } else {
            pointsView.setVisibility(View.GONE);
        }
        // The switch reflects the cached self user's income flag at setup time.
        if (SimpleUser.getSelfBean().isIncomeSwitchOpen()) {
            downloadSwitch.setChecked(true);
        } else {
            downloadSwitch.setChecked(false);
        }
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        // A long press on the about row opens the developer screen; returning true consumes the
        // press, so the about screen opened by a normal click does not also start.
        findViewById(R.id.layout_setting_9).setOnLongClickListener(v -> {
            startActivity(new Intent(context, DeveloperActivity.class));
            return true;
        });
        // Every checked change sends a request, 1 for on and 0 for off, including changes made in
        // code after this point, except restoring the previous state after a failed request.
        downloadSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (revertingSwitch) {
                return;
            }
            new ModifyUserRequest(isChecked ? 1 : 0).execute(new RequestCallback<SaveUserBean>() {
                @Override
                public void onFinish() {
                    super.onFinish();
                }

                @Override
                public void onSuccess(int code, SaveUserBean resultBean) {
                    super.onSuccess(code, resultBean);
                    // The cached self user is replaced with the bean returned by the server, so a
                    // later setup of this screen reads the saved switch state.
                    SimpleUser.updateUserBean(resultBean.getUserBean());
                }

                @Override
                public void onError(int code, String message) {
                    super.onError(code, message);
                    UIToast.show(context, message);
                    revertingSwitch = true;
                    // Example: the user turns the switch on, the request sending 1 fails, and the
                    // switch is set back to off with the flag raised, so no request sending 0
                    // follows.
                    buttonView.setChecked(!isChecked);
                    revertingSwitch = false;
                }
            });
        });
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    public void onClick(View v) {
        // Back and every id not listed share the default branch, so any other view using this
        // listener closes the screen.
        switch (v.getId()) {
            case R.id.layout_setting_1:
                startActivity(new Intent(context, AccountSettingActivity.class));
                break;
            case R.id.layout_setting_2:
                startActivity(new Intent(context, MyActiveActivity.class));
                break;
            case R.id.layout_setting_3:
                OrderListActivity.start(this);
                break;
            case R.id.my_income:
                MyIncomeActivity.start(this);
                break;
            case R.id.points_view:
                MyPointsActivity.start(this);
                // Logs an analytics event after opening the points screen.
                MobclickAgent.onEvent(context, "shoppingClick", "3");
                break;
            case R.id.layout_setting_black:
                BlackListActivity.start(this);
                break;
            case R.id.layout_setting_5:
                //通知
                NotificationsUtils.openPush(context);
                break;
            case R.id.layout_setting_6:
                // This row only shows a toast and does no other work.
                UIToast.show(context, "已经是最佳状态");
                break;
            case R.id.layout_setting_7:
                //反馈
                startActivity(new Intent(context, FeedBackActivity.class));
                break;
            case R.id.layout_setting_8:
                //分享
                GetShareInfoRequest request = new GetShareInfoRequest(GetShareInfoRequest.TYPE_APP, "");
                request.execute(new RequestCallback<ShareInfoBean>() {
                    @Override
                    public void onSuccess(int code, ShareInfoBean resultBean) {
                        ShareDialog dialog = new ShareDialog(SettingActivity.this.context);
                        dialog.setContentView(R.layout.dialog_share_app);
                        dialog.setShareData(resultBean.getTitle(),
                                resultBean.getTitle()
                                , resultBean.getCover(),
                                resultBean.getUrl()
                                , SettingActivity.this.context);
                        // The report data uses the same app type and empty id as the share
                        // request.
                        dialog.setReportData(GetShareInfoRequest.TYPE_APP, "", 0);
                        dialog.show();
                    }
                });
                break;
            case R.id.layout_setting_9:
                startActivity(new Intent(context, AboutAppActivity.class));
                break;
            case R.id.btn_logout:
                doLogout();
                break;
            case R.id.btn_back:
            default:
                finish();
                break;
        }
    }

    /**
     * 退出登录
     */
    private void doLogout() {
        // Login opens in a fresh task before the server is told; local state is cleared once it
        // has been (the request carries the session). The logout request's outcome is ignored.
        Intent intent = new Intent(context, LoginActivity.class);
        // Starts login in a new task and clears the current task, so the back stack with this
        // screen is dropped.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
        UIToast.show(context, "退出成功");
        //向服务端提交退出请求
        LogoutRequest request = new LogoutRequest();
        request.execute(new RequestCallback<BaseApiBean>() {
            @Override
            public void onFinish() {
                super.onFinish();
                // Local user state is cleared in onFinish, which runs after this activity has
                // already been finished.
                SimpleUser.logout();
            }
        });
    }

    /**
     * Delivered on the main thread, so the screen switch and toast in doLogout run on the UI
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountDelete(AccountDeleteEvent event) {
        doLogout();
    }
}

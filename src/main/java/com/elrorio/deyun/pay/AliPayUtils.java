/*
 * Starts Alipay payment and authorization from an Activity and reports the outcome as a toast. pay
 * and auth each remember the activity weakly and run the blocking SDK call on a ThreadUtils
 * worker. The SDK result map is then posted to mHandler, which turns the status into a success or
 * failure toast. All callers share one lazily created instance, so the stored activity and the
 * handler are shared state.
 */
package com.elrorio.deyun.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.elrorio.library.utils.AppContext;
import com.elrorio.library.utils.UIToast;
import com.elrorio.library.utils.thread.ThreadType;
import com.elrorio.library.utils.thread.ThreadUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AliPayUtils {

    /**
     * Message.what values that tell mHandler whether obj holds a pay result or an auth result.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_AUTH_FLAG = 2;

    /**
     * Weak, so a pending task does not keep a finished Activity alive; pay and auth both overwrite
     * it, so a task uses whichever activity was stored last when it runs.
     */
    private WeakReference<Activity> mWeakActivity;

    /**
     * The instance is created when AliPayHolder is first loaded, i.e. on the first call here, and
     * every later call returns that same object.
     */
    public static synchronized AliPayUtils getInstance(){
        return AliPayHolder.instance;
    }

    private AliPayUtils(){}

    private static class AliPayHolder {
        private static final AliPayUtils instance = new AliPayUtils();
    }

    public void pay(final Activity activity, final String orderInfo) {
        mWeakActivity = new WeakReference<>(activity);
        ThreadUtils.execute(ThreadType.Normal, new Runnable() {

            @Override
            public void run() {
                // If the activity was collected before the worker ran, nothing is sent to mHandler
                // and no toast appears.
                if (mWeakActivity == null || mWeakActivity.get() == null){
                    return;
                }
                PayTask alipay = new PayTask(mWeakActivity.get());
                Map<String, String> result = alipay.payV2(orderInfo, true);

                // Message.obtain takes a pooled message; the raw SDK map travels in obj and is
                // cast back in handleMessage.
                Message msg = Message.obtain();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });
    }

    public void auth(final Activity activity, final String authInfo) {
        mWeakActivity = new WeakReference<>(activity);
        ThreadUtils.execute(ThreadType.Normal, new Runnable() {

            @Override
            public void run() {
                if (mWeakActivity == null || mWeakActivity.get() == null){
                    return;
                }
                AuthTask authTask = new AuthTask(mWeakActivity.get());
                Map<String, String> result = authTask.authV2(authInfo, true);
                Message msg = Message.obtain();
                msg.what = SDK_AUTH_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        });

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so the
     * toasts below run on that thread, not on the worker.
     */
    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    Map<String, String> payResult = (Map<String, String>) msg.obj;
                    PayResult payResult1 = new PayResult(payResult);
                    payResult1.getResult();
                    String resultStatus = payResult1.getResultStatus();
                    // TextUtils.equals is null-safe, so a missing status counts as failure; only
                    // the exact string "9000" shows the success toast.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        UIToast.show(AppContext.getContext(), "支付成功");
                    } else {
                        UIToast.show(AppContext.getContext(), "支付失败");
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // Authorization needs two checks: status "9000" and result code "200"; either
                    // mismatch, including null, shows the failure toast.
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        UIToast.show(AppContext.getContext(), "授权成功");
                    } else {
                        UIToast.show(AppContext.getContext(), "授权失败");
                    }
                    break;
                }
                // Any other what value is ignored.
                default:
                    break;
            }
        };
    };
}

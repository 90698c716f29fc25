/*
 * Shows a full-screen waiting dialog with a timer that counts up the seconds since it was shown.
 * show starts the timer and dismiss stops it, so the count begins at zero on each showing. The
 * mask and the cancel button both dismiss it.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.TimeUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class PkMatchWaitDialog extends Dialog {

    private TextView tvTime, tvCancel;
    private ImageView ivMask;
    private ConstraintLayout inputView;
    private Disposable mDisposable;
    /**
     * time holds the elapsed whole seconds. Only the main-thread tick handler and stopElapsedTimer
     * change it.
     */
    private int time;

    public PkMatchWaitDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_pk_match_wait);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        tvTime = findViewById(R.id.tv_time);
        tvCancel = findViewById(R.id.tv_cancel);
        ivMask = findViewById(R.id.iv_mask);
        inputView = findViewById(R.id.input_layout);

        // Setting a listener, even a null one, makes the view clickable. Taps on the input area
        // are then consumed instead of reaching views underneath.
        inputView.setOnClickListener(null);
        ivMask.setOnClickListener(v -> dismiss());
        tvCancel.setOnClickListener(v -> dismiss());
    }

    // Counts the waiting time up once per second
    private void startElapsedTimer() {
        // Stopping first means a repeated show cannot leave two intervals running. It also resets
        // the counter to zero.
        stopElapsedTimer();
        // The interval first ticks one second after subscribing. Results are moved to the main
        // thread because the tick updates a TextView.
        Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // The subscription is kept so stopElapsedTimer can cancel it.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(Long aLong) {
                        // Each tick adds one second. After three ticks, time is 3 and TimeUtils
                        // formats that value for display.
                        time++;
                        tvTime.setText(TimeUtils.formatLongDuration(time));
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void stopElapsedTimer() {
        // The subscription is disposed only if it exists and is still live. Clearing it lets a
        // later start hold a new one.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        // The display resets along with the counter, so a reopened dialog never shows the previous
        // wait time.
        time = 0;
        tvTime.setText(TimeUtils.formatLongDuration(time));
    }

    @Override
    public void show() {
        // The timer starts just before the window is shown.
        startElapsedTimer();
        super.show();
    }

    @Override
    public void dismiss() {
        // Every dismissal stops the timer, including a back-key cancel, because Dialog.cancel also
        // calls dismiss.
        stopElapsedTimer();
        super.dismiss();
    }
}

/*
 * Full-screen launch-screen base that inflates the subclass layout and runs onFindView,
 * onInitView, onSetListener and onActivityStart in order. Unlike BaseActivity, it has no early
 * stop and no EventBus registration. onDestroy clears its RxJava subscriptions.
 */
package com.elrorio.library.base;

import android.content.Context;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * 开屏基类：全屏，getContentView → onFindView → onInitView → onSetListener → onActivityStart
 */
public abstract class BaseSplashActivity extends AppCompatActivity {

    protected Context context;
    protected String TAG = getClass().getSimpleName();
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getContentView();

    protected abstract void onFindView();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected abstract void onActivityStart();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The fullscreen flag goes on the window before the layout is set, hiding the status bar
        // while the splash shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(getContentView());
        onFindView();
        onInitView();
        onSetListener();
        onActivityStart();
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }
}

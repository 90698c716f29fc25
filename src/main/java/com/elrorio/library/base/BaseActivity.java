/*
 * Base screen that registers itself on the default EventBus, builds its content through subclass
 * hooks in a fixed order, and unregisters and clears its RxJava subscriptions in onDestroy. Every
 * screen also hides the soft keyboard when a press lands outside the focused text field. It
 * finishes when an EXIT system event arrives, so posting one closes every registered screen built
 * on this class.
 */
package com.elrorio.library.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elrorio.library.bean.event.SystemEventBean;
import com.elrorio.library.utils.InputMethodUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * 页面基类：getContentView → onFindView → onInitData → (onInitView → onSetListener → onRequestData)
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected Activity context;
    protected String TAG = getClass().getSimpleName();
    protected CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getContentView();

    protected abstract void onFindView();

    /**
     * false stops the later steps; the activity stays open.
     */
    protected abstract boolean onInitData();

    protected abstract void onInitView();

    protected abstract void onSetListener();

    protected abstract void onRequestData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registration comes first, so events posted while the hooks below run already reach this
        // screen.
        EventBus.getDefault().register(this);
        // Subclass status-bar changes run before the layout is set.
        setStatusBar();
        setContentView(getContentView());
        onFindView();
        // When onInitData returns false, views are found, but nothing is initialized, no listeners
        // are set and no data is requested.
        if (onInitData()) {
            onInitView();
            onSetListener();
            onRequestData();
        }
    }

    protected void setStatusBar() {
    }

    /**
     * 点击输入框以外的区域时收起键盘
     */
    protected boolean autoHideKeyboard() {
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoHideKeyboard() && ev.getAction() == MotionEvent.ACTION_DOWN) {
            View focus = getCurrentFocus();
            if (focus instanceof EditText) {
                Rect rect = new Rect();
                focus.getGlobalVisibleRect(rect);
                // The raw coordinates and the global visible rect are both in screen pixels, so
                // they compare directly; the touch still goes on to normal dispatch.
                if (!rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    InputMethodUtil.hideSoftInput(focus);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Gives EventBus a subscriber on every screen, so register never fails.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSystemEvent(SystemEventBean event) {
        if (event.getAction() == SystemEventBean.Action.EXIT) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // clear disposes the current subscriptions while the container stays usable.
        disposables.clear();
        super.onDestroy();
    }
}

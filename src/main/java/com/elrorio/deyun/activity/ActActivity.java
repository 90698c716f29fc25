/*
 * Hosts an ActivityFragment inside fl_container under a top bar whose left button goes back. start
 * launches the screen without extras, and the fragment is created and attached in onFindView, so
 * the screen needs no data of its own.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.hot.ActivityFragment;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;

public class ActActivity extends BaseActivity {

    public static void start(Context context){
        context.startActivity(new Intent(context,ActActivity.class));
    }

    @Override
    protected void onFindView() {
        ((TopNavigationView) findViewById(R.id.toolbar)).leftBtn()
                .setOnClickListener(v -> onBackPressed());
        // A new fragment replaces anything in fl_container each time onFindView runs.
        ActivityFragment fragment = new ActivityFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,fragment).commit();
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected boolean onInitData() {

        return false;
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected int getContentView() {
        return R.layout.activity_activity;
    }

    @Override
    public void onClick(View v) {

    }
}

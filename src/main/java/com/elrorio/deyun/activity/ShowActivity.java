/*
 * Shows a standalone screen that puts a ShowFragment into its container under a top navigation
 * bar. The bar's left button performs the usual back navigation.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.hot.ShowFragment;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;

public class ShowActivity extends BaseActivity {

    /**
     * Opens the screen with no extras; nothing on it depends on intent data.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShowActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_show;
    }

    @Override
    protected void onFindView() {
        TopNavigationView navigationView = findViewById(R.id.toolbar);
        // The left button goes through onBackPressed, so it behaves the same as the system back
        // key.
        navigationView.leftBtn().setOnClickListener(v -> onBackPressed());
        ShowFragment fragment = new ShowFragment();
        // A new ShowFragment is created and replaces any content of fl_container each time
        // onFindView runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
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
    }
}

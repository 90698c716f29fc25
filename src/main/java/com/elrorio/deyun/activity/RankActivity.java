/*
 * Shows the ranking screen as a shell around a single RankingIndexFragment, wiring only the
 * toolbar's back button and leaving the other lifecycle hooks empty.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.RankingIndexFragment;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;

public class RankActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, RankActivity.class));
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_rank;
    }


    @Override
    protected boolean onInitData() {
        return false;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onFindView() {
        // The back button behaves like the system back key.
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        toolbar.leftBtn().setOnClickListener(v-> onBackPressed());

        RankingIndexFragment fragment = new RankingIndexFragment();
        // replace swaps out any fragment already in the container instead of stacking a second
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, fragment).commit();
    }

    @Override
    protected void onRequestData() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    public void onClick(View view) {

    }
}

/*
 * Hosts TicketFragment in the fl_container under a toolbar whose left button acts as back.
 * start(context) launches it, and all setup happens in onFindView.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.deyun.fragment.hot.TicketFragment;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;

public class TicketActivity extends BaseActivity {

    public static void start(Context context) {
        // Launches the screen from any Context with no extras.
        context.startActivity(new Intent(context,TicketActivity.class));
    }

    @Override
    protected void onFindView() {
        TopNavigationView topNavigationView = (TopNavigationView) findViewById(R.id.toolbar);
        topNavigationView.leftBtn().setOnClickListener(v -> onBackPressed());

        TicketFragment ticketFragment = new TicketFragment();
        // replace swaps out any fragment already in the container, and commit schedules the change
        // rather than applying it at once.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_container,ticketFragment).commit();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_ticket;
    }

    @Override
    protected boolean onInitData() {
        return false;
    }

    @Override
    protected void onInitView() {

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

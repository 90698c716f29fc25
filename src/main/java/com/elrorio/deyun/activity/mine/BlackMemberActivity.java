/*
 * Screen that only inflates activity_black_member; its lifecycle hooks and onClick are empty, and
 * onInitData returns false.
 */
package com.elrorio.deyun.activity.mine;

import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseActivity;

public class BlackMemberActivity extends BaseActivity {

    @Override
    protected int getContentView() {
        return R.layout.activity_black_member;
    }

    @Override
    protected void onFindView() {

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

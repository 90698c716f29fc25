/*
 * Inflates fragment_actor_support and leaves every lifecycle hook empty. It binds no views, sets
 * no listeners and makes no data request, so only the static layout shows.
 */
package com.elrorio.deyun.fragment;

import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseFragment;

public class ActorSupportFragment extends BaseFragment {
    @Override
    protected void onCreateOnce() {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_actor_support;
    }

    @Override
    protected void onFindView(View view) {

    }

    @Override
    protected void onInitView(View view) {

    }

    @Override
    protected void onSetListener(View view) {

    }

    /**
     * Does nothing, whether isRefresh is true or false.
     */
    @Override
    protected void onRequestData(boolean isRefresh) {

    }
}

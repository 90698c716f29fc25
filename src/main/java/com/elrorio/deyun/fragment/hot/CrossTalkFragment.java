/*
 * Placeholder page: every lifecycle hook is empty and only R.layout.fragment_temp is inflated, so
 * it shows that static layout with no views bound, listeners set or data loaded.
 */
package com.elrorio.deyun.fragment.hot;

import android.view.View;

import com.elrorio.deyun.R;
import com.elrorio.library.base.BaseFragment;

public class CrossTalkFragment extends BaseFragment {

    @Override
    protected void onCreateOnce() {

    }

    @Override
    protected void onFindView(View rootView) {

    }

    @Override
    protected void onInitView(View rootView) {

    }

    @Override
    protected void onSetListener(View rootView) {

    }

    @Override
    protected void onRequestData(boolean isFirst) {

    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_temp;
    }

}

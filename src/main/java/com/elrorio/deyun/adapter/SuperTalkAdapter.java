/*
 * Lists topics as rows that show only each item's topic text in tv_item, using the layout passed
 * to the constructor.
 */
package com.elrorio.deyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.api.SuperTalkBean;

public class SuperTalkAdapter extends BaseQuickAdapter<SuperTalkBean, BaseViewHolder> {

    public SuperTalkAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SuperTalkBean superTalkBean) {
        baseViewHolder.setText(R.id.tv_item, superTalkBean.getTopic());
    }
}

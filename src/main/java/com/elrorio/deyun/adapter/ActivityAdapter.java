/*
 * Binds each activity item into the given row layout: the title goes to the title text, and the
 * image URL is set directly on a Fresco SimpleDraweeView. Implementing LoadMoreModule gives the
 * adapter the library's load-more support.
 */
package com.elrorio.deyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.ActivityBean;

/**
 * 活动列表适配器
 */
public class ActivityAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> implements LoadMoreModule {

    public ActivityAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        helper.setText(R.id.tv_title, item.getTitle());
        SimpleDraweeView simpleDraweeView = helper.findView(R.id.iv_image);
        simpleDraweeView.setImageURI(item.getImageUrl());

    }
}

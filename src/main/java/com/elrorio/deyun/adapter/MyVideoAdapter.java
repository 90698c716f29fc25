/*
 * Shows videos in a sectioned grid with load more, each cell using its first image as a cover.
 * Section headers use the layout passed as sectionHeadResId and bind nothing, while normal cells
 * use mLayoutId.
 */
package com.elrorio.deyun.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.MyVideoBean;
import com.elrorio.library.utils.AppContext;

import java.util.List;

public class MyVideoAdapter extends BaseSectionQuickAdapter<MyVideoBean, BaseViewHolder> implements LoadMoreModule {

    public MyVideoAdapter(int mLayoutId, int sectionHeadResId, List<MyVideoBean> data) {
        super(sectionHeadResId, data);
        setNormalLayout(mLayoutId);
    }


    @Override
    protected void convertHeader(BaseViewHolder helper, MyVideoBean item) {
    }


    @Override
    protected void convert(BaseViewHolder helper, MyVideoBean item) {
        // With a missing or empty image list, Glide's pending load for the cell is cleared before
        // the drawable is emptied, so an earlier item's cover cannot land in a recycled cell.
        if (item.getImages() != null && item.getImages().size() > 0) {
            Glide.with(AppContext.getContext()).load(item.getImages().get(0).getUrl()).centerCrop().into((ImageView) helper.getView(R.id.iv_content));
        } else {
            Glide.with(AppContext.getContext()).clear((ImageView) helper.getView(R.id.iv_content));
            ((ImageView) helper.getView(R.id.iv_content)).setImageDrawable(null);
        }
    }
}

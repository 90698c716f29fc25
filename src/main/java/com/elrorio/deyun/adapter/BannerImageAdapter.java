/*
 * Feeds a banner carousel with full-size images. Each page is a plain ImageView built in code and
 * cropped to fill, and binding loads the item's URL into it with Glide. updateData replaces the
 * list contents in place and redraws all pages.
 */
package com.elrorio.deyun.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrorio.deyun.bean.IBannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 图片轮播图
 */
public class BannerImageAdapter extends BannerAdapter<IBannerBean, BannerImageAdapter.ImageHolder> {

    public BannerImageAdapter(List<IBannerBean> mDatas) {
        super(mDatas);
    }

    /**
     * Clears and refills the list the adapter already holds instead of swapping in a new one, so
     * the banner keeps the backing list it was built with.
     */
    public void updateData(List<IBannerBean> bannerList) {
        mDatas.clear();
        mDatas.addAll(bannerList);
        notifyDataSetChanged();
    }

    @Override
    public ImageHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ImageHolder(imageView);
    }

    @Override
    public void onBindView(ImageHolder holder, IBannerBean data, int position, int size) {
        Glide.with(holder.imageView).load(data.getUrl()).into(holder.imageView);
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View view) {
            super(view);
            // The holder's view is the ImageView itself, so this cast holds for views made in
            // onCreateHolder.
            this.imageView = (ImageView) view;
        }
    }
}

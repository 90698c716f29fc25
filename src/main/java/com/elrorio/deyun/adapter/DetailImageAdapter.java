/*
 * Backs an image browser. Each item inflates item_image_detail and loads its ImageBean URL into
 * the detail image with Glide. The constructor keeps the caller's list itself, so changes to that
 * list show once the caller notifies the adapter.
 */
package com.elrorio.deyun.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.ImageBean;

import java.util.ArrayList;

/**
 * 点击图片浏览adapter
 */
public class DetailImageAdapter extends RecyclerView.Adapter<DetailImageAdapter.BaseViewHolder> {
    /**
     * The caller's list, held by reference rather than copied.
     */
    ArrayList<ImageBean> datas;

    public DetailImageAdapter(ArrayList<ImageBean> data) {
        this.datas = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_detail, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // A null entry is skipped, and the recycled view keeps whatever image it last showed.
        if (datas == null || datas.get(position) == null) return;
        Glide.with(holder.imageView.getContext()).load(datas.get(position).getUrl()).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class BaseViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_detail);
        }
    }
}

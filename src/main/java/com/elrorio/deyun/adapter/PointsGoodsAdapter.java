/*
 * Supplies a points-goods list in which every view type gets a new PointsGoodsView created from
 * the parent's context and wrapped in a BasicViewHolder, so no layout is inflated here.
 */
package com.elrorio.deyun.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrorio.deyun.base.recyclerview.BasicRecyclerAdapter;
import com.elrorio.deyun.base.recyclerview.BasicViewHolder;
import com.elrorio.deyun.bean.PointsGoodsBean;
import com.elrorio.deyun.view.recyclerview.PointsGoodsView;

public class PointsGoodsAdapter extends BasicRecyclerAdapter<PointsGoodsBean> {
    @Override
    protected BasicViewHolder<PointsGoodsBean> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BasicViewHolder<>(new PointsGoodsView(parent.getContext()));
    }
}

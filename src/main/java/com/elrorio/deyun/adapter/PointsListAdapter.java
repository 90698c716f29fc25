/*
 * Supplies a points list in which every view type gets a new PointsListView created from the
 * parent's context and wrapped in a BasicViewHolder instead of an inflated layout.
 */
package com.elrorio.deyun.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrorio.deyun.base.recyclerview.BasicRecyclerAdapter;
import com.elrorio.deyun.base.recyclerview.BasicViewHolder;
import com.elrorio.deyun.bean.PointsBean;
import com.elrorio.deyun.view.recyclerview.PointsListView;

public class PointsListAdapter extends BasicRecyclerAdapter<PointsBean> {
    @Override
    protected BasicViewHolder<PointsBean> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new BasicViewHolder<>(new PointsListView(parent.getContext()));
    }
}

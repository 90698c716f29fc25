/*
 * Builds rank rows as RankItemView instances created in code and hands each view the adapter's
 * myRank value.
 */
package com.elrorio.deyun.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.elrorio.deyun.base.recyclerview.BasicRecyclerAdapter;
import com.elrorio.deyun.base.recyclerview.BasicViewHolder;
import com.elrorio.deyun.bean.AnswerRankBean;
import com.elrorio.deyun.view.recyclerview.RankItemView;

public class RankListAdapter extends BasicRecyclerAdapter<AnswerRankBean.RankBean> {

    /**
     * Copied into each view only when it is created, so it must be set before rows are created;
     * later changes do not reach existing views.
     */
    public int myRank;

    @Override
    protected BasicViewHolder<AnswerRankBean.RankBean> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        RankItemView rankItemView = new RankItemView(parent.getContext());
        rankItemView.myRank = myRank;
        return new BasicViewHolder<>(rankItemView);
    }
}

package com.elrorio.deyun.base.recyclerview;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.library.base.recyclerView.BasicAdapter;

import java.util.List;

/**
 * BasicAdapter whose rows are BasicRecyclerViewItem views wrapped in a BasicViewHolder.
 * Subclasses only build the holder; binding hands the item to the holder's view.
 * Unlike the plain add/addAll of the library adapter, addData/addDatas/setData refresh the list.
 */
public abstract class BasicRecyclerAdapter<M> extends BasicAdapter<M, BasicViewHolder<M>> {

    protected abstract BasicViewHolder<M> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int childViewType) {
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, childViewType);
    }

    @Override
    protected void onBindItemViewHolder(@NonNull BasicViewHolder<M> holder, int viewType, int newPos) {
        holder.bind(getItem(newPos));
    }

    /**
     * 追加一条并刷新
     */
    public void addData(M item) {
        add(item);
        notifyDataSetChanged();
    }

    /**
     * 追加多条并刷新
     */
    public void addDatas(List<M> items) {
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * 替换全部数据并刷新
     */
    public void setData(List<M> items) {
        clear();
        if (items != null) {
            addAll(items);
        }
        notifyDataSetChanged();
    }
}

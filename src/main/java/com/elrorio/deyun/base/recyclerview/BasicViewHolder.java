package com.elrorio.deyun.base.recyclerview;

/**
 * Holder of one BasicRecyclerViewItem. It keeps the bound item so the view can read it back
 * (for clicks) through getViewHolder().getData().
 */
public class BasicViewHolder<M> extends com.elrorio.library.base.recyclerView.BasicViewHolder {
    private final BasicRecyclerViewItem<M> item;
    private M data;

    public BasicViewHolder(BasicRecyclerViewItem<M> item) {
        super(item);
        this.item = item;
        item.setViewHolder(this);
    }

    public M getData() {
        return data;
    }

    /**
     * 保存数据并交给条目View显示
     */
    public void bind(M data) {
        this.data = data;
        item.setData(data);
    }
}

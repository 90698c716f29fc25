package com.elrorio.deyun.base.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A list row built in code: the constructor inflates getLayoutId() into this view and calls
 * onViewCreate before returning, so subclasses can look their views up right after super().
 * A click on the row goes to onRootClicked.
 */
public abstract class BasicRecyclerViewItem<M> extends FrameLayout {
    private BasicViewHolder<M> viewHolder;

    public BasicRecyclerViewItem(Context context) {
        super(context);
        // Rows have no parent when built, so the width is set here to fill the list.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View root = LayoutInflater.from(context).inflate(getLayoutId(), this, false);
        addView(root);
        onViewCreate(root);
        setOnClickListener(v -> onRootClicked());
    }

    protected abstract int getLayoutId();

    /**
     * 布局加载完成
     */
    public void onViewCreate(View root) {
    }

    public abstract void setData(M data);

    /**
     * 点击整个条目
     */
    public abstract void onRootClicked();

    public BasicViewHolder<M> getViewHolder() {
        return viewHolder;
    }

    void setViewHolder(BasicViewHolder<M> viewHolder) {
        this.viewHolder = viewHolder;
    }
}

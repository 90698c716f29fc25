/*
 * Holds the data list, the click and long-click listeners and the RecyclerView used to look up
 * click positions, for BasicAdapter to build on. The list is created on the first add as a
 * synchronized ArrayList, so each single call locks it. None of the mutators notify the
 * RecyclerView, so callers must send the matching notify call after changing data. size and
 * getItem return 0 and null while no list exists.
 */
package com.elrorio.library.base.recyclerView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

abstract class DataAdapter<M, vh extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //数据源
    private List<M> items;
    //item点击监听
    protected OnItemClickListener onItemClickListener;
    //item长按监听
    protected OnItemClickListener onItemLongClickListener;
    //recyclerView
    protected RecyclerView recyclerView;

    /**
     * 在末尾追加一条数据
     *
     * @param item 数据
     */
    public void add(M item) {
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        this.items.add(item);
    }

    /**
     * The varargs array is wrapped by Arrays.asList and then copied into the list by addAll.
     */
    public void add(M... items) {
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        addAll(Arrays.asList(items));
    }

    public void add(List<M> items) {
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        addAll(items);
    }

    /**
     * The index must be between 0 and size inclusive, or the list throws
     * IndexOutOfBoundsException.
     */
    public void add(int i, M item) {
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        this.items.add(i, item);
    }

    public void addAll(Collection<? extends M> items) {
        if (this.items == null) {
            this.items = Collections.synchronizedList(new ArrayList<M>());
        }
        this.items.addAll(items);
    }

    public void clear() {
        if (items == null) {
            return;
        }
        this.items.clear();
    }

    /**
     * With M as Integer, a call such as remove(5) binds to this index overload rather than
     * remove(M).
     */
    public void remove(int i) {
        if (items == null) {
            return;
        }
        this.items.remove(i);
    }

    public void remove(M item) {
        if (this.items == null) {
            return;
        }
        this.items.remove(item);
    }

    public void set(int i, M item) {
        // An index at or past the end is ignored silently, but a negative index still reaches
        // List.set and throws.
        if (this.items != null && i < this.items.size()) {
            this.items.set(i, item);
        }
    }

    public M getItem(int i) {
        // Unlike remove and add, reads out of range return null instead of throwing.
        if (items == null || i < 0 || i >= items.size()) {
            return null;
        }
        return this.items.get(i);
    }

    public List<M> getItems() {
        return items;
    }

    public void setItems(List<M> items) {
        // Stores the caller's list reference, which is not wrapped as synchronized; a null list
        // makes size return 0.
        this.items = items;
    }

    public int size() {
        return items == null ? 0 : items.size();
    }

    /**
     * Both setters overwrite the same recyclerView field, so the last one called decides which
     * RecyclerView positions come from.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener onItemClickListener) {
        this.recyclerView = recyclerView;
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(RecyclerView recyclerView, OnItemClickListener onItemLongClickListener) {
        this.recyclerView = recyclerView;
        this.onItemLongClickListener = onItemLongClickListener;
    }

}

/*
 * Wraps a data list with an optional head view at adapter position 0 and a single footer slot
 * after the data, which shows either a loading view or a no-more view. getItemViewType maps each
 * adapter position to a head, footer or child type, onCreateViewHolder builds the matching view,
 * and onBindViewHolder passes data rows to subclasses with the head offset removed. Binding the
 * loading footer calls doLoading, which sets the loading flag and asks the listener for more data;
 * setCanLoading clears the flag again. The head, the two footer flags and the loading flag are
 * shared by the position mapping, the count and the click handlers.
 */
package com.elrorio.library.base.recyclerView;

import static com.elrorio.library.base.recyclerView.BasicAdapter.ITEM_TYPE.*;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import com.elrorio.library.base.recyclerView.view.LoadingView;
import com.elrorio.library.base.recyclerView.view.NoMoreView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class BasicAdapter<M,VH extends ViewHolder> extends DataAdapter<M,ViewHolder> {
    @IntDef({ITEM_TYPE_NORMAL,ITEM_TYPE_HEAD_VIEW, ITEM_TYPE_LOADING, ITEM_TYPE_NONE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ITEM_TYPE{
        int ITEM_TYPE_NORMAL = 0;
        int ITEM_TYPE_HEAD_VIEW = 1;
        int ITEM_TYPE_LOADING = 2;
        int ITEM_TYPE_NONE = 3;
    }
    //item点击间隔
    private static final long TIME_INTERVAL = 500;
    //上次点击时间
    private long mLastClickTime = 0;
    //上次点击的view
    private View mLastClickView;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the adapter, and that thread must have a looper; the posted notify calls in
     * setCanLoading and setCanShowNone run there.
     */
    private Handler handler = new Handler();
    //自动加载更多监听
    private OnLoadingListener loadingListener;
    //头View
    private View headView;
    //能否加载更多
    private boolean canLoading = false;
    //能否展示到了尽头
    private boolean canShowNone = false;
    //是否正在加载
    private boolean loading = false;


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 1 to 3 are taken here before the subclass is asked, so a child type equal to one
        // of them would get a head or footer view instead.
        switch (viewType){
            case ITEM_TYPE_HEAD_VIEW:
                return new CommonViewHolder(headView);
            case ITEM_TYPE_LOADING:
                return new CommonViewHolder(onCreateLoadingView(parent));
            case ITEM_TYPE_NONE:
                return new CommonViewHolder(onCreateNoneView(parent));
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    /**
     * The holder returned for child types is later cast to VH without a check in onBindViewHolder,
     * so it must be a VH.
     */
    protected abstract ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int childViewType);

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        switch (itemViewType){
            case ITEM_TYPE_HEAD_VIEW:
                break;
            case ITEM_TYPE_LOADING:
                // The loading footer can be bound many times while scrolling; the flag keeps the
                // listener from firing again until setCanLoading clears it.
                if (!loading) {
                    doLoading();
                }
                break;
            case ITEM_TYPE_NONE:
                break;
            default:
                // Example: with a head view, adapter position 3 binds data index 2.
                int newPos = position;
                if (headView != null) {
                    --newPos;
                }
                onBindItemViewHolder((VH)holder, itemViewType, newPos);
                break;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (headView != null) {
            if (position == 0) {
                return ITEM_TYPE_HEAD_VIEW;
            }
            --position;
        }
        if (canLoading && position == size()) {
            return ITEM_TYPE_LOADING;
        }

        if (canShowNone && position == size()) {
            return ITEM_TYPE_NONE;
        }
        return getChildViewType(position);
    }

    @Override
    public int getItemCount() {
        int itemCount = size();
        if (headView != null) {
            itemCount++;
        }

        if (canLoading || canShowNone) {
            itemCount += 1;
        }
        return itemCount;
    }

    protected void onItemClick(final int viewType, RecyclerView.ViewHolder viewHolder, View view) {
        //获取当前时间,判断上次点击的时间差
        long time = System.currentTimeMillis();
        // Only repeat clicks on the same view within 500 ms are dropped; a click on another view
        // always passes and restarts the timer.
        if (time - mLastClickTime < TIME_INTERVAL&&view==mLastClickView) {
            return;
        }
        mLastClickTime = time;
        mLastClickView =view;
        // The listener only fires after setOnItemClickListener has also supplied the RecyclerView
        // used to look up the position.
        if (recyclerView != null) {
            if (null != onItemClickListener) {
                // If the holder has no adapter position, RecyclerView returns NO_POSITION, and
                // that value, less one when a head view exists, is what reaches the listener.
                int position = recyclerView.getChildAdapterPosition(viewHolder.itemView);
                if (headView != null) {
                    --position;
                }
                onItemClickListener.onItemClick(viewType, view, position);
            }
        }
    }

    /**
     * Long clicks are not debounced; the position is derived the same way as for clicks.
     */
    protected void onItemLongClick(final int viewType, RecyclerView.ViewHolder viewHolder, View view) {
        if (recyclerView != null) {
            if (null != onItemLongClickListener) {
                int position = recyclerView.getChildAdapterPosition(viewHolder.itemView);
                if (headView != null) {
                    --position;
                }
                onItemLongClickListener.onItemClick(viewType, view, position);
            }
        }
    }

    /**
     * Subclasses can override these two factories to supply their own footer views.
     */
    protected View onCreateLoadingView(ViewGroup parent){
        return new LoadingView(parent.getContext());
    }

    protected View onCreateNoneView(ViewGroup parent){
        return new NoMoreView(parent.getContext());
    }

    private class CommonViewHolder extends ViewHolder {
        CommonViewHolder(View view) {
            super(view);
        }
    }

    protected abstract void onBindItemViewHolder(@NonNull VH holder, int viewType, int newPos);

    /**
     * 设置是否加载
     * @param canLoading true需要加载
     */
    public void setCanLoading(boolean canLoading) {
        // Neither this setter nor the unchanged path of the overload below notifies the
        // RecyclerView, so the caller must refresh the list.
        this.canLoading = canLoading;
        loading = false;
    }

    /**
     * 设置是否加载
     * @param canLoading true需要加载
     * @param animation true使用加载动画
     */
    synchronized public void setCanLoading(final boolean canLoading, boolean animation) {
        boolean changed = this.canLoading != canLoading;
        // Only a real change takes the animated path. The flag keeps its old value until the
        // posted task runs, so canLoadMore reports the old state in the meantime.
        if (animation && changed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    if (canLoading) {
                        BasicAdapter.this.canLoading = true;
                        // Turning loading on sets the flag first and then refreshes every row, so
                        // the new footer is counted.
                        notifyDataSetChanged();
                    } else {
                        // The call is made while canLoading is still true, so getItemCount still
                        // counts the footer, which is the last position. When canShowNone holds the
                        // slot, the footer stays and only turns into the end view.
                        if (canShowNone) {
                            notifyItemChanged(getItemCount() - 1);
                        } else {
                            notifyItemRemoved(getItemCount() - 1);
                        }
                        BasicAdapter.this.canLoading = false;
                    }
                }
            });
        } else {
            // Reached when no animation is asked for or the value is unchanged; loading is still
            // cleared so the next footer bind can fire again.
            this.canLoading = canLoading;
            loading = false;
        }
    }

    /**
     * 当前加载回调
     * @param loadingListener 回调
     */
    public void setLoadingListener(OnLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    protected void doLoading() {
        // Once set, loading stays true until setCanLoading runs, so the listener is asked once per
        // page.
        if (loading) {
            return;
        }
        loading = true;
        if (loadingListener != null) {
            loadingListener.onLoadMore();
        }
    }

    /**
     * 设置是否到底了
     * @param canShowNone 是否到底了
     */
    public void setCanShowNone(boolean canShowNone) {
        // Repeating the current value posts nothing.
        if (this.canShowNone == canShowNone) {
            return;
        }
        // The flag changes at once, but the notify call is posted and sees the count as it is when
        // it runs. While canLoading holds the footer slot, the count does not change.
        this.canShowNone = canShowNone;
        if (canShowNone) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canLoading) {
                        // The flag is already set, so the count includes the new slot and its
                        // index is the last one. Example: 5 items and no head give a count of 6,
                        // so index 5 is inserted.
                        notifyItemInserted(getItemCount() - 1);
                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!canLoading) {
                        // The flag is already cleared, so the count no longer includes the slot
                        // and equals its old index. Example: 5 items and no head give a count of
                        // 5, so index 5 is removed.
                        notifyItemRemoved(getItemCount());
                    }
                }
            });
        }
    }

    /**
     * 设置头View
     * @param headView 头View
     */
    public void setHeadView(View headView) {
        // No notify is sent, but the head offset applies to every position from the next layout
        // on.
        this.headView = headView;
    }

    /**
     * 能否加载更多
     * @return true可以加载更多
     */
    public boolean canLoadMore() {
        return this.canLoading;
    }

    /**
     * Overrides get the data index, with the head already removed, and must not return 1 to 3.
     */
    protected int getChildViewType(int position) {
        return ITEM_TYPE_NORMAL;
    }

}

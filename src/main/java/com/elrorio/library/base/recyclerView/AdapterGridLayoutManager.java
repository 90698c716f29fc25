package com.elrorio.library.base.recyclerView;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager that also keeps a BasicAdapter reference. Setting the adapter here does not
 * attach it to any RecyclerView.
 */
public class AdapterGridLayoutManager extends GridLayoutManager {

    private String TAG = "AdapterGridLayoutManager";
    private BasicAdapter mAdapter;

    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context     Current context, will be used to access resources.
     * @param spanCount   The number of columns in the grid
     */
    public AdapterGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param context Current context, will be used to access resources.
     * @param spanCount The number of columns or rows in the grid
     * @param orientation Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public AdapterGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * RecyclerView needs this four-argument signature to create the manager from a layoutManager
     * attribute in XML.
     */
    public AdapterGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only stores the reference. The adapter still has to be set on the RecyclerView itself.
     */
    public void setAdapter(BasicAdapter adapter) {
        this.mAdapter = adapter;
    }
}

package com.elrorio.library.base.recyclerView;

import android.content.Context;

/**
 * The project's GridLayoutManager: a vertical grid of spanCount columns.
 */
public class GridLayoutManager extends androidx.recyclerview.widget.GridLayoutManager {

    public GridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}

package com.elrorio.library.base.recyclerView;

import android.content.Context;

/**
 * The project's LinearLayoutManager: the lists of the app lay out through it.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * @param orientation   {@link #HORIZONTAL} or {@link #VERTICAL}
     * @param reverseLayout when set to true, layouts from end to start
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}

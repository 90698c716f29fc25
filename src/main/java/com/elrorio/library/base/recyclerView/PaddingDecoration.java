/*
 * Adds start padding before the first adapter item and end padding after the last, along the given
 * orientation, using top and bottom for vertical lists and left and right for horizontal ones. A
 * list with one item gets both. The last item is found from the state's item count, so it follows
 * inserts and removals.
 */
package com.elrorio.library.base.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PaddingDecoration extends RecyclerView.ItemDecoration {
    @IntDef({Orientation.HORIZONTAL, Orientation.VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int HORIZONTAL = LinearLayoutManager.HORIZONTAL;
        int VERTICAL = LinearLayoutManager.VERTICAL;
    }

    private int orientation;
    private int start;
    private int end;

    public PaddingDecoration(@Orientation int orientation, int start, int end) {
        this.orientation = orientation;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (adapterPosition == 0) {
            if (orientation == Orientation.VERTICAL) {
                outRect.top = start;
            } else {
                outRect.left = start;
            }
        }
        int count = state.getItemCount();
        boolean isNeedDecorator = adapterPosition == count - 1;
        if (isNeedDecorator) {
            if (orientation == Orientation.VERTICAL) {
                outRect.bottom = end;
            } else {
                outRect.right = end;
            }
        }
    }
}

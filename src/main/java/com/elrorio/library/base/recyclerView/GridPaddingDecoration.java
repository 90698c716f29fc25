/*
 * Adds start padding before the first row or column of a grid and end padding after the last one,
 * along the given orientation. The first line is taken as the first spanCount positions, and the
 * last line is worked out from the item count, assuming each item fills one span. Start or end
 * values of zero or less are skipped.
 */
package com.elrorio.library.base.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网格边距
 */
public class GridPaddingDecoration extends RecyclerView.ItemDecoration{
    @IntDef({Orientation.HORIZONTAL, Orientation.VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
        int HORIZONTAL = GridLayoutManager.HORIZONTAL;
        int VERTICAL = GridLayoutManager.VERTICAL;
    }

    private int orientation;
    private int start;
    private int end;
    private int spanCount;

    public GridPaddingDecoration(int spanCount, @Orientation int orientation, int start, int end){
        this.spanCount = spanCount;
        this.orientation = orientation;
        this.start = start;
        this.end = end;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        if (start > 0 && adapterPosition < spanCount) {
            if (orientation == Orientation.VERTICAL) {
                outRect.top = start;
            } else {
                outRect.left = start;
            }
        }
        if (end > 0) {
            int itemCount = state.getItemCount();
            // Example: 10 items with spanCount 3 leave 1 in the last row, so only position 9 gets
            // end padding; 9 items leave 0, so the full row of positions 6 to 8 does.
            int lastItem = spanCount;
            int modCount = itemCount % spanCount;
            if (modCount != 0) {
                lastItem = modCount;
            }
            int lastRowLeftCount = itemCount - lastItem;
            boolean isNeedDecorator = adapterPosition >= lastRowLeftCount;
            if (isNeedDecorator) {
                if (orientation == Orientation.VERTICAL) {
                    outRect.bottom = end;
                } else {
                    outRect.right = end;
                }
            }
        }
    }
}

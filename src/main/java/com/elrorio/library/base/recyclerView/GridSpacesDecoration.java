/*
 * Spaces grid items by their column, from the position modulo spanCount. The first column gets
 * edge on the left, the last column gets edge on the right, and every inner side gets half of
 * horizontal, so two neighbours add up to the full gap; an odd value rounds down, so 5 gives a gap
 * of 4. Every row after the first gets vertical on top. The first offset positions, such as a
 * header, get no spacing, and the two shorter constructors leave edge and offset at 0.
 */
package com.elrorio.library.base.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacesDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int offset;
    private int edge;
    private int horizontal;
    private int vertical;

    /**
     * @param spanCount  格式数
     * @param horizontal 左右两边的间距
     */
    public GridSpacesDecoration(int spanCount, int horizontal) {
        this.spanCount = spanCount;
        this.horizontal = horizontal / 2;
        this.vertical = horizontal;
    }

    /**
     * @param spanCount  格式数
     * @param horizontal 左右两边的间距
     */
    public GridSpacesDecoration(int spanCount, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.horizontal = horizontal / 2;
        this.vertical = vertical;
    }

    /**
     * @param spanCount  格式数
     * @param edge       左右两边的间距
     * @param horizontal 左右两边的间距
     * @param vertical   上下的间距
     */
    public GridSpacesDecoration(int spanCount, int offset, int edge, int horizontal, int vertical) {
        this.spanCount = spanCount;
        this.offset = offset;
        this.edge = edge;
        this.horizontal = horizontal / 2;
        this.vertical = vertical;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Subtracting offset makes the first grid item column 0. Example: with offset 1 the header
        // at position 0 returns early, and position 1 is placed as column 0.
        int position = parent.getChildAdapterPosition(view) - offset;

        if (position < 0) {
            return;
        }

        int column = position % spanCount;
        // With spanCount 1 every item takes this branch, so the last-column branch, which would
        // put edge on the right, is never reached.
        if (column == 0) {
            outRect.left = edge;
            outRect.right = horizontal;
        } else if (column == spanCount -1) {
            outRect.left = horizontal;
            outRect.right = edge;
        } else {
            outRect.left = outRect.right = horizontal;
        }
        // The first spanCount positions after the offset form the top row and get no top space.
        if (position < spanCount) {
            return;
        }
        outRect.top = vertical;
    }
}

/*
 * Puts the same gap on all four sides of every item. Two neighbouring items then add up to the
 * full requested space, while the list edges get half of it.
 */
package com.elrorio.deyun.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格显示的间距控制
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOffset;

    public SpaceItemDecoration(int space) {
        // Integer division halves the space. For example, 20 gives 10 per side and an odd 15 gives
        // 7, so the gap between items is 14.
        mOffset = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The gap is the same for every item regardless of its position or span.
        outRect.set(mOffset, mOffset, mOffset, mOffset);
    }
}

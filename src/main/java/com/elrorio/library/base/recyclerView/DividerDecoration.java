/*
 * Draws a drawable divider after each visible child of a LinearLayoutManager list and reserves
 * matching space with getItemOffsets. The drawable comes from the theme's listDivider attribute,
 * from a resource id, or is passed in. onDraw and getItemOffsets both read the orientation from
 * the layout manager, so a vertical list gets horizontal lines below each item and a horizontal
 * list gets vertical lines to the right of each item. GridLayoutManager extends
 * LinearLayoutManager and passes the cast; any other layout manager throws IllegalStateException
 * on first layout.
 */
package com.elrorio.library.base.recyclerView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public DividerDecoration(Context context) {
        // Reads the theme attribute into a TypedArray, which must be recycled once the drawable
        // has been taken from it.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public DividerDecoration(Context context, int drawable) {
        mDivider = ContextCompat.getDrawable(context,drawable);
    }

    public DividerDecoration(Drawable drawable) {
        mDivider = drawable;
    }

    private int getOrientation(RecyclerView parent) {
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } catch (ClassCastException ex) {
            throw new IllegalStateException("DividerDecoration can only be used with a LinearLayoutManager.", ex);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        // Runs before the children are drawn, so a child that overlaps a divider covers it.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    /**
     * Each line spans the parent's width inside its padding and starts at the child's bottom
     * margin edge. Example: bottom padding edge at 500, child bottom 480, no margin and a 30 px
     * drawable give bounds from 480 to 500, clipped to 20 px.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // getBottom is the laid-out position and ignores translation, so during item
            // animations the line stays where the child was laid out.
            final int childBottom = child.getBottom() + params.bottomMargin;
            // Clamping to the top padding edge keeps lines of children scrolled above it from
            // drawing into the padding.
            int upstart = Math.max(top, childBottom);
            int downend = Math.min(bottom, upstart + mDivider.getIntrinsicHeight());
            mDivider.setBounds(left, upstart, right, downend);
            mDivider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Same rule as drawVertical on the other axis: the line starts at the child's right
            // margin edge, clamped to the left padding, and ends at the right padding edge.
            final int childRight = Math.max(left, child.getRight() + params.rightMargin);
            int rightend = Math.min(right, childRight + mDivider.getIntrinsicWidth());
            mDivider.setBounds(childRight, top, rightend, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last included, reserves room below it
        // for vertical lists, or to its right for horizontal lists.
        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}

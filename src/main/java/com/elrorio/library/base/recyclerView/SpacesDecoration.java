/*
 * Puts a gap of size before every item except the one at adapter position 0, as top space in
 * vertical lists and left space in others. Any orientation value other than VERTICAL is treated as
 * horizontal. The constants 0 and 1 match LinearLayoutManager.HORIZONTAL and VERTICAL.
 */
package com.elrorio.library.base.recyclerView;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 水平或垂直间距
 */
public class SpacesDecoration extends RecyclerView.ItemDecoration {

    @IntDef({HORIZONTAL, VERTICAL})
    @Retention(RetentionPolicy.SOURCE)
    @interface Orientation {
    }

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    private int size;
    private int orientation;

    /**
     *
     * @param orientation 方向
     * @param size 大小
     */
    public SpacesDecoration(@Orientation int orientation, int size) {
        this.orientation = orientation;
        this.size = size;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) {
            if (orientation == VERTICAL) {
                outRect.top = size;
            } else {
                outRect.left = size;
            }
        }
    }
}

package com.elrorio.deyun.utils;

/**
 * The state of scroll.
 */
public  enum ScrollState {
    SCROLL_IDLE,
    SCROLL_VERTICAL,
    SCROLL_HORIZONTAL;

    /**
     * The scroll status is scrolling.
     */
    public boolean isScrolling() {
        return this != SCROLL_IDLE;
    }

    /**
     * Can scroll vertically.
     */
    public boolean canScrollVertical() {
        // Idle allows either axis; once one axis is scrolling, the other is refused.
        return this == SCROLL_IDLE || this == SCROLL_VERTICAL;
    }

    /**
     * Can scroll horizontal.
     */
    public boolean canScrollHorizontal() {
        return this == SCROLL_IDLE || this == SCROLL_HORIZONTAL;
    }
}

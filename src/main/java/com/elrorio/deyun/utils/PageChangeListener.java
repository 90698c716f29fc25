/*
 * A single callback that reports the new page index after a sideways swipe.
 */
package com.elrorio.deyun.utils;

/**
 * 左右侧滑翻页的回调
 */
public interface PageChangeListener {
    void onPageChanged(int currIndex);
}

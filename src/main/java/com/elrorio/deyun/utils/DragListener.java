package com.elrorio.deyun.utils;

/**
 * 上下拖动切换的回调
 */
public interface DragListener {
    /**
     * 拖动中，显示将要切换到的封面
     *
     * @param isLast true上一个，false下一个
     */
    void onUpdateCover(boolean isLast);

    /**
     * 拖动结束，切换完成
     *
     * @param isLast true上一个，false下一个
     */
    void onDragEnd(boolean isLast);
}

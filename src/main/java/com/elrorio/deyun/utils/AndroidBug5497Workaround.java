/*
 * Shrinks a content view above the soft keyboard when the window does not resize itself, and
 * restores it when the keyboard closes. assistActivity registers a global layout listener on the
 * view. On each layout pass, the listener compares the bottom of the visible window frame with the
 * root view height. When more than a quarter of the root is hidden, it sets the view's height to
 * reach only the visible bottom. Otherwise it puts back the height the view had when registered.
 */
package com.elrorio.deyun.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏/沉浸式窗口里adjustResize不起作用（Android issue 5497）时，
 * 软键盘弹出后手动把内容区高度缩到键盘上方，收起后恢复。
 */
public class AndroidBug5497Workaround {
    private final View mContent;
    private final int mOriginalHeight;
    /**
     * Starts at 0, so the first layout pass always runs the check.
     */
    private int mUsableHeightPrevious;
    private final Rect mRect = new Rect();

    /**
     * @param content 需要随键盘调整高度的内容View
     */
    public static void assistActivity(View content) {
        if (content == null) {
            return;
        }
        // The instance is not kept here. The listener registered in the constructor holds it for
        // as long as the view tree observer keeps the listener.
        new AndroidBug5497Workaround(content);
    }

    private AndroidBug5497Workaround(View content) {
        mContent = content;
        ViewGroup.LayoutParams params = content.getLayoutParams();
        // The height is captured once, at registration. A view without layout params is restored
        // to MATCH_PARENT.
        mOriginalHeight = params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.height;
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        mContent.getWindowVisibleDisplayFrame(mRect);
        int usableHeightNow = mRect.bottom;
        // Unchanged frames are skipped, which also stops the requestLayout below from triggering
        // endless passes. The new value is stored before the params check, so a view without
        // params is not re-checked until the frame changes.
        if (usableHeightNow == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeightNow;
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        if (params == null) {
            return;
        }
        int rootHeight = mContent.getRootView().getHeight();
        int keyboardHeight = rootHeight - usableHeightNow;
        // Example: root 2000 px and visible bottom 1200 px give 800 > 500, so the keyboard counts
        // as open. A visible bottom of 1920 px gives 80, which counts as closed, so small gaps
        // such as a bar are ignored.
        if (keyboardHeight > rootHeight / 4) {
            // 键盘弹出：内容底部对齐到可见区域底部
            int[] location = new int[2];
            mContent.getLocationOnScreen(location);
            // With the view's top at y 100 on screen, height becomes 1200 - 100 = 1100, so its
            // bottom meets the visible bottom.
            params.height = usableHeightNow - location[1];
        } else {
            // 键盘收起
            params.height = mOriginalHeight;
        }
        // The new params take effect only once a layout is requested.
        mContent.requestLayout();
    }
}

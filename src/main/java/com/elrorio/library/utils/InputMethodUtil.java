/*
 * Shows or hides the soft keyboard for a view and guesses whether it is open by comparing the
 * window's visible frame with the decor height.
 */
package com.elrorio.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodUtil {

    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(View view) {
        // Focus is requested first because the input method shows for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The keyboard counts as showing when it hides more than a quarter of the window.
     */
    public static boolean isSoftShowing(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int height = decor.getHeight();
        // Example: decor height 2000 and visible bottom 1200 give 800, which is more than 500, so
        // it is showing; a bottom of 1880 leaves 120 and counts as hidden.
        return height - rect.bottom > height / 4;
    }
}

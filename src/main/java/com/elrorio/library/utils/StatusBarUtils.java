/*
 * Switches the status bar icons between dark and light by toggling one system UI flag on the
 * activity's decor view.
 */
package com.elrorio.library.utils;

import android.app.Activity;
import android.view.View;

public class StatusBarUtils {

    /**
     * dark: 状态栏深色图标
     */
    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        // Starts from the current flags and changes only the light-status-bar bit, so the other
        // system UI flags already set are kept.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}

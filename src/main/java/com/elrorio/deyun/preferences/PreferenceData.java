/*
 * Reads and writes two boolean switches through SystemDefaults under fixed keys, with no state
 * kept in this class.
 */
package com.elrorio.deyun.preferences;

import com.elrorio.library.SystemDefaults;

/**
 * 本地开关
 */
public class PreferenceData {
    private static final String SHOW_POINT_MALL = "SHOW_POINT_MALL";
    private static final String SHOW_DOWNLOAD_HINT = "SHOW_DOWNLOAD_HINT";

    public static boolean isShowPointMall() {
        // Defaults to false, so the point mall stays hidden until set to true.
        return SystemDefaults.getInstance().getValue(SHOW_POINT_MALL, false);
    }

    public static void setShowPointMall(boolean show) {
        SystemDefaults.getInstance().setValue(SHOW_POINT_MALL, show);
    }

    public static boolean isShowDownloadHint() {
        // Defaults to true, so the download hint shows until it is set to false.
        return SystemDefaults.getInstance().getValue(SHOW_DOWNLOAD_HINT, true);
    }

    public static void setShowDownloadHint(boolean show) {
        SystemDefaults.getInstance().setValue(SHOW_DOWNLOAD_HINT, show);
    }
}

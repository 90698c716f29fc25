/*
 * Static helpers that read device identity, the build channel, screen metrics and status bar
 * height from system settings and resources.
 */
package com.elrorio.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.DisplayMetrics;

public class DeviceUtil {

    /**
     * 设备ID
     */
    public static String getDid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string in place of a missing id, so callers never receive null.
        return id == null ? "" : id;
    }

    /**
     * 渠道，取自 manifest 的 meta-data "CHANNEL"
     */
    public static String getChannel() {
        Context context = AppContext.getContext();
        try {
            // Reads the context from AppContext, so init must have run first; GET_META_DATA is
            // needed or metaData is left null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf covers non-string values: a numeric meta-data value such as 1001
                // is stored as an Integer and comes back as "1001".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Missing meta-data, a missing CHANNEL key or a failed lookup all give an empty string.
        return "";
    }

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the system dimension by name; an id of 0 means not found, and the height is
        // then reported as 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}

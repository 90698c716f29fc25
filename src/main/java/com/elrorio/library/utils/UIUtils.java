package com.elrorio.library.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class UIUtils {

    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dip2px(context, dp) + 0.5f);
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The top of a view measured from the top of a container it lies in, such as a row's child
     * in its list.
     */
    public static int topIn(View container, View view) {
        int[] viewLocation = new int[2];
        int[] containerLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        container.getLocationInWindow(containerLocation);
        return viewLocation[1] - containerLocation[1];
    }
}

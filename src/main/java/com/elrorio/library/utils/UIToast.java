/*
 * Shows a short Toast through the application context, so no Activity passed in is kept by the
 * toast.
 */
package com.elrorio.library.utils;

import android.content.Context;
import android.widget.Toast;

public class UIToast {

    public static void show(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Shows a LoadingAnimView in a dialog whose transparent window leaves only the animation visible;
 * outside taps don't close it, while back still cancels by the Dialog default.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

import com.elrorio.deyun.view.LoadingAnimView;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context) {
        super(context);
        setContentView(new LoadingAnimView(context));
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}

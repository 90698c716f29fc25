/*
 * Shows a hint before a download, with a checkbox row and a confirm button. Confirming stores
 * whether to show the hint next time, based on the checkbox. It then posts a DownloadShowAdEvent
 * carrying the constructor's type and dismisses. Cancel only dismisses, so neither the preference
 * nor the event is touched.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrorio.deyun.R;
import com.elrorio.deyun.event.DownloadShowAdEvent;
import com.elrorio.deyun.preferences.PreferenceData;

import org.greenrobot.eventbus.EventBus;

public class DownloadHintDialog extends Dialog {

    protected String TAG = this.getClass().getName();

    private LinearLayout llCheck;
    private ImageView ivCheck;
    private TextView tvSubmit, tvCancel;
    /**
     * isCheck mirrors the selected state of ivCheck and starts unchecked on every new dialog.
     */
    private boolean isCheck = false;

    public DownloadHintDialog(@NonNull Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_download_hint);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        llCheck = findViewById(R.id.ll_check);
        ivCheck = findViewById(R.id.iv_check);
        tvSubmit = findViewById(R.id.tv_submit);
        tvCancel = findViewById(R.id.tv_cancel);

        tvCancel.setOnClickListener(v -> dismiss());
        llCheck.setOnClickListener(v -> {
            // Each tap on the row flips the flag and the icon's selected state together, keeping
            // them in step.
            if (isCheck) {
                ivCheck.setSelected(false);
                isCheck = false;
            } else {
                ivCheck.setSelected(true);
                isCheck = true;
            }
        });
        // When checked, the hint is not shown again
        tvSubmit.setOnClickListener(v -> {
            // The preference stores the inverse of the box. For example, a checked box saves
            // false, so the hint is not shown again.
            PreferenceData.setShowDownloadHint(!isCheck);
            // The type passed to the constructor is forwarded unchanged to event subscribers
            // before the dialog closes.
            EventBus.getDefault().post(new DownloadShowAdEvent(type));
            dismiss();
        });
    }
}

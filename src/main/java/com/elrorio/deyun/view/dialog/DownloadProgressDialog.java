/*
 * Shows a download's progress as a bar, a percentage text and a size line. The closing icon
 * dismisses it. setMax should be called before setProgressBar, because the percentage is computed
 * against the stored max.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrorio.deyun.R;

public class DownloadProgressDialog extends Dialog {

    private ImageView ivClose;
    private TextView tvSize, tvProgress;
    private ProgressBar progressBar;
    /**
     * The default of 100 matches ProgressBar's default maximum, so progress reads as a percentage
     * until setMax is called.
     */
    private int max = 100;

    public DownloadProgressDialog(@NonNull Context context) {
        super(context);
        setContentView(R.layout.dialog_download_progress);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        ivClose = findViewById(R.id.iv_close);
        tvSize = findViewById(R.id.tv_size);
        tvProgress = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.progress);

        ivClose.setOnClickListener(v -> dismiss());
    }

    public void setProgressBar(int progress) {
        progressBar.setProgress(progress);
        // The division is done in integers before the result becomes a float, so the percentage is
        // truncated. For example, progress 37 with max 150 gives 3700 / 150 = 24, shown as
        // "24.0%".
        float textProgress = progress * 100 / max;
        tvProgress.setText(textProgress + "%");
    }

    public void setMax(int max) {
        // A zero or negative max is ignored, and the previous max is kept. This also keeps the
        // division in setProgressBar from dividing by zero.
        if (max <= 0) return;
        progressBar.setMax(max);
        this.max = max;
    }

    public void setSize(String size) {
        // The size string is inserted into the download_progress_size format resource.
        tvSize.setText(String.format(getContext().getResources().getString(R.string.download_progress_size), size));
    }
}

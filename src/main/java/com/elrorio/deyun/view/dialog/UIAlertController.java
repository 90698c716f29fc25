/*
 * Bottom action sheet built in code rather than from a layout. The builder stacks one 60dp text
 * row per message entry with thin inset dividers between rows. If a cancel Text is set, a taller
 * gap and a cancel row follow. Each row gets an OnViewClickListener holding the dialog, the shared
 * listener and the row's id: its index, or -1 for cancel. The window is then pinned to the bottom
 * edge at full screen width with the DialogBottom animation.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.DeviceUtil;
import com.elrorio.library.utils.UIUtils;

public class UIAlertController extends AppCompatDialog {

    public UIAlertController(@NonNull Context context) {
        super(context);
    }

    public UIAlertController(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UIAlertController(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        private DialogInterface.OnClickListener listener;
        private Text cancelText;
        /**
         * Must be set before create, because its length is read without a null check; an empty
         * array yields no entry rows.
         */
        private Text[] msgText;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsg(Text[] msg) {
            this.msgText = msg;
            return this;
        }

        public Builder setCancel(Text cancel) {
            this.cancelText = cancel;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public UIAlertController create() {
            UIAlertController dialog = new UIAlertController(context, R.style.Dialog);

            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setBackgroundResource(R.drawable.shape_bg_ui_alert_controller);

            // Rows are 60dp tall, and dividers are 0.5dp tall with a 19dp inset on each side;
            // dp2px turns these into pixels for the current screen.
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 60));
            LinearLayout.LayoutParams dividingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 0.5f));
            dividingParams.leftMargin = UIUtils.dp2px(context, 19);
            dividingParams.rightMargin = UIUtils.dp2px(context, 19);

            for (int i = 0; i < msgText.length; i++) {
                linearLayout.addView(createItemView(dialog, listener, msgText[i], i), btnParams);
                // Dividers go only between rows; for three entries the children are row0, line,
                // row1, line, row2, which is five views before any cancel part.
                if (i != msgText.length - 1) {
                    linearLayout.addView(createDividingLine(), dividingParams);
                }
            }
            if (cancelText != null) {
                // Reuses the divider view as an 8dp full-width grey band that sets cancel apart
                // from the entries.
                linearLayout.addView(createDividingLine(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtils.dp2px(context, 8)));
                // -1 marks the cancel row, distinct from the entry ids 0 to n-1.
                linearLayout.addView(createItemView(dialog, listener, cancelText, -1), btnParams);
            }

            dialog.setContentView(linearLayout);

            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.DialogBottom);
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // y=0 with bottom gravity puts the sheet flush against the screen bottom, and the
                // width spans the full screen in pixels.
                params.y = 0;
                params.width = DeviceUtil.getScreenSize(context).widthPixels;

                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setAttributes(params);
            }
            return dialog;
        }

        private View createItemView(Dialog dialog, DialogInterface.OnClickListener listener, Text text, int id) {
            TextView btn = new TextView(context);
            btn.setText(text.getContent());
            btn.setGravity(Gravity.CENTER);
            // An unset size falls back to 15sp and an unset color to dark grey rgb(16,16,16),
            // since 0 counts as unset.
            if (text.getSize() > 0) {
                btn.setTextSize(text.getSize());
            } else {
                btn.setTextSize(15);
            }
            if (text.isBold()) {
                btn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (text.getColor() != 0) {
                btn.setTextColor(text.getColor());
            } else {
                btn.setTextColor(Color.rgb(16, 16, 16));
            }
            btn.setOnClickListener(new OnViewClickListener(dialog, listener, id));
            return btn;
        }

        private View createDividingLine() {
            View view = new View(context);
            view.setBackgroundColor(Color.rgb(230, 230, 230));
            return view;
        }
    }
}

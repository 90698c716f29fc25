/*
 * Shows a centered alert dialog that is 280dp wide. The text, listeners, colors and options come
 * from a chained builder. Setters only store values on the builder. Nothing is read until
 * create(), which inflates one of two layouts, fills the title and message views, shows each
 * button only when it has text, and attaches click handlers that act on the dialog made by that
 * call. Because values are read only in create(), setter order does not matter. Changes made after
 * create() do not reach a dialog that already exists.
 */
package com.elrorio.deyun.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.UIUtils;

public class ZhanqiAlertDialog extends Dialog {
    /**
     * The builder uses this constructor with the R.style.ZhanqiAlertDialog theme.
     */
    public ZhanqiAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ZhanqiAlertDialog(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so calls can be chained. Most settings can be left unset: an empty
     * title, message or button text makes create() hide that view.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String textPositionButton;
        private String textNegativeButton;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        private boolean isPositiveButtonRight = false;
        private boolean showNegative = true;
        private SpannableStringBuilder titleBuilder;
        private SpannableStringBuilder messageBuilder;
        /**
         * These are color resource ids that create() resolves through the context resources. The
         * default 0 keeps the text color from the layout.
         */
        private int positiveColor, negativeColor;
        private boolean canceledOnTouchOutside = true;
        /**
         * Holds the dialog made by the most recent create() call and is replaced on each call.
         */
        private ZhanqiAlertDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The resource is resolved to a string at once through the builder's context.
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * A non-empty title string wins over titleBuilder, whatever order the two setters are
         * called in.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * 设置按钮的颜色
         */
        public Builder setTextColor(int positiveColor, int negativeColor) {
            this.positiveColor = positiveColor;
            this.negativeColor = negativeColor;
            return this;
        }

        /**
         * Used only when the plain title is null or empty.
         */
        public Builder setTitleBuilder(SpannableStringBuilder titleBuilder) {
            this.titleBuilder = titleBuilder;
            return this;
        }

        /**
         * Used only when the plain message is null or empty. Only this path makes links in the
         * text clickable.
         */
        public Builder setMessageBuilder(SpannableStringBuilder MessageBuilder) {
            this.messageBuilder = MessageBuilder;
            return this;
        }

        /**
         * Null or empty text hides the positive button. A null listener makes clicks do nothing
         * and leaves the dialog open.
         */
        public Builder setPositiveButton(String textPositionButton, OnClickListener listener) {
            this.textPositionButton = textPositionButton;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * A null listener makes a click on the negative button dismiss the dialog. A non-null
         * listener is called instead, and nothing dismisses the dialog for it.
         */
        public Builder setNegativeButton(String textNegativeButton, OnClickListener listener) {
            this.textNegativeButton = textNegativeButton;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * 打开或关闭－》把左右的位置互换
         */
        public Builder setIsPositiveButtonRight(Boolean isPositiveButtonRight) {
            // False, the default, inflates zq_alert_dialog_view; true inflates
            // zq_alert_dialog_positive_right_view. Both layouts must contain the same view ids.
            this.isPositiveButtonRight = isPositiveButtonRight;
            return this;
        }

        /**
         * 是否显示取消按钮
         */
        public Builder showNegativeButton(boolean isShow) {
            // Defaults to true. Even when it is true, the button also needs non-empty text to be
            // shown.
            this.showNegative = isShow;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceled) {
            // Defaults to true and is applied to the dialog at the end of create().
            this.canceledOnTouchOutside = canceled;
            return this;
        }

        /**
         * Each call inflates a fresh layout and makes a new dialog, then stores it in the dialog
         * field; the button listeners act on the dialog made by the same call.
         */
        public ZhanqiAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ZhanqiAlertDialog dialog = this.dialog = new ZhanqiAlertDialog(context, R.style.ZhanqiAlertDialog);
            View layout = null;
            if (!isPositiveButtonRight) {
                layout = inflater.inflate(R.layout.zq_alert_dialog_view, null);
            } else {
                layout = inflater.inflate(R.layout.zq_alert_dialog_positive_right_view, null);
            }

            TextView titleTv = layout.findViewById(R.id.zq_alert_dialog_text);
            // TextUtils.isEmpty treats null as empty. So a title of "Hi" shows "Hi" even if
            // titleBuilder is set, and a null title with no builder hides the view.
            if (TextUtils.isEmpty(title)) {
                if (!TextUtils.isEmpty(titleBuilder)) {
                    titleTv.setText(titleBuilder);
                } else {
                    titleTv.setVisibility(View.GONE);
                }
            } else {
                titleTv.setText(title);
            }

            TextView messageTv = layout.findViewById(R.id.zq_alert_dialog_message);
            if (TextUtils.isEmpty(message)) {
                if (!TextUtils.isEmpty(messageBuilder)) {
                    messageTv.setText(messageBuilder);
                    // LinkMovementMethod lets ClickableSpans inside the spannable message react to
                    // taps. The plain-string branch does not set it.
                    messageTv.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    messageTv.setVisibility(View.GONE);
                }
            } else {
                messageTv.setText(message);
            }

            Button positiveTv = layout.findViewById(R.id.zq_alert_dialog_positive_btn);
            // A hidden positive button still gets its color and click listener below, but it
            // cannot be tapped while it is GONE.
            if (!TextUtils.isEmpty(textPositionButton)) {
                positiveTv.setText(textPositionButton);
            } else {
                positiveTv.setVisibility(View.GONE);
            }
            // positiveColor always styles the positive button and negativeColor the negative one,
            // whichever side each ends up on.
            if (positiveColor != 0) {
                positiveTv.setTextColor(context.getResources().getColor(positiveColor));
            }

            positiveTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // There is no dismiss fallback here, unlike the negative button. With a null
                    // listener the click has no effect.
                    if (positiveButtonClickListener != null)
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            Button negativeTv = layout.findViewById(R.id.zq_alert_dialog_negative_btn);
            if (!TextUtils.isEmpty(textNegativeButton)) {
                negativeTv.setText(textNegativeButton);
            } else {
                negativeTv.setVisibility(View.GONE);
            }
            if (negativeColor != 0) {
                negativeTv.setTextColor(context.getResources().getColor(negativeColor));
            }
            negativeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeButtonClickListener != null)
                        negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    else {
                        // This is the fallback dismiss used when no negative listener was given.
                        if (dialog != null) dialog.dismiss();
                    }
                }
            });
            // showNegative false hides the button, and a button with no text stays hidden too.
            negativeTv.setVisibility(showNegative && !TextUtils.isEmpty(textNegativeButton) ? View.VISIBLE : View.GONE);
            dialog.setContentView(layout);
            // Changing the window attributes overrides the width from the theme. The dialog is
            // pinned to the center of the screen.
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.CENTER;
            // dip2px turns 280dp into pixels for the current density, for example 840px at density
            // 3.
            lp.width = (int) UIUtils.dip2px(context, 280);// 宽度
            dialog.getWindow().setAttributes(lp);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            return dialog;
        }
    }
}

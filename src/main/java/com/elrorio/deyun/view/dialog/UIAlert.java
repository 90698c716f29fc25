/*
 * Centered alert dialog assembled by a nested builder. Setters store optional Text specs for the
 * title, message, cancel, ok and single buttons, together with their click listeners. create
 * inflates one layout and applies each spec's content. Of its style values, only those that are
 * set are applied: a size above zero, bold, or a color other than zero. Single-button mode hides
 * cancel and ok after they are configured, so it overrides them. A button with no listener
 * dismisses the dialog; a button with a listener leaves dismissing to that listener.
 */
package com.elrorio.deyun.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.elrorio.deyun.R;

public class UIAlert extends AppCompatDialog {


    public UIAlert(@NonNull Context context) {
        super(context);
    }

    public UIAlert(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public UIAlert(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static class Builder {
        private Context context;
        /**
         * Defaults to false, so touches outside the dialog do not close it unless
         * setClickOutCancel(true) is called.
         */
        private boolean isClickOutCancel;// 是否点击区域外关闭对话框

        private Text titleText;
        private Text msgText;
        private Text cancelText;
        private DialogInterface.OnClickListener cancelListener;
        private Text okText;
        private DialogInterface.OnClickListener okListener;

        private boolean isSingleButton;
        private Text singleText;
        private DialogInterface.OnClickListener singleListener;

        /**
         * Set only through the three-argument setOk; it replaces the ok button's background and
         * text color after its own styling.
         */
        private boolean isSameButton;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(Text title) {
            this.titleText = title;
            return this;
        }

        public Builder setMsg(Text msg) {
            this.msgText = msg;
            return this;
        }

        /**
         * Wraps the plain string in a Text and stores it with no listener, so the button will just
         * dismiss.
         */
        public Builder setCancel(String cancel) {
            return setCancel(new Text(cancel));
        }

        public Builder setCancel(Text cancel) {
            this.cancelText = cancel;
            return this;
        }

        /**
         * The listener is called with which=0 and must dismiss the dialog itself if it should
         * close.
         */
        public Builder setCancel(Text cancel, final OnClickListener listener) {
            this.cancelText = cancel;
            this.cancelListener = listener;
            return this;
        }

        public Builder setOk(Text ok) {
            this.okText = ok;
            return this;
        }

        /**
         * The listener is called with which=1 and must dismiss the dialog itself if it should
         * close.
         */
        public Builder setOk(Text ok, final OnClickListener listener) {
            this.okText = ok;
            this.okListener = listener;
            return this;
        }

        public Builder setOk(Text ok, boolean sameButton, final OnClickListener listener) {
            this.okText = ok;
            this.okListener = listener;
            this.isSameButton = sameButton;
            return this;
        }

        public Builder setClickOutCancel(boolean clickOutCancel) {
            isClickOutCancel = clickOutCancel;
            return this;
        }

        /**
         * Turns on single-button mode; create then hides cancel and ok regardless of what was set
         * for them.
         */
        public Builder setSingleButton(Text singleText, final OnClickListener listener) {
            this.singleText = singleText;
            this.singleListener = listener;
            this.isSingleButton = true;
            return this;
        }

        public UIAlert create() {
            UIAlert dialog = new UIAlert(context, R.style.Dialog);
            View view = View.inflate(context, R.layout.layout_ui_alert, null);
            TextView titleTv = view.findViewById(R.id.title_tv);
            TextView msgTv = view.findViewById(R.id.msg_tv);
            TextView cancelBtn = view.findViewById(R.id.btn_cancel);
            TextView okBtn = view.findViewById(R.id.btn_ok);
            TextView singleBtn = view.findViewById(R.id.btn_single);

            // Without a title spec, the title view keeps whatever visibility the layout gives it;
            // only cancel and ok are explicitly hidden when unset.
            if (null != titleText) {
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(titleText.getContent());
                if (titleText.getSize() > 0) { //设置字号大小
                    titleTv.setTextSize(titleText.getSize());
                }
                if (titleText.isBold()) { //是否加粗
                    titleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // A color of 0 counts as unset, so fully transparent black can't be applied and
                // the layout's color stays.
                if (titleText.getColor() != 0) { //设置字体 颜色
                    titleTv.setTextColor(titleText.getColor());
                }
            }
            //----------------------------------------------------
            msgTv.setText(msgText.getContent());
            if (msgText.getSize() > 0) {
                msgTv.setTextSize(msgText.getSize());
            }
            if (msgText.isBold()) {
                msgTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (msgText.getColor() != 0) {
                msgTv.setTextColor(msgText.getColor());
            }

            //----------------------------------------------------
            if (null != cancelText) {
                cancelBtn.setVisibility(View.VISIBLE);
                cancelBtn.setText(cancelText.getContent());
                if (cancelText.getSize() > 0) {
                    cancelBtn.setTextSize(cancelText.getSize());
                }
                if (cancelText.isBold()) {
                    cancelBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                if (cancelText.getColor() != 0) {
                    cancelBtn.setTextColor(cancelText.getColor());
                }
                // The lambda captures the dialog created above, so the listener receives this
                // dialog with which=0.
                cancelBtn.setOnClickListener(v -> {
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 0);
                    } else {
                        dialog.dismiss();
                    }
                });
            } else {
                cancelBtn.setVisibility(View.GONE);
            }
            //----------------------------------------------------
            if (null != okText) {
                okBtn.setVisibility(View.VISIBLE);
                okBtn.setText(okText.getContent());
                if (okText.getSize() > 0) {
                    okBtn.setTextSize(okText.getSize());
                }
                if (okText.isBold()) {
                    okBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                if (okText.getColor() != 0) {
                    okBtn.setTextColor(okText.getColor());
                }
                // Applied after the custom color, so it overrides okText's color; the text becomes
                // black at half alpha (0x80).
                if (isSameButton) {
                    okBtn.setBackgroundResource(R.drawable.shape_gray_alert_c25);
                    okBtn.setTextColor(Color.parseColor("#80000000"));
                }
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (okListener != null) {
                            // The ok button reports 1; the single button below also reports 1.
                            okListener.onClick(dialog, 1);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                okBtn.setVisibility(View.GONE);
            }

            // Runs after the cancel and ok setup, so their visibility is forced to GONE here;
            // singleText must be non-null, since it is read directly.
            if (isSingleButton) { //如果需要单个按钮
                okBtn.setVisibility(View.GONE); //隐藏
                cancelBtn.setVisibility(View.GONE);

                singleBtn.setVisibility(View.VISIBLE);
                singleBtn.setText(singleText.getContent()); //单个按钮的内容
                if (singleText.getSize() > 0) {
                    singleBtn.setTextSize(singleText.getSize());
                }

                if (singleText.isBold()) {
                    singleBtn.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }

                if (singleText.getColor() != 0) {
                    singleBtn.setTextColor(singleText.getColor());
                }
                singleBtn.setOnClickListener(v -> {
                    if (singleListener != null) {
                        singleListener.onClick(dialog, 1);
                    } else {
                        dialog.dismiss();
                    }
                });
            }

            // Outside taps close the dialog only when setClickOutCancel(true) was called.
            dialog.setCanceledOnTouchOutside(isClickOutCancel);
            dialog.setContentView(view);
            return dialog;
        }

        /**
         * Creates and shows in one call, and returns the dialog so the caller can dismiss it
         * later.
         */
        public UIAlert show() {
            UIAlert uiAlert = create();
            uiAlert.show();
            return uiAlert;
        }

    }
}

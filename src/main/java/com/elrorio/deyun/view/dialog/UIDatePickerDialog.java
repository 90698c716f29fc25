/*
 * Bottom sheet date picker built from an inflated layout with year, month and day wheels. The
 * builder's setters return nothing, so each is called as its own statement before create. create
 * pushes the stored range, selection and cyclic flag into the wheels. It then links the year and
 * month wheels to the day wheel so it follows their changes, and wires the cancel and ok buttons.
 * Ok reports the three selected values and leaves closing to the listener, while cancel dismisses
 * directly.
 */
package com.elrorio.deyun.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.elrorio.deyun.R;
import com.elrorio.library.utils.DeviceUtil;
import com.zyyoona7.picker.ex.DayWheelView;
import com.zyyoona7.picker.ex.MonthWheelView;
import com.zyyoona7.picker.ex.YearWheelView;
import com.zyyoona7.wheel.WheelView;

public class UIDatePickerDialog extends AppCompatDialog {

    public UIDatePickerDialog(@NonNull Context context) {
        super(context);
    }

    public UIDatePickerDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UIDatePickerDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public interface OnOkListener {
        void onOk(UIDatePickerDialog dialog, int year, int month, int day);
    }

    public static class Builder<T> {
        private Context context;
        private String title;
        private int startYear;
        private int endYear;
        /**
         * All three default to 0 when setSelected is not called; create passes them to the wheels
         * unchanged.
         */
        private int selectYear;
        private int selectMonth;
        private int selectDay;
        /**
         * Applied to all three wheels alike.
         */
        private boolean loop; //loop  循环的
        /**
         * Hiding the day wheel does not stop its value being reported: onOk still receives
         * dayWv.getSelectedDay().
         */
        private boolean canShowDay = true;//是否显示日期
        private OnOkListener onOkListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Used as the year wheel's range and as its min and max; if this is never called, both
         * stay 0.
         */
        public void setYearRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
        }

        public void setSelected(int year, int month, int day) {
            this.selectYear = year;
            this.selectMonth = month;
            this.selectDay = day;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }

        public void setDayCanShow(boolean day) {
            this.canShowDay = day;
        }

        public void setOnOkListener(OnOkListener listener) {
            this.onOkListener = listener;
        }

        public UIDatePickerDialog create() {
            UIDatePickerDialog dialog = new UIDatePickerDialog(context, R.style.Dialog);
            ViewGroup dataPickerView = (ViewGroup) View.inflate(context, R.layout.dialog_date_picker, null);

            // An empty or null title leaves the layout's own title text.
            if (!TextUtils.isEmpty(title)) {
                TextView subjectTv = dataPickerView.findViewById(R.id.tv_title);
                subjectTv.setText(title);
            }

            YearWheelView yearWv = dataPickerView.findViewById(R.id.wv_year);
            MonthWheelView monthWv = dataPickerView.findViewById(R.id.wv_month);
            DayWheelView dayWv = dataPickerView.findViewById(R.id.wv_day);

            yearWv.setYearRange(startYear, endYear);
            yearWv.setMinYear(startYear);
            yearWv.setMaxYear(endYear);
            yearWv.setSelectedYear(selectYear);
            yearWv.setCyclic(loop);

            monthWv.setSelectedMonth(selectMonth);
            monthWv.setCyclic(loop);

            dayWv.setVisibility(canShowDay ? View.VISIBLE : View.GONE);
            // The day wheel receives the selected year and month before the day, so it starts from
            // the same date the other two wheels show.
            dayWv.setYear(selectYear);
            dayWv.setMonth(selectMonth);
            dayWv.setSelectedDay(selectDay);
            dayWv.setCyclic(loop);

            // Keeps the day wheel's year and month in step with the other two wheels whenever the
            // user scrolls them.
            yearWv.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(WheelView<Integer> wheelView, Integer year, int i) {
                    dayWv.setYear(year);
                }
            });

            monthWv.setOnItemSelectedListener(new WheelView.OnItemSelectedListener<Integer>() {
                @Override
                public void onItemSelected(WheelView<Integer> wheelView, Integer month, int i) {
                    dayWv.setMonth(month);
                }
            });


            dataPickerView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dataPickerView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onOkListener != null) {
                        // The dialog is passed so the listener can dismiss it, since this button
                        // never dismisses by itself; with no listener, ok does nothing.
                        onOkListener.onOk(dialog, yearWv.getSelectedYear(), monthWv.getSelectedMonth(), dayWv.getSelectedDay());
                    }
                }
            });
            // Outside taps do not close the sheet; cancel or the ok listener must do it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(dataPickerView);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.DialogBottom);
                WindowManager.LayoutParams params = dialogWindow.getAttributes();
                // y=0 with bottom gravity keeps the sheet flush with the screen bottom, and the
                // width spans the full screen in pixels.
                params.y = 0;
                params.width = DeviceUtil.getScreenSize(context).widthPixels;

                dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                dialogWindow.setAttributes(params);
            }
            return dialog;
        }
    }

}

// Stand-in for the zyyoona7 wheel picker (not served by any registry here): a wheel of the days of one month.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The number of days follows the year and month set on it (28 to 31, with leap years), and the
 * selected day is kept, or moved to the month's last day when it no longer exists.
 */
public class DayWheelView extends WheelView<Integer> {
    private int mYear;
    private int mMonth;

    public DayWheelView(Context context) {
        this(context, null);
    }

    public DayWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DayWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar today = Calendar.getInstance();
        mYear = today.get(Calendar.YEAR);
        mMonth = today.get(Calendar.MONTH) + 1;
        updateDays();
        setSelectedDay(today.get(Calendar.DAY_OF_MONTH));
    }

    public void setYear(int year) {
        mYear = year;
        updateDays();
    }

    public void setMonth(int month) {
        mMonth = month;
        updateDays();
    }

    public void setSelectedDay(int day) {
        setSelectedItemPosition(Math.max(1, Math.min(day, getData().size())) - 1);
    }

    public int getSelectedDay() {
        Integer day = getSelectedItemData();
        return day == null ? 1 : day;
    }

    private void updateDays() {
        int selected = getSelectedDay();
        int days = daysOfMonth(mYear, mMonth);
        if (getData().size() == days) {
            return;
        }
        List<Integer> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) {
            list.add(day);
        }
        setData(list);
        setSelectedDay(selected);
    }

    private static int daysOfMonth(int year, int month) {
        switch (month) {
            case 2:
                boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
                return leap ? 29 : 28;
            case 4:
            case 6:
            case 9:
            case 11:
                return 30;
            default:
                return 31;
        }
    }
}

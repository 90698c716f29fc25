// Stand-in for the zyyoona7 wheel picker (not served by any registry here): a wheel of years.
package com.zyyoona7.picker.ex;

import android.content.Context;
import android.util.AttributeSet;

import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the years of the range; the wheel only rests on years between the min and max year.
 */
public class YearWheelView extends WheelView<Integer> {
    private int mStartYear;
    private int mEndYear;
    private int mMinYear = Integer.MIN_VALUE;
    private int mMaxYear = Integer.MAX_VALUE;

    public YearWheelView(Context context) {
        this(context, null);
    }

    public YearWheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YearWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        setYearRange(year - 100, year + 100);
        setSelectedYear(year);
    }

    public void setYearRange(int start, int end) {
        int selected = getSelectedYear();
        mStartYear = Math.min(start, end);
        mEndYear = Math.max(start, end);
        List<Integer> years = new ArrayList<>();
        for (int year = mStartYear; year <= mEndYear; year++) {
            years.add(year);
        }
        setData(years);
        setSelectedYear(selected);
    }

    public void setMinYear(int minYear) {
        mMinYear = minYear;
        setSelectedYear(getSelectedYear());
    }

    public void setMaxYear(int maxYear) {
        mMaxYear = maxYear;
        setSelectedYear(getSelectedYear());
    }

    public void setSelectedYear(int year) {
        year = Math.max(mStartYear, Math.min(year, mEndYear));
        setSelectedItemPosition(year - mStartYear);
    }

    public int getSelectedYear() {
        Integer year = getSelectedItemData();
        return year == null ? mStartYear : year;
    }

    @Override
    protected int limitPosition(int position) {
        int year = Math.max(mMinYear, Math.min(mStartYear + position, mMaxYear));
        return Math.max(0, Math.min(year - mStartYear, getData().size() - 1));
    }
}

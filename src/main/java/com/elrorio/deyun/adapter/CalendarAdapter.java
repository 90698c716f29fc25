/*
 * Draws one calendar cell per item: the day-of-month number, a today marker and a selection
 * marker. The selected cell is the one whose layout position matches the last value passed to
 * setPosition, and the caller must refresh the list before a change shows.
 */
package com.elrorio.deyun.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.CalendarBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日历Item
 */
public class CalendarAdapter extends BaseQuickAdapter<CalendarBean, BaseViewHolder> {
    /**
     * Layout position of the selected cell; -1 means no cell is selected.
     */
    private int position = -1;

    public CalendarAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, CalendarBean item) {
        // A time of 0 marks a placeholder cell, and its views are cleared.
        if (item.getTime() == 0) {
            helper.setText(R.id.tv_time, "");
            helper.setGone(R.id.tv_today, true);
            helper.setVisible(R.id.tv_select, false);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTime());
        helper.setText(R.id.tv_time, String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        // The today marker shows only when handleDate returns 1.
        helper.setGone(R.id.tv_today, handleDate(item.getTime()) != 1);
        helper.setVisible(R.id.tv_select, helper.getLayoutPosition() == position);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * 和当前日期比较：之后的日期返回2，同一天返回1，之前的日期或解析失败返回0
     */
    private int handleDate(long timeMillis) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then reparsing with a day-only pattern drops the time of day, so both
            // dates become midnight in the default time zone.
            Date itemDate = format.parse(format.format(new Date(timeMillis)));
            Date date = format.parse(format.format(new Date()));
            long time = itemDate.getTime();
            long times = 1000 * 60 * 60 * 24;
            // Whole days from the item to today. An item one day ahead gives -1 and returns 2; the
            // same day gives 0 and returns 1.
            long value = (date.getTime() - time) / times;
            if (value < 0) {
                return 2;
            } else if (value == 0) {
                return 1;
            } else {
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}

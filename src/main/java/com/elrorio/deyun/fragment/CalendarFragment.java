/*
 * Shows one month as a fixed grid of six weeks, with Monday in the first column. newInstance
 * passes the month as a millisecond time, and onCreateOnce reads it once into mCalendar.
 * onRequestData rebuilds the 42 cells on the main thread. Tapping a cell marks it selected in the
 * adapter and posts a CalendarSelectEvent with that cell's time on the default EventBus.
 */
package com.elrorio.deyun.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.adapter.CalendarAdapter;
import com.elrorio.deyun.bean.CalendarBean;
import com.elrorio.deyun.bean.event.CalendarSelectEvent;
import com.elrorio.library.base.BaseFragment;
import com.elrorio.library.base.recyclerView.GridLayoutManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 只长个月日历显示页面
 */
public class CalendarFragment extends BaseFragment {

    /**
     * Anchor for the displayed month. initData reads only its month and works on a clone, so this
     * field is never moved.
     */
    private Calendar mCalendar;
    private RecyclerView recyclerView;
    private CalendarAdapter adapter;
    private Date currentData;

    public static CalendarFragment newInstance(long time) {
        CalendarFragment calendarFragment = new CalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("time", time);
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }

    public CalendarFragment() {
        // Defaults to the current moment and is replaced in onCreateOnce when the arguments carry
        // a time.
        mCalendar = Calendar.getInstance();
    }

    /**
     * Clears any selection (position -1) and redraws before returning, so reading the date also
     * removes the highlight. Returns null when the fragment was made without arguments.
     */
    public Date getCurrentData() {
        if (adapter != null) {
            adapter.setPosition(-1);
            adapter.notifyDataSetChanged();
        }
        return currentData;
    }

    @Override
    protected void onCreateOnce() {
        if (getArguments() != null) {
            long time = getArguments().getLong("time");
            currentData = new Date(time);
            mCalendar.setTime(currentData);
        }
        adapter = new CalendarAdapter(R.layout.item_calendar);
    }

    @Override
    protected void onFindView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
    }

    @Override
    protected void onInitView(View view) {
        // Seven columns, one per weekday, to match the Monday-first order that initData builds.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 7));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSetListener(View view) {
        adapter.setOnItemClickListener((baseQuickAdapter, view1, i) -> {
            adapter.setPosition(i);
            adapter.notifyDataSetChanged();
            // Padding cells hold time 0, so tapping one posts an event carrying 0.
            CalendarBean item = adapter.getData().get(i);
            EventBus.getDefault().post(new CalendarSelectEvent(item.getTime()));
        });
    }

    @Override
    protected void onRequestData(boolean isRefresh) {
        // Moves to the main thread so initData touches the adapter there; the subscription is kept
        // in disposables.
        disposables.add(Observable
                .just(isRefresh)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    initData();
                }));
    }

    private void initData() {
        adapter.getData().clear();
        Calendar calendar = (Calendar) mCalendar.clone();
        //将日历设置成月初
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        int i = calendar.get(Calendar.DAY_OF_WEEK);
        int offset = 0;
        // Maps the weekday of the 1st to the number of days back to the Monday before it. A month
        // starting on Wednesday gives 2, and one starting on Sunday gives 6.
        switch (i) {
            case Calendar.SUNDAY:
                offset = 6;
                break;
            case Calendar.MONDAY:
                offset = 0;
                break;
            case Calendar.TUESDAY:
                offset = 1;
                break;
            case Calendar.WEDNESDAY:
                offset = 2;
                break;
            case Calendar.THURSDAY:
                offset = 3;
                break;
            case Calendar.FRIDAY:
                offset = 4;
                break;
            case Calendar.SATURDAY:
                offset = 5;
                break;
        }
        calendar.add(Calendar.DATE, -offset);
        // 42 cells are six full weeks, enough for any month: a 31-day month starting on Sunday
        // needs 6 + 31 = 37.
        for (int k = 0; k < 42; k++) {
            CalendarBean calendarBean = new CalendarBean();
            Date time = calendar.getTime();
            // Comparing only the month field is enough, because 42 days never reach the same month
            // in another year.
            if (mCalendar.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
                //当前月显示
                calendarBean.setTime(time.getTime());
            } else {
                //填补空位
                calendarBean.setTime(0);
            }
            adapter.addData(calendarBean);
            calendar.add(Calendar.DATE, 1);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int onCreateView() {
        return R.layout.fragment_calendar;
    }
}

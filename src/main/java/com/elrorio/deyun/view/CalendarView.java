/*
 * Shows a swipeable month calendar built from CalendarFragment pages, with a month title, arrows
 * and a cancel button, and passes picks to an OnDateSelectListener. The host must call
 * setFragmentManager after construction; it installs the adapter and page listener, then seeds
 * pages for the previous, current and next month. Swiping onto either end page adds one more month
 * on that side. Day picks come from the pages as CalendarSelectEvent over EventBus and reach the
 * listener as the event's time value.
 */
package com.elrorio.deyun.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.event.CalendarSelectEvent;
import com.elrorio.deyun.fragment.CalendarFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarView extends ConstraintLayout implements View.OnClickListener {

    private OnDateSelectListener listener;
    private TextView tvTitleTime;
    private ViewPager viewPager;
    private Button btnCancel;
    private Calendar mCalendar;
    /**
     * Pager pages in month order; adapter positions index into this list, and pages are only ever
     * added, at either end.
     */
    private List<CalendarFragment> fragments = new ArrayList<>();

    public CalendarView(@NonNull Context context) {
        this(context, null, 0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCalendar = Calendar.getInstance();
        setBackgroundColor(Color.parseColor("#0B000000"));
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.view_calendar_layout, this);
        ImageButton ibPre = findViewById(R.id.btn_forward);
        ImageButton ibNext = findViewById(R.id.btn_next);
        tvTitleTime = findViewById(R.id.tv_title_time);
        viewPager = findViewById(R.id.view_pager);
        btnCancel = findViewById(R.id.btn_cancel);
        ibPre.setOnClickListener(this);
        ibNext.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    public void setListener(OnDateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // ViewPager clamps out-of-range indexes, so pressing back on the first page stays put. Any
        // other click is the cancel button, which reports 0 rather than a date.
        if(v.getId() == R.id.btn_forward) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if(v.getId() == R.id.btn_next) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        } else {
            if (listener != null) {
                listener.onDate(0);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already registers; this check avoids a second register, which EventBus
        // rejects, while still re-registering after a detach has unregistered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectTime(CalendarSelectEvent event) {
        if (listener != null) {
            listener.onDate(event.getTime());
        }
    }

    public interface OnDateSelectListener {
        void onDate(long date);
        default void onMonthChange(long date){}
    }

    private void initData() {
        // The title is set before mCalendar moves, so it names the starting month m; the pages
        // then hold m-1, m and m+1, leaving mCalendar at m+1, and page 1 is shown.
        setTopTitle(mCalendar);
        mCalendar.add(Calendar.MONTH,-1);
        fragments.add(CalendarFragment.newInstance(mCalendar.getTimeInMillis()));

        mCalendar.add(Calendar.MONTH,1);
        fragments.add(CalendarFragment.newInstance(mCalendar.getTimeInMillis()));

        mCalendar.add(Calendar.MONTH,1);
        fragments.add(CalendarFragment.newInstance(mCalendar.getTimeInMillis()));

        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
            viewPager.setCurrentItem(1);
        }

    }

    private void setTopTitle(Calendar calendar) {
        // Month number, then 月, then the four-digit year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月 yyyy", Locale.getDefault());
        tvTitleTime.setText(dateFormat.format(calendar.getTime()));
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // Reporting each fragment's current list index lets the pager shift existing pages
            // after an insert at the front; a fragment no longer in the list becomes
            // POSITION_NONE.
            @Override
            public int getItemPosition(@NonNull Object object) {
                if(object instanceof Fragment) {
                    int index = fragments.indexOf(object);
                    return index != -1 ? index : POSITION_NONE;
                }
                return super.getItemPosition(object);
            }

            // FragmentPagerAdapter keys its fragments by this ID; with position IDs an insert at
            // the front would reuse the fragment stored for that position, so each instance's hash
            // code is used.
            @Override
            public long getItemId(int position) {
                return fragments.get(position).hashCode();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title and onMonthChange follow the month the page reports, not its position.
                // Landing on page 0 inserts the month before it at the front, shifting every index
                // up by one; landing on the last page appends the month after it, so the next
                // swipe finds a neighbour.
                Calendar cal = Calendar.getInstance();
                if(fragments.get(position) != null
                        && fragments.get(position).getCurrentData() != null) {
                    cal.setTime(fragments.get(position).getCurrentData());
                    setTopTitle(cal);
                    if (listener != null) {
                        listener.onMonthChange(cal.getTimeInMillis());
                    }
                    if (position == 0) {
                        cal.add(Calendar.MONTH,-1);
                        fragments.add(0, CalendarFragment.newInstance(cal.getTimeInMillis()));
                        if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    } else if (position + 1 == fragments.size()){
                        cal.add(Calendar.MONTH,1);
                        fragments.add(CalendarFragment.newInstance(cal.getTimeInMillis()));
                        if (viewPager.getAdapter() != null) {
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                    // Keeps up to three pages on each side alive instead of the default one.
                    viewPager.setOffscreenPageLimit(3);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        initData();
    }
}

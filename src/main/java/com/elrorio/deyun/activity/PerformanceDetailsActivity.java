/*
 * Shows one performance: it loads the details for the id passed in the launching intent, fills the
 * header views and the program list, then updates a countdown to the ticket-sale time once per
 * second. A successful response is stored in mBean after its three timestamps are multiplied by
 * 1000 in place. Every time-based step afterwards (header text, countdown, buy check, publish
 * text) reads those millisecond values. The ticker calls setTopTime, which reads mBean, so it is
 * only started from initView after mBean is set. Click handling covers back, the sale-notice
 * toggle, sharing, buying and the two ticket-publishing entries, and it ignores most actions until
 * mBean is loaded.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.R;
import com.elrorio.deyun.activity.pay.TicketListActivity;
import com.elrorio.deyun.adapter.PerformanceAdapter;
import com.elrorio.deyun.bean.api.PerformDetailBean;
import com.elrorio.deyun.bean.api.ShareInfoBean;
import com.elrorio.deyun.request.GetShareInfoRequest;
import com.elrorio.deyun.request.PerformDetailRequest;
import com.elrorio.deyun.request.PerformNoticeRequest;
import com.elrorio.deyun.view.dialog.ShareDialog;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.base.recyclerView.LinearLayoutManager;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.TimeUtils;
import com.elrorio.library.utils.UIToast;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 演出详情页
 */
public class PerformanceDetailsActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * The id travels under the "id" extra, which onInitData reads back into mPerformId.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PerformanceDetailsActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Created in onInitView; initView appends the program list to it.
     */
    private PerformanceAdapter mAdapter;

    private String mPerformId;

    private TextView mDayView;
    private TextView mHourView;
    private TextView mMinuteView;
    private TextView mSecondView;
    private TextView mTitleView;

    private TextView mTheaterView;
    private TextView mMiddayView;

    private RecyclerView mRecycleView;

    /**
     * Stays null until a detail request succeeds, which is why the click handlers test it; after
     * initView its start, end and buy times hold milliseconds.
     */
    private PerformDetailBean mBean;


    private TextView mPerformTimeView;
    private TextView mPerformTimeDetailView;
    private TextView mPlaceView;
    private TextView mPlaceDetailView;

    /**
     * Hidden once details arrive; on error its children are replaced with the empty-state layout.
     */
    private FrameLayout ggLayout;

    @Override
    protected void onFindView() {
        mDayView = findViewById(R.id.countdown_day_view);
        mHourView = findViewById(R.id.countdown_hour_view);
        mMinuteView = findViewById(R.id.countdown_minute_view);
        mSecondView = findViewById(R.id.countdown_second_view);
        mTitleView = findViewById(R.id.show_title_view);
        mTheaterView = findViewById(R.id.theater_view);
        mMiddayView = findViewById(R.id.midday_view);


        mRecycleView = findViewById(R.id.recycle_view);

        mPerformTimeView = findViewById(R.id.header_time_view);
        mPerformTimeDetailView = findViewById(R.id.header_time_detail_view);
        mPlaceView = findViewById(R.id.header_place_view);
        mPlaceDetailView = findViewById(R.id.header_place_detail_view);

        ggLayout = findViewById(R.id.gg_view);
    }

    @Override
    protected boolean onInitData() {
        // Used unchanged by both the detail request and the share request, so a missing extra
        // reaches them as null.
        mPerformId = getIntent().getStringExtra("id");
        return true;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_performance_details;
    }

    @Override
    protected void onInitView() {
        mRecycleView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new PerformanceAdapter();
        mRecycleView.setAdapter(mAdapter);
    }

    @Override
    protected void onRequestData() {
        // A successful response with a null bean leaves the page as it was, with no placeholder
        // and no header text.
        new PerformDetailRequest(mPerformId)
                .execute(new RequestCallback<PerformDetailBean>() {
                    @Override
                    public void onSuccess(int code, PerformDetailBean bean) {
                        super.onSuccess(code, bean);
                        if (bean == null) {
                            return;
                        }
                        ggLayout.setVisibility(View.GONE);
                        initView(bean);
                    }

                    @Override
                    public void onError(int code, String message) {
                        super.onError(code, message);
                        // Clearing first means a repeated error shows one empty-state view, not a
                        // stack of them.
                        ggLayout.removeAllViews();
                        ggLayout.addView(LayoutInflater.from(context).inflate(R.layout.layout_empty, null, true));
                    }
                });
        // Logged on every call, before the request has any result.
        MobclickAgent.onEvent(context, "programDetailShow");
    }

    @Override
    protected void onSetListener() {

    }

    /**
     * Fills the page from a loaded bean and starts the countdown; it returns early without
     * touching the bean if the views are not bound yet.
     */
    private void initView(PerformDetailBean bean) {
        if (mTitleView == null) {
            return;
        }
        // The bean is changed in place, so after this each reader of mBean sees milliseconds, e.g.
        // a buy time of 3600 becomes 3,600,000.
        mBean = bean;
        // server times are in seconds
        mBean.setStarttime(mBean.getStarttime() * 1000L);
        mBean.setEndtime(mBean.getEndtime() * 1000L);
        mBean.setBuytime(mBean.getBuytime() * 1000L);

        Date startDate = new Date(mBean.getStarttime());
        GregorianCalendar mGregorianCalendar = new GregorianCalendar();
        mGregorianCalendar.setTime(startDate);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);

        Calendar startCalendar = Calendar.getInstance();

        startCalendar.setTime(new Date(System.currentTimeMillis() - bean.getStarttime()));

        Date end = new Date(mBean.getEndtime());
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(end);
        // Builds the date, 上午 when AM_PM is 0 (morning) or 下午 otherwise, then start and end as
        // H:mm; a 19:30 to 21:00 show gives the date followed by "下午19:30-21:00".
        mPerformTimeView.setText(String.format(Locale.CHINA, "%s %s%s-%s",
                TimeUtils.format(mBean.getStarttime(), "yyyy年MM月dd"),
                mGregorianCalendar.get(Calendar.AM_PM) == 0 ? "上午" : "下午",
                TimeUtils.format(mBean.getStarttime(), "H:mm"),
                TimeUtils.format(mBean.getEndtime(), "H:mm")));

        mPerformTimeDetailView.setText(mBean.getMark());

        // City name and location are joined with a middle dot; the full address goes on the line
        // below.
        mPlaceView.setText(String.format("%s·%s", mBean.getCity_name(), mBean.getLocation()));
        mPlaceDetailView.setText(mBean.getAddress());


        mTitleView.setText(mBean.getTitle());
        mTheaterView.setSelected(true);
        mTheaterView.setText(mBean.getCat_name());


        mAdapter.addData(mBean.getProgram());

        // Called once directly because Observable.interval emits its first tick only after one
        // second, so the countdown would otherwise start blank.
        setTopTime();
        // Ticks are moved to the main thread because setTopTime writes TextViews; the subscription
        // is kept in disposables, which onDestroy clears.
        disposables.add(Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(l -> {
                    setTopTime();
                }));
    }

    @Override
    public void onClick(View view) {
        // Every branch except back and share is a no-op or an error toast until the detail request
        // has filled mBean.
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.notice_btn:
                if (mBean == null) {
                    return;
                }
                // The toast text is chosen from the state before the flip: a selected button means
                // the user is switching the notice off.
                UIToast.show(this, view.isSelected() ? "已经关闭通知\u00a0" : "开票前将通知您");
                view.setSelected(!view.isSelected());
                view.setEnabled(false);
                // The flag sent is the new selected state, "1" for on and "0" for off; the button
                // stays disabled until onFinish, so taps cannot overlap requests.
                new PerformNoticeRequest(mBean.getId(), view.isSelected() ? "1" : "0")
                        .execute(new RequestCallback() {
                            @Override
                            public void onSuccess(int code, Object data) {
                                super.onSuccess(code, data);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                if (view != null) view.setEnabled(true);
                            }
                        });
                break;
            case R.id.share_btn:
                // Uses mPerformId, not mBean, so sharing works before details load; a null share
                // bean shows no dialog.
                new GetShareInfoRequest(GetShareInfoRequest.TYPE_SHOW, mPerformId)
                        .execute(new RequestCallback<ShareInfoBean>() {
                            @Override
                            public void onSuccess(int code, ShareInfoBean bean) {
                                if (bean == null) {
                                    return;
                                }
                                ShareDialog shareDialog = new ShareDialog(context);
                                shareDialog.setContentView(R.layout.dialog_share);
                                shareDialog.setShareData(bean.getTitle(), bean.getTitle(),
                                        bean.getCover(), bean.getUrl(), context);
                                shareDialog.setReportData(GetShareInfoRequest.TYPE_SHOW, mPerformId, 0);
                                shareDialog.show();
                            }
                        });
                break;
            case R.id.buy_ticket_btn:
                // A missing bean and a has_ticket of 0 get the same "no tickets" toast.
                if (mBean == null || mBean.getHas_ticket() == 0) {
                    UIToast.show(context, "暂时无票，请稍后再试");
                    return;
                }
                Calendar curDate = Calendar.getInstance(TimeZone.getDefault());
                curDate.setTimeInMillis(System.currentTimeMillis());
                Calendar nextDate = Calendar.getInstance(TimeZone.getDefault());
                nextDate.setTimeInMillis(mBean.getBuytime());

                // A buy time still in the future shows a reminder dialog; a difference of zero or
                // less opens the ticket list, e.g. a buy time 30,000 ms ahead gives a positive
                // difference and the dialog.
                if (nextDate.getTimeInMillis() - curDate.getTimeInMillis() > 0) {//还未到开票时间
                    AlertDialog dialog = new AlertDialog.Builder(this)

                            .setMessage("暂未到达购买时间，点击右上角开启购票提醒")
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    dialog.onWindowAttributesChanged(dialog.getWindow().getAttributes());
                    dialog.show();
                } else {
                    TicketListActivity.start(this, mBean.getId());
                    MobclickAgent.onEvent(context, "bugTicketClick");
                }


                break;
            case R.id.beg_ticket_btn:
                if (mBean == null) {
                    return;
                }
                // The text is the start date, title and address, separated by a newline plus a
                // space, with a trailing newline; it is passed to the publish page as its content.
                String content = new StringBuilder()
                        .append(TimeUtils.format(mBean.getStarttime(), "yyyy年MM月dd日"))
                        .append("\n ")
                        .append(mBean.getTitle())
                        .append("\n ")
                        .append(mBean.getAddress())
                        .append("\n")
                        .toString();

                // The 0 here and the 1 in the sell branch are the only difference between the beg
                // and sell entries.
                PublishTicketActivity.startActivity(this, 0, mBean.getCity_name(),
                        content);
                break;
            case R.id.out_ticket_btn:
                if (mBean == null) {
                    return;
                }
                String contentSale = new StringBuilder()
                        .append(TimeUtils.format(mBean.getStarttime(), "yyyy年MM月dd日"))
                        .append("\n ")
                        .append(mBean.getTitle())
                        .append("\n ")
                        .append(mBean.getAddress())
                        .append("\n")
                        .toString();

                PublishTicketActivity.startActivity(this, 1, mBean.getCity_name(),
                        contentSale);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposables stops the one-second ticker so it no longer calls setTopTime.
        disposables.clear();
    }

    /**
     * Needs mBean with buytime already in milliseconds. The difference is split into whole days,
     * hours, minutes and seconds; e.g. 90,061,000 ms gives 90061 s, 1501 min, 25 h, so 1 day, 1
     * hour, 1 minute, 1 second.
     */
    private void setTopTime() {
        Calendar curDate = Calendar.getInstance(TimeZone.getDefault());
        curDate.setTimeInMillis(System.currentTimeMillis());
        Calendar nextDate = Calendar.getInstance(TimeZone.getDefault());
        nextDate.setTimeInMillis(mBean.getBuytime());

        long diff = nextDate.getTimeInMillis() - curDate.getTimeInMillis();//差值为毫秒
        if (diff < 0) {//已过开票时间，隐藏倒计时
            // Once hidden the layout is never shown again, although the ticker keeps running.
            findViewById(R.id.top_layout).setVisibility(View.GONE);
        } else {

            long seconds = diff / 1000;

            long minute = seconds / 60;

            long hours = minute / 60;

            long day = hours / 24;


            // Math.round receives the long widened to float and returns an int; the values are
            // already whole numbers, so rounding only converts the type.
            int roundDay = Math.round(day);


            int roundHour = Math.round(hours % 24);
            int roundMinute = Math.round(minute % 60);
            int roundSecond = Math.round(seconds % 60);
            mDayView.setText(String.valueOf(roundDay));
            mHourView.setText(String.valueOf(roundHour));
            mMinuteView.setText(String.valueOf(roundMinute));
            mSecondView.setText(String.valueOf(roundSecond));

        }
    }

}

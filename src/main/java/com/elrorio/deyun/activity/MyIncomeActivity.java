/*
 * Shows the user's income summary and a horizontal row of daily sign-in cells, and lets the user
 * sign in for the current day. onRequestData fetches the summary, fills the three text views,
 * keeps the cash amount in a field for the cash-out screen, and hands the signed array to
 * getSignList to build the adapter's list. Tapping a cell checks that list through isTodaySigned
 * and getTodayPosition. A successful sign-in calls onRequestData again, so the cells and totals
 * are redrawn from the server's state.
 */
package com.elrorio.deyun.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.elrorio.deyun.R;
import com.elrorio.deyun.bean.SignBean;
import com.elrorio.deyun.request.MyIncomeRequest;
import com.elrorio.deyun.request.SignedRequest;
import com.elrorio.deyun.utils.DateUtil;
import com.elrorio.deyun.view.TopNavigationView;
import com.elrorio.library.base.BaseActivity;
import com.elrorio.library.http.RequestCallback;
import com.elrorio.library.utils.UIToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIncomeActivity extends BaseActivity {

    private TextView tvRule;
    private TextView tvIncome;
    private TextView tvAmount;
    private TextView tvContinue;
    private TextView tvDetail;
    private TextView tvCashout;

    private RecyclerView rvSign;

    private SignAdapter adapter;

    /**
     * Cash amount from the last summary response, passed on to the cash-out screen; it stays 0
     * until a response has been parsed.
     */
    private int amount;

    public static void start(Context context) {
        Intent intent = new Intent(context, MyIncomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_income;
    }

    @Override
    protected void onFindView() {
        TopNavigationView toolbar = findViewById(R.id.toolbar);
        toolbar.leftBtn().setOnClickListener(v -> {
            onBackPressed();
        });
        tvRule = findViewById(R.id.tv_rule);
        tvIncome = findViewById(R.id.tv_income);
        tvAmount = findViewById(R.id.tv_amount);
        tvContinue = findViewById(R.id.tv_continue);
        tvDetail = findViewById(R.id.tv_income_detail);
        tvCashout = findViewById(R.id.tv_cashout);
        rvSign = findViewById(R.id.rv_sign);
    }

    @Override
    protected void onInitView() {
        adapter = new SignAdapter();
        // Horizontal layout so the sign-in cells form one scrolling row.
        rvSign.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvSign.setItemAnimator(new DefaultItemAnimator());
        rvSign.setAdapter(adapter);
    }

    @Override
    protected boolean onInitData() {
        return true;
    }

    @Override
    protected void onSetListener() {
        tvRule.setOnClickListener(v -> {
            WebActivity.start(MyIncomeActivity.this, "http://m.app.example/rule.html", "规则");
        });
        tvDetail.setOnClickListener(v -> {
            MyIncomeDetailActivity.start(this);
        });
        tvCashout.setOnClickListener(v -> {
            CashOutActivity.start(this, amount);
        });
        // At most one sign-in request per tap, and only from today's cell. Any other cell only
        // shows a hint pointing towards today's cell.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Checked first, so once today's cell holds sign 1 no cell can send another request.
            if (isTodaySigned()) {
                UIToast.show(this, "今日已签到");
                return;
            }
            SignBean bean = (SignBean) adapter.getData().get(position);
            // Dates are matched as plain strings, so the keys sent by the server must use the same
            // format as DateUtil.getCurrentDate().
            if (bean.getDate().equals(DateUtil.getCurrentDate())) {
                SignedRequest request = new SignedRequest();
                request.execute(new RequestCallback<String>() {
                    @Override
                    public void onSuccess(int code, String result) {
                        super.onSuccess(code, result);
                        try {
                            JSONObject object = new JSONObject(result);
                            int income = object.optInt("income");
                            UIToast.show(MyIncomeActivity.this, "签到成功，获得" + income + "票根");
                            // Reloads the summary so the income figures and today's cell show the
                            // new signed state.
                            onRequestData();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Compares the tapped index with today's index: a cell left of today hints to the
                // right, and a cell right of today hints to the left. If no cell has today's date
                // the index is -1, so every tap falls to the second hint.
                if (position < getTodayPosition()) {
                    UIToast.show(this, "请点击右侧签到按钮");
                } else {
                    UIToast.show(this, "请点击左侧签到按钮");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRequestData() {
        MyIncomeRequest request = new MyIncomeRequest();
        request.execute(new RequestCallback<String>() {
            @Override
            public void onSuccess(int code, String result) {
                super.onSuccess(code, result);
                try {
                    JSONObject object = new JSONObject(result);
                    String income = object.optString("income");
                    // Read with optInt, so a missing key gives 0 rather than an exception.
                    amount = object.optInt("amount");
                    String continueText = object.optString("continue");
                    JSONArray signed = object.optJSONArray("signed");
                    tvIncome.setText(income + "票根");
                    tvAmount.setText(amount + "元");
                    tvContinue.setText(continueText);
                    // setList replaces the whole list, so each reload drops the previous cells.
                    adapter.setList(getSignList(signed));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Flattens the server's signed array into one bean per key. Every element is read as an object
     * whose keys are dates and whose int values are the sign flag, so an element with two keys
     * yields two beans, in the order its key iterator returns them. A null array gives an empty
     * list.
     */
    public List<SignBean> getSignList(JSONArray signed) {
        List<SignBean> list = new ArrayList<>();
        for (int position = 0; signed != null && position < signed.length(); position++) {
            JSONObject object = signed.optJSONObject(position);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                int value = object.optInt(key);
                SignBean bean = new SignBean();
                bean.setDate(key);
                bean.setSign(value);
                list.add(bean);
            }
        }
        return list;
    }

    /**
     * True only when a cell carries today's date and a sign value of 1; any other value counts as
     * unsigned.
     */
    public boolean isTodaySigned() {
        for (SignBean bean : adapter.getData()) {
            if (bean.getDate().equals(DateUtil.getCurrentDate()) && bean.getSign() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Index of the first cell whose date equals today, or -1 when none does; the click handler
     * uses it to choose which way the hint points.
     */
    private int getTodayPosition() {
        List<SignBean> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getDate().equals(DateUtil.getCurrentDate())) {
                return i;
            }
        }
        return -1;
    }

    class SignAdapter extends BaseQuickAdapter<SignBean, BaseViewHolder> {
        public SignAdapter() {
            super(R.layout.item_sign);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, SignBean item) {
            // A sign value of 1 selects both the icon and the label, which drives their
            // selected-state drawables, and sets the signed text; any other value shows the
            // unsigned state.
            helper.getView(R.id.iv_sign).setSelected(item.getSign() == 1 ? true : false);
            helper.getView(R.id.tv_sign).setSelected(item.getSign() == 1 ? true : false);
            helper.setText(R.id.tv_sign, item.getSign() == 1 ? "已签到" : "未签到");
        }
    }
}

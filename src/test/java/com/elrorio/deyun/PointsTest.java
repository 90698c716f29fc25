/*
 * Robolectric tests for the 首页 income screen and the points mall, run against the in-process
 * server's Store. Tests set a user's balance by writing me.income in the Store, drive the screens
 * through taps, then assert both shown text and Store values. income() reaches the income screen
 * from a launcher start, and checkout(tab) walks from the points mall through a goods item's
 * detail to the pay screen. Opening, row clicking and text lookup come from ShowTest, and toast
 * waits for a given toast text.
 */
package com.elrorio.deyun;

import android.app.Dialog;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrorio.deyun.activity.CashOutActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.MyIncomeActivity;
import com.elrorio.deyun.activity.MyIncomeDetailActivity;
import com.elrorio.deyun.activity.MyPointsActivity;
import com.elrorio.deyun.activity.PointsGoodsDetailsActivity;
import com.elrorio.deyun.activity.mine.EditAddressActivity;
import com.elrorio.deyun.activity.pay.PayResultActivity;
import com.elrorio.deyun.bean.IncomeListBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.fragment.MyPointsFragment;
import com.elrorio.deyun.view.recyclerview.PointsGoodsView;
import com.elrorio.deyun.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.PointsRoutes;
import server.ShowRoutes;
import server.Store;

import static com.elrorio.deyun.ShowTest.clickRow;
import static com.elrorio.deyun.ShowTest.open;
import static com.elrorio.deyun.ShowTest.text;
import static com.elrorio.deyun.ShowTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static java.util.stream.Collectors.toList;

/**
 * The 首页's income button and the points mall: sign-in, income records, cash-out, redeeming and
 * buying goods, the delivery address.
 */
public class PointsTest extends ServerTest {

    /** From the launcher (logged in), the 首页's income button. */
    static MyIncomeActivity income() throws Exception {
        // Starts as the launcher does, with the user already logged in, and taps the income
        // button; open then takes the activity that tap started.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup().get();
        index.findViewById(R.id.btn_income).performClick();
        MyIncomeActivity activity = open(MyIncomeActivity.class);
        // Seven days in the sign strip: three before today, today, three after (3 + 1 + 3);
        // waiting for all of them keeps row positions stable.
        await(() -> ((RecyclerView) activity.findViewById(R.id.rv_sign)).getAdapter().getItemCount() == 7);
        return activity;
    }

    static void toast(String text) throws Exception {
        // Waits until the latest toast has exactly this text; an earlier toast with other text
        // does not satisfy it.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signingInTodayCreditsTheServerOnceAndMarksTheDay() throws Exception {
        Store.User me = logIn("小明");
        MyIncomeActivity activity = income();
        RecyclerView strip = activity.findViewById(R.id.rv_sign);
        // three days each side of today
        clickRow(strip, 0);
        toast("请点击右侧签到按钮");
        // Position 3 is today.
        clickRow(strip, 3);
        toast("签到成功，获得10票根");
        await(() -> withText(strip.findViewHolderForAdapterPosition(3).itemView, "已签到") != null);
        assertEquals("10票根", text(activity, R.id.tv_income));
        assertEquals("已连续签到1天", text(activity, R.id.tv_continue));
        // A second tap on today is refused, so the balance stays 10 and the server holds one
        // record.
        clickRow(strip, 3);
        toast("今日已签到");
        assertEquals(10, me.income);
        assertEquals(1, PointsRoutes.points(server.store()).records.size());
    }

    @Test
    public void incomeDetailListsTheRecordsNewestFirstAndLoadsTheNextPage() throws Exception {
        Store.User me = logIn("小明");
        for (int i = 1; i <= 25; i++) {
            // Credits 1 to 25 in order, so the newest record is +25 and the oldest +1.
            PointsRoutes.credit(server.store(), me, i, "签到");
        }
        income().findViewById(R.id.tv_income_detail).performClick();
        MyIncomeDetailActivity detail = open(MyIncomeDetailActivity.class);
        RecyclerView rows = detail.findViewById(R.id.rv_income);
        // The adapter's data list is read once; the waits below rely on later pages landing in
        // that same list.
        List<?> records = ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData();
        // The first page holds 20 of the 25 records, newest first.
        await(() -> records.size() == 20);
        assertEquals("+25", ((IncomeListBean) records.get(0)).getIncome());
        // Scrolling to the last row triggers the next page, which adds the remaining 5.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        await(() -> records.size() == 25);
        assertEquals("+1", ((IncomeListBean) records.get(24)).getIncome());
    }

    @Test
    public void cashOutWithoutAWeChatBindGetsTheServersMessageAndTakesNothing() throws Exception {
        Store.User me = logIn("小明");
        me.income = 500;
        MyIncomeActivity income = income();
        // A balance of 500 shows as 5元, so 100 of the balance make one yuan.
        assertEquals("5元", text(income, R.id.tv_amount));
        income.findViewById(R.id.tv_cashout).performClick();
        CashOutActivity cashOut = open(CashOutActivity.class);
        assertEquals("5", text(cashOut, R.id.tv_amount));
        // Without a bound WeChat account the server refuses and its message is shown as a toast,
        // followed by a dialog offering to bind.
        cashOut.findViewById(R.id.tv_cashout).performClick();
        toast("未绑定微信");
        Dialog bind = ShadowDialog.getLatestDialog();
        withText(bind.getWindow().getDecorView(), "确定").performClick();
        toast("未安装微信");
        // The refused cash-out leaves the balance at 500.
        assertEquals(500, me.income);
    }

    /** MyPointsActivity as the code starts it, the tab's first goods item, its 兑换 button. */
    static PointsGoodsPayActivity checkout(int tab) throws Exception {
        MyPointsActivity points = ShowTest.fromIndex(R.id.point_layout, MyPointsActivity.class);
        // Tabs are MyPointsFragments in fragment-manager order; tab picks one of them by index.
        List<Fragment> tabs = points.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyPointsFragment).collect(toList());
        RecyclerView goods = tabs.get(tab).getView().findViewById(R.id.goods_recycler_view);
        // Waits for the first child to be a goods view, since the list can have other children
        // before the goods load.
        await(() -> goods.getChildCount() > 0 && goods.getChildAt(0) instanceof PointsGoodsView);
        goods.getChildAt(0).performClick();
        PointsGoodsDetailsActivity details = open(PointsGoodsDetailsActivity.class);
        // The title shows once the goods detail has loaded; only then is the 兑换 button pressed.
        await(() -> !text(details, R.id.title_view).isEmpty());
        details.findViewById(R.id.commit_view).performClick();
        return open(PointsGoodsPayActivity.class);
    }

    static void type(EditAddressActivity edit, int row, String text) {
        ((EditText) edit.findViewById(row).findViewById(R.id.edit)).setText(text);
    }

    @Test
    public void redeemingForPointsWithAnAddressTakesThePointsOrIsRefusedWhenShort() throws Exception {
        Store.User me = logIn("小明");
        me.income = 30;
        PointsGoodsPayActivity pay = checkout(0);
        pay.findViewById(R.id.address_view).performClick();
        EditAddressActivity edit = open(EditAddressActivity.class);
        type(edit, R.id.layout_name, "张三");
        type(edit, R.id.layout_address, "西长安街1号");
        edit.findViewById(R.id.tv_city).performClick();
        // Confirms the city picker dialog with its preset choice; the chosen city text becomes the
        // address prefix.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // Saving without a phone is refused with a toast and nothing is stored.
        edit.findViewById(R.id.btn_save).performClick();
        toast("请输入电话");
        type(edit, R.id.layout_phone, "13800000000");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        assertEquals("13800000000", me.addressMobile);
        // The stored address is the city text followed by the street.
        assertEquals(text(edit, R.id.tv_city) + "西长安街1号", me.address);
        // The pay screen is resumed by hand so that it picks up the saved address, as the next
        // assertion checks.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pay);
        assertEquals(me.address, text(pay, R.id.address_view));

        // A balance of 30 is too little, and the refusal takes nothing.
        pay.findViewById(R.id.commit_order_view).performClick();
        toast("票根不足");
        assertEquals(30, me.income);
        me.income = 130;
        pay.findViewById(R.id.commit_order_view).performClick();
        await(pay::isFinishing);
        assertEquals("支付成功", text(open(PayResultActivity.class), R.id.pay_result_tv));
        // From 130 the redemption leaves 80, so this goods item costs 50 (130 - 50 = 80).
        assertEquals(80, me.income);
        ShowRoutes.Order order = ShowRoutes.shows(server.store()).orders.get(0);
        assertEquals("13800000000", order.mobile);
    }

    @Test
    public void aCashGoodsOrderStaysUnpaidWithItsPointsFrozen() throws Exception {
        Store.User me = logIn("小明");
        me.income = 100;
        // Sets the delivery address in the locally cached user, so checkout has one without
        // visiting the address screen.
        UserBean self = SimpleUser.getSelfBean();
        self.setAddressName("张三");
        self.setAddressMobile("13800000000");
        self.setAddress("北京市西城区");
        SimpleUser.updateUserBean(self);
        PointsGoodsPayActivity pay = checkout(1);
        pay.findViewById(R.id.wx_pay).performClick();
        pay.findViewById(R.id.commit_order_view).performClick();
        List<ShowRoutes.Order> orders = ShowRoutes.shows(server.store()).orders;
        await(() -> orders.size() == 1);
        // A cancelled WeChat payment delivered to WXPayEntryActivity leads to the failed pay
        // result.
        Robolectric.buildActivity(WXPayEntryActivity.class, ShowTest.weChatPayCancelled()).setup();
        assertEquals("支付失败", text(open(PayResultActivity.class), R.id.pay_result_tv));
        assertFalse(orders.get(0).paid);
        // The unpaid order still holds 20 of the 100: the balance is 80 and the points view
        // reports 20 frozen.
        assertEquals(80, me.income);

        MyPointsActivity points = ShowTest.fromIndex(R.id.point_layout, MyPointsActivity.class);
        await(() -> text(points, R.id.points_view).equals("20票根已冻结（未购买商品，票根将会在5分钟后返还）"));
    }
}

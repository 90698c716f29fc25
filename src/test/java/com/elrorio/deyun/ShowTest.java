/*
 * Walks the show screens reached from the launcher: the schedule and its city, date and type
 * filters, a show's page, buying tickets into an unpaid order, the order list and detail, the
 * ticket feed and the activity list. Expected data comes from ShowRoutes' view of the server
 * store, so each assertion compares a screen with what the server holds. fromIndex builds the
 * launcher and taps an entry, then open sets up the last started activity of the wanted class.
 * filter, clickRow and await poll the main looper because data arrives asynchronously. A payment
 * result is delivered by building WXPayEntryActivity with a hand-made cancelled response.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrorio.deyun.activity.ActActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.MyPointsActivity;
import com.elrorio.deyun.activity.PerformanceDetailsActivity;
import com.elrorio.deyun.activity.PublishTicketActivity;
import com.elrorio.deyun.activity.ShowActivity;
import com.elrorio.deyun.activity.TicketActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.activity.pay.OrderActivity;
import com.elrorio.deyun.activity.pay.OrderDetailActivity;
import com.elrorio.deyun.activity.pay.OrderListActivity;
import com.elrorio.deyun.activity.pay.PayResultActivity;
import com.elrorio.deyun.activity.pay.TicketListActivity;
import com.elrorio.deyun.bean.FeedBean;
import com.elrorio.deyun.bean.ShowBean;
import com.elrorio.deyun.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.ShowRoutes;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static java.util.stream.Collectors.toList;

/**
 * The 推荐 header's 演出 / 小吊票 / 活动 and what they lead to: the schedule, a show's page, buying
 * tickets and the orders.
 */
public class ShowTest extends ServerTest {

    /** The last started activity of cls (others started on the way are skipped), set up. */
    static <T extends Activity> T open(Class<T> cls) {
        // The whole started-intent queue is drained and the last match kept, so intents started
        // earlier in a flow cannot be picked up by a later open.
        Intent found = null;
        for (Intent intent; (intent = nextStarted()) != null; ) {
            // Intents without a component are never matched.
            found = intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName()) ? intent : found;
        }
        assertNotNull(cls.getSimpleName() + " was not started", found);
        // setup takes the activity through create, start and resume, with the found intent as its
        // own.
        return Robolectric.buildActivity(cls, found).setup().get();
    }

    /**
     * From the launcher (logged in), a tap on the entry: a 推荐 header button (the header shows with the
     * feed), or the 社区 tab's 积分商城.
     */
    static <T extends Activity> T fromIndex(int entry, Class<T> cls) throws Exception {
        // A fresh IndexActivity from the launcher intent on every call. The caller must have
        // logged in first.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, StartTest.launcher()).setup().get();
        // 积分商城 sits on the community tab, so that tab is selected first. The other entries are in
        // the 推荐 header.
        if (entry == R.id.point_layout) {
            index.findViewById(R.id.tab_community).performClick();
        }
        // The header only shows with the feed, so the wait is for the entry to exist and be shown
        // before tapping.
        await(() -> index.findViewById(entry) != null && index.findViewById(entry).isShown());
        index.findViewById(entry).performClick();
        return open(cls);
    }

    /** The first visible TextView under root with the text, or null. */
    static View withText(View root, String text) {
        // An invisible root returns null, which also hides all of its children. A visible TextView
        // whose text equals the given text returns itself.
        if (root.getVisibility() != View.VISIBLE || root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.getVisibility() == View.VISIBLE ? root : null;
        }
        View found = null;
        // Depth-first over the children, stopping at the first hit.
        for (int i = 0; found == null && root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found = withText(((ViewGroup) root).getChildAt(i), text);
        }
        return found;
    }

    /** Clicks filter button id until its panel opens (after the tags load), then the choice text. */
    static void filter(Activity activity, int id, String text) throws Exception {
        ViewGroup panel = activity.findViewById(R.id.layout_select);
        // The button is clicked again only while the panel is empty, because it opens nothing
        // until its tags have loaded. Once the panel has children, the clicks stop and the wait is
        // for the choice's text.
        await(() -> {
            if (panel.getChildCount() == 0) {
                activity.findViewById(id).performClick();
            }
            return withText(panel, text) != null;
        });
        View choice = withText(panel, text);
        // The matching text may not be clickable itself, so the loop climbs to the nearest
        // clickable ancestor.
        while (!choice.isClickable()) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
    }

    static List<?> rows(Activity activity) {
        return ((BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter()).getData();
    }

    static List<String> listed(Activity activity) {
        // Section-header rows are dropped, so only show ids are compared.
        return rows(activity).stream().filter(b -> !((ShowBean) b).isHeader()).map(b -> ((ShowBean) b).getId()).collect(toList());
    }

    /**
     * Mirrors the server's filtering in the server's order. A city or cat of 0 means any. from is
     * in epoch milliseconds while show.start is multiplied by 1000 to compare. For example, a
     * start of 1,700,000,000 passes a from of 1,700,000,000,000.
     */
    List<String> expected(int city, long from, int cat) {
        List<String> ids = new ArrayList<>();
        for (ShowRoutes.Show show : ShowRoutes.shows(server.store()).shows) {
            if ((city == 0 || show.city == city) && show.start * 1000 >= from && (cat == 0 || show.cat == cat)) {
                ids.add(show.id);
            }
        }
        return ids;
    }

    @Test
    public void scheduleShowsTheServersShowsForTheChosenCityDateAndType() throws Exception {
        logIn("小明");
        ShowActivity activity = fromIndex(R.id.tv_show, ShowActivity.class);
        // The first page holds the first 20 shows of the unfiltered list.
        await(() -> listed(activity).equals(expected(0, 0, 0).subList(0, 20)));

        // 天津 corresponds to city 2 in the server data.
        filter(activity, R.id.btn_city, "天津");
        await(() -> listed(activity).equals(expected(2, 0, 0)));

        // today's cell of the current month's page
        filter(activity, R.id.btn_date, "今天");
        // Start of today in the JVM's default zone, in epoch milliseconds. Shows starting from
        // then on remain.
        long today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        await(() -> listed(activity).equals(expected(2, today, 0)));
        // Ensures the date filter removed something, so the equality above is not passing by
        // accident.
        assertTrue(expected(2, today, 0).size() < expected(2, 0, 0).size());

        // 评书 corresponds to category 2.
        filter(activity, R.id.btn_show_type, "评书");
        await(() -> listed(activity).equals(expected(2, today, 2)));
        // Making a choice closes the panel and removes its views.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.layout_select)).getChildCount());
    }

    static void clickRow(RecyclerView rows, int position) throws Exception {
        // Scrolling first gets the row bound, so a view holder exists for it.
        rows.scrollToPosition(position);
        // a BaseQuickAdapter shows its empty view at 0 until the data comes
        await(() -> rows.findViewHolderForAdapterPosition(position) != null && (!(rows.getAdapter() instanceof BaseQuickAdapter)
                || ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() > position));
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The schedule's first show (on sale) opened from its row. */
    PerformanceDetailsActivity firstShow() throws Exception {
        ShowActivity schedule = fromIndex(R.id.tv_show, ShowActivity.class);
        clickRow(schedule.findViewById(R.id.recycle_view), 1);
        PerformanceDetailsActivity details = open(PerformanceDetailsActivity.class);
        // Waits until gg_view is hidden before callers read the page.
        await(() -> details.findViewById(R.id.gg_view).getVisibility() == View.GONE);
        return details;
    }

    @Test
    public void showPageShowsItsTitleAndPlaceAndTogglesTheReminderOnTheServer() throws Exception {
        logIn("小明");
        PerformanceDetailsActivity details = firstShow();
        // The opened show is the first one in the server's list.
        ShowRoutes.Show show = ShowRoutes.shows(server.store()).shows.get(0);
        assertEquals(show.title, text(details, R.id.show_title_view));
        assertEquals("北京·北京剧场", text(details, R.id.header_place_view));
        // Only the end is compared: the time range, not the date before it.
        assertTrue(text(details, R.id.header_time_view).endsWith("14:00-16:30"));

        View notice = details.findViewById(R.id.notice_btn);
        notice.performClick();
        // Waiting on isEnabled as well keeps the second tap from landing while the first toggle is
        // still pending.
        await(() -> show.notify.size() == 1 && notice.isEnabled());
        notice.performClick();
        await(() -> show.notify.isEmpty() && notice.isEnabled());
        // The toast text ends in a no-break space, which the comparison matches exactly.
        assertEquals("已经关闭通知\u00a0", ShadowToast.getTextOfLatestToast());

        // 出票 opens a 小吊票 post with sell chosen, and its colours show that choice
        details.findViewById(R.id.out_ticket_btn).performClick();
        PublishTicketActivity ticket = open(PublishTicketActivity.class);
        // The sell button is selected, and its text uses a different colour from the request
        // button.
        assertTrue(ticket.findViewById(R.id.sell_bill_btn).isSelected());
        assertEquals(Color.parseColor("#de000000"), ((TextView) ticket.findViewById(R.id.sell_bill_btn)).getCurrentTextColor());
        assertEquals(Color.parseColor("#61000000"), ((TextView) ticket.findViewById(R.id.request_bill_btn)).getCurrentTextColor());
    }

    /** The tickets at positions of the first show's list, on to OrderActivity with the contact in. */
    OrderActivity order(int... positions) throws Exception {
        Store.User me = logIn("小明");
        // The contact is set on the server user, so OrderActivity receives it from the server.
        me.addressName = "张三";
        me.addressMobile = "13800000000";
        me.address = "北京市西城区";
        PerformanceDetailsActivity details = firstShow();
        details.findViewById(R.id.buy_ticket_btn).performClick();
        TicketListActivity tickets = open(TicketListActivity.class);
        // Each tap selects a ticket row by its position in the list.
        for (int position : positions) {
            clickRow(tickets.findViewById(R.id.recycle_view), position);
        }
        tickets.findViewById(R.id.buy_ticket_btn).performClick();
        OrderActivity order = open(OrderActivity.class);
        // Waits for the address text, which shows the contact has loaded from the server.
        await(() -> text(order, R.id.location_view).equals(me.address));
        return order;
    }

    @Test
    public void buyingTwoTicketsLeavesAnUnpaidOrderThatIsListedWithItsTickets() throws Exception {
        OrderActivity activity = order(0, 2);
        ShowRoutes.Show show = ShowRoutes.shows(server.store()).shows.get(0);
        // The screen shows the two tickets' total with one decimal, while the server stores the
        // same sum with two.
        assertEquals("660.0", text(activity, R.id.total_price_view));
        activity.findViewById(R.id.weixin_view).performClick();
        activity.findViewById(R.id.buy_ticket_btn).performClick();
        List<ShowRoutes.Order> orders = ShowRoutes.shows(server.store()).orders;
        // The order exists in the store only once the create request has been answered.
        await(() -> orders.size() == 1);
        ShowRoutes.Order order = orders.get(0);
        assertEquals("660.00", order.amount);
        // The order keeps the tickets in the order they were tapped.
        assertEquals(Arrays.asList(show.tickets.get(0).id, show.tickets.get(2).id), order.tickets);
        // The first ordered ticket's sale field is "1" even though the order is not paid.
        assertEquals("1", show.tickets.get(0).sale);

        // no WeChat on the device: WeChat's answer is the one it gives when the payment is left
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayCancelled()).setup();
        // The result screen reports failure, and the server order stays unpaid.
        assertEquals("支付失败", text(open(PayResultActivity.class), R.id.pay_result_tv));
        assertFalse(order.paid);

        // The order list is reached from the points screen's tv_my_order button.
        fromIndex(R.id.point_layout, MyPointsActivity.class).findViewById(R.id.tv_my_order).performClick();
        OrderListActivity list = open(OrderListActivity.class);
        clickRow(list.findViewById(R.id.recycle_view), 0);
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        await(() -> text(detail, R.id.order_id_view).equals("订单号：" + order.oid));
        // Seat labels of tickets 0 and 2, joined by a space.
        assertEquals("1排1座 1排3座", text(detail, R.id.show_seat_view));
        assertEquals("660.00", text(detail, R.id.price_view));
    }

    /** What WeChat hands WXPayEntryActivity after a payment the user left (errCode -2). */
    static Intent weChatPayCancelled() {
        // toBundle writes the response fields, errCode among them, into the extras. The keys added
        // after it describe the sending app and message.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", "weixin://pay");
        extras.putInt("_mmessage_sdkVersion", Build.SDK_INT);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // the SDK's own checksum of what WeChat sends
        extras.putByteArray("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a("weixin://pay", Build.SDK_INT, "com.tencent.mm"));
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras);
    }

    @Test
    public void anEmptyContactNameIsRefusedAndNoOrderIsMade() throws Exception {
        // Only the ticket at position 1 is selected.
        OrderActivity activity = order(1);
        EditText name = activity.findViewById(R.id.user_name);
        name.setText("");
        activity.findViewById(R.id.buy_ticket_btn).performClick();
        // The empty name is refused with a toast, and the order count below shows that no order
        // was made.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        // the order that follows, with a name, is the only one
        name.setText("李四");
        activity.findViewById(R.id.buy_ticket_btn).performClick();
        List<ShowRoutes.Order> orders = ShowRoutes.shows(server.store()).orders;
        await(() -> orders.size() == 1);
        assertEquals("李四", orders.get(0).name);
    }

    @Test
    public void ticketFeedListsTheTicketPostsAndAnActivityOpensItsPage() throws Exception {
        Store store = server.store();
        List<String> posts = new ArrayList<>();
        // Two posts from the first star with subid 1 and 2. Each is inserted at the front, so the
        // expected list is newest first.
        for (int subid = 1; subid <= 2; subid++) {
            Store.Post post = store.newPost(store.users.get(store.starGroup.get(0)), 0);
            post.subid = subid;
            posts.add(0, post.id);
        }
        logIn("小明");
        TicketActivity tickets = fromIndex(R.id.tv_ticket, TicketActivity.class);
        // The ticket feed shows exactly these two posts, newest first.
        await(() -> rows(tickets).stream().map(b -> ((FeedBean) b).getId()).collect(toList()).equals(posts));

        ActActivity acts = fromIndex(R.id.tv_activity, ActActivity.class);
        clickRow(acts.findViewById(R.id.recycle_view), 0);
        // A tap on an activity row starts WebActivity directly, carrying the page url and the
        // activity id as extras.
        Intent web = nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://m.fanclub.example/activity/1.html", web.getStringExtra("url"));
        assertEquals("2", web.getStringExtra("activeId"));
    }
}

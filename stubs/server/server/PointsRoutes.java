package server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Income, sign-in, cash-out, points and the points mall: paths of the replacement server. Income
 * and points are one balance, the user's 票根 ({@link Store.User#income}); every change of it is a
 * {@link Record}. 100 票根 make 1 元 to cash out.
 */
public class PointsRoutes {
    public static final int SIGN_IN = 10;

    /** A goods item: type 1 票根兑换 (price "0.00"), 2 直接购买 (cash and 票根). */
    public static class Goods {
        public String id;
        public int type;
        public String title;
        public int integral;
        public String price;
        public String originPrice;
        public final List<Store.Image> banner = new ArrayList<>();
        public final List<Store.Image> detail = new ArrayList<>();
    }

    /** A change of a user's 票根. */
    public static class Record {
        public final String uid;
        public final String type;
        public final int income;
        public final long time = System.currentTimeMillis();

        Record(String uid, String type, int income) {
            this.uid = uid;
            this.type = type;
            this.income = income;
        }
    }

    /** This area's state: the goods, the records (oldest first) and the sign-ins ("uid date"). */
    public static class Points {
        public final List<Goods> goods = new ArrayList<>();
        public final List<Record> records = new ArrayList<>();
        public final Set<String> signed = new HashSet<>();
    }

    public static Points points(Store store) {
        Points p = store.area(Points.class);
        synchronized (p) {
            if (p.goods.isEmpty()) {
                String[] titles = {"签名折扇", "定制大褂书签", "演出海报", "纪念徽章礼盒", "限定保温杯"};
                Color[] colors = {new Color(0xE8, 0x44, 0x3A), new Color(0x3D, 0x8B, 0xF2), new Color(0x2E, 0xB8, 0x72)};
                for (int i = 0; i < titles.length; i++) {
                    Goods g = new Goods();
                    g.id = store.nextId();
                    g.type = i < 3 ? 1 : 2;
                    g.title = titles[i];
                    g.integral = new int[]{50, 100, 300, 20, 50}[i];
                    g.price = new String[]{"0.00", "0.00", "0.00", "19.90", "39.00"}[i];
                    g.originPrice = new String[]{"29.00", "49.00", "99.00", "39.00", "69.00"}[i];
                    for (int k = 0; k < 2; k++) {
                        g.banner.add(store.image(160, 160, colors[(i + k) % 3]));
                        g.detail.add(store.image(150, 300, colors[(i + k + 1) % 3]));
                    }
                    p.goods.add(g);
                }
            }
        }
        return p;
    }

    /** Changes user's 票根 by delta and keeps the record; other areas' routes credit through it. */
    public static void credit(Store store, Store.User user, int delta, String type) {
        user.income += delta;
        points(store).records.add(new Record(user.uid, type, delta));
    }

    /** Gives back the 票根 of cash goods orders left unpaid for five minutes. */
    static void release(Store store) {
        for (ShowRoutes.Order order : ShowRoutes.shows(store).orders) {
            if (order.frozen && !order.paid && System.currentTimeMillis() - order.time > 5 * 60000L) {
                order.frozen = false;
                credit(store, store.users.get(order.uid), order.integral, "冻结返还");
            }
        }
    }

    static Goods goods(Store store, String id) throws ApiServer.Fail {
        for (Goods g : points(store).goods) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        throw new ApiServer.Fail(0, "商品不存在");
    }

    /**
     * A goods order: byPoints takes the 票根 of a free item and is paid; otherwise the 票根 are
     * frozen and the order waits for a payment that this server never makes.
     */
    static ShowRoutes.Order goodsOrder(ApiServer.Req req, Store.User user, boolean byPoints) throws ApiServer.Fail {
        release(req.store);
        Goods g = goods(req.store, req.p("pid"));
        if (byPoints != "0.00".equals(g.price)) {
            throw new ApiServer.Fail(0, byPoints ? "该商品需要支付" : "该商品请直接兑换");
        }
        if (user.income < g.integral) {
            throw new ApiServer.Fail(0, "票根不足");
        }
        ShowRoutes.Order order = ShowRoutes.newOrder(req, user, 3);
        order.title = g.title;
        order.cover = g.banner.get(0).url;
        order.amount = g.price;
        order.integral = g.integral;
        order.num = 1;
        order.paid = byPoints;
        order.frozen = !byPoints;
        credit(req.store, user, -g.integral, byPoints ? "商城兑换" : "商城消费（冻结）");
        ShowRoutes.shows(req.store).orders.add(order);
        return order;
    }

    static Map<String, Object> goodsJson(Goods g) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", g.id);
        map.put("cover", g.banner.get(0).url);
        map.put("title", g.title);
        map.put("integral", String.valueOf(g.integral));
        map.put("price", g.price);
        return map;
    }

    static List<Object> images(List<Store.Image> images) {
        List<Object> list = new ArrayList<>();
        for (Store.Image image : images) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("url", image.url);
            map.put("width", image.width);
            map.put("height", image.height);
            list.add(map);
        }
        return list;
    }

    static String today(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, offset);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /** The caller's records, newest first, one page (from 1). */
    static List<Record> records(ApiServer.Req req) throws ApiServer.Fail {
        Store.User user = req.user();
        List<Record> mine = new ArrayList<>();
        for (Record r : points(req.store).records) {
            if (r.uid.equals(user.uid)) {
                mine.add(0, r);
            }
        }
        int count = req.i("count", 20);
        int from = (Math.max(req.i("page", 1), 1) - 1) * count;
        return mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size()));
    }

    static void register(ApiServer server) {
        server.route("/dy/income/my_income", req -> {
            Store.User user = req.user();
            release(req.store);
            Set<String> signed = points(req.store).signed;
            // the run of days signed up to today, or up to yesterday while today is not signed yet
            int start = signed.contains(user.uid + " " + today(0)) ? 0 : -1;
            int streak = 0;
            while (signed.contains(user.uid + " " + today(start - streak))) {
                streak++;
            }
            List<Object> days = new ArrayList<>();
            for (int d = -3; d <= 3; d++) {
                days.add(Collections.singletonMap(today(d), signed.contains(user.uid + " " + today(d)) ? 1 : 0));
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("income", String.valueOf(user.income));
            map.put("amount", user.income / 100);
            map.put("continue", "已连续签到" + streak + "天");
            map.put("signed", days);
            return map;
        });
        server.route("/dy/income/signed", req -> {
            Store.User user = req.user();
            if (!points(req.store).signed.add(user.uid + " " + today(0))) {
                throw new ApiServer.Fail(0, "今日已签到");
            }
            credit(req.store, user, SIGN_IN, "签到");
            return Collections.singletonMap("income", SIGN_IN);
        });
        server.route("/dy/income/get_income_list", req -> {
            List<Object> list = new ArrayList<>();
            for (Record r : records(req)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("type_string", r.type);
                map.put("createtime", r.time);
                map.put("income", (r.income > 0 ? "+" : "") + r.income);
                list.add(map);
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/integral/get_list", req -> {
            List<Object> list = new ArrayList<>();
            for (Record r : records(req)) {
                Map<String, Object> map = new LinkedHashMap<>();
                map.put("event_type", r.income > 0 ? "1" : "2");
                map.put("integral", String.valueOf(Math.abs(r.income)));
                map.put("createtime", String.valueOf(r.time / 1000));
                list.add(map);
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/integral/frozen_integral", req -> {
            Store.User user = req.user();
            release(req.store);
            int frozen = 0;
            for (ShowRoutes.Order order : ShowRoutes.shows(req.store).orders) {
                frozen += order.frozen && order.uid.equals(user.uid) ? order.integral : 0;
            }
            return Collections.singletonMap("frozen_integral", frozen);
        });
        server.route("/dy/income/cashout", req -> {
            Store.User user = req.user();
            if (!weChatBound(req.store, user)) {
                throw new ApiServer.Fail(0, "未绑定微信");
            }
            int amount = user.income / 100;
            if (amount <= 0) {
                throw new ApiServer.Fail(0, "可提现金额不足");
            }
            credit(req.store, user, -amount * 100, "提现");
            return Collections.singletonMap("amount", amount);
        });
        server.route("/dy/shop/goods_list", req -> {
            // page from 0
            List<Goods> found = new ArrayList<>();
            for (Goods g : points(req.store).goods) {
                if (g.type == req.i("type", 1)) {
                    found.add(g);
                }
            }
            int count = Math.max(req.i("count", 20), 1);
            List<Object> list = new ArrayList<>();
            for (int i = Math.max(req.i("page", 0), 0) * count; i < found.size() && list.size() < count; i++) {
                list.add(goodsJson(found.get(i)));
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/shop/goods_detail", req -> {
            Goods g = goods(req.store, req.p("goods_id"));
            Map<String, Object> map = goodsJson(g);
            map.put("origin_price", g.originPrice);
            map.put("banner", images(g.banner));
            map.put("detail_cover", images(g.detail));
            return map;
        });
    }

    static boolean weChatBound(Store store, Store.User user) {
        for (Map.Entry<String, String> e : store.openIds.entrySet()) {
            if (e.getKey().startsWith("2:") && e.getValue().equals(user.uid)) {
                return true;
            }
        }
        return false;
    }
}

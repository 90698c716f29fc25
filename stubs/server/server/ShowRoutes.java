package server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows, tickets, orders, 小吊票 and activities: paths of the replacement server. The shows are
 * laid out around the day the Store is made (two a day, from two days back); every order, of
 * tickets or of points goods, is one {@link Order}, and the server never marks one paid by itself.
 */
public class ShowRoutes {
    public static final String[] CITIES = {"北京", "天津", "上海"};
    public static final String[] CATEGORIES = {"相声", "评书", "小剧场"};
    public static final String[] TEAMS = {"一队", "二队", "三队"};

    /** A show; times in seconds. city, cat and group are 1-based keys of the tags. */
    public static class Show {
        public String id;
        public String title;
        public int city;
        public int cat;
        public int group;
        public long start;
        public long buy;
        public final List<Ticket> tickets = new ArrayList<>();
        public final Set<String> notify = new LinkedHashSet<>();
    }

    /** A ticket of a show: sale "0" on sale, "1" locked by an order, "2" sold. */
    public static class Ticket {
        public String id;
        public String site;
        public String price;
        public String sale = "0";
    }

    /** An order: typeid 1 tickets of a show, 3 one points-goods item. */
    public static class Order {
        public String id;
        public String oid;
        public String uid;
        public int typeid;
        public String pid;
        public List<String> tickets = new ArrayList<>();
        public String title = "";
        public String subobject = "";
        public String location = "";
        public String cover = "";
        public long starttime;
        public String amount = "0.00";
        public int integral;
        public int num;
        public String method = "";
        public String name = "";
        public String mobile = "";
        public String address = "";
        public boolean paid;
        /** A cash goods order holds its points until it is paid or five minutes pass. */
        public boolean frozen;
        public long time = System.currentTimeMillis();
    }

    /** This area's state: the shows and every order, newest last. */
    public static class Shows {
        public final List<Show> shows = new ArrayList<>();
        public final List<Order> orders = new CopyOnWriteArrayList<>();
        String seatMap;
        int nextOid = 20210001;
    }

    public static Shows shows(Store store) {
        Shows s = store.area(Shows.class);
        synchronized (s) {
            if (s.shows.isEmpty()) {
                seed(store, s);
            }
        }
        return s;
    }

    private static void seed(Store store, Shows s) {
        s.seatMap = store.image(300, 200, new Color(0x8A, 0x6E, 0x4B)).url;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DATE, -2);
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < 24; i++) {
            Show show = new Show();
            show.id = store.nextId();
            show.city = 1 + i % 3;
            show.cat = 1 + i / 3 % 3;
            show.group = 1 + i / 2 % 3;
            show.title = CITIES[show.city - 1] + CATEGORIES[show.cat - 1] + "专场 第" + (i + 1) + "场";
            show.start = day.getTimeInMillis() / 1000 + (i / 2) * 86400L + (i % 2 == 0 ? 14 : 19) * 3600L;
            // the first half is on sale; the rest opens in a few days
            show.buy = i < 12 ? now - 86400 : now + 3 * 86400;
            for (int k = 0; k < 6; k++) {
                Ticket ticket = new Ticket();
                ticket.id = store.nextId();
                ticket.site = (k / 3 + 1) + "排" + (k % 3 + 1) + "座";
                ticket.price = new String[]{"380", "280", "180"}[k / 2];
                ticket.sale = k == 5 ? "2" : "0";
                show.tickets.add(ticket);
            }
            s.shows.add(show);
        }
    }

    static Show show(Store store, String id) throws ApiServer.Fail {
        for (Show show : shows(store).shows) {
            if (show.id.equals(id)) {
                return show;
            }
        }
        throw new ApiServer.Fail(0, "演出不存在");
    }

    static String location(Show show) {
        return CITIES[show.city - 1] + "剧场";
    }

    /** ShowBean JSON. */
    static Map<String, Object> showJson(Show show) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", show.id);
        map.put("title", show.title);
        map.put("location", location(show));
        map.put("city_name", CITIES[show.city - 1]);
        map.put("cat_name", CATEGORIES[show.cat - 1]);
        map.put("team_icon", "");
        map.put("time", show.start);
        map.put("groupid", show.group);
        return map;
    }

    /** One page of shows, a date header row (time in ms) before each new day. */
    static Map<String, Object> page(List<Show> found, int page, int count) {
        List<Object> list = new ArrayList<>();
        for (int i = Math.max(page - 1, 0) * count; i < found.size() && i < Math.max(page, 1) * count; i++) {
            String date = day(found.get(i).start);
            if (i == 0 || !date.equals(day(found.get(i - 1).start))) {
                Map<String, Object> header = new LinkedHashMap<>();
                header.put("is_header", true);
                header.put("time", found.get(i).start * 1000);
                list.add(header);
            }
            list.add(showJson(found.get(i)));
        }
        return Collections.singletonMap("list", list);
    }

    static String day(long seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(seconds * 1000));
    }

    static Map<String, Object> ticketJson(Show show, Ticket ticket, String seatMap) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", ticket.id);
        map.put("pid", show.id);
        map.put("title", show.title);
        map.put("site", ticket.site);
        map.put("site_cover", seatMap);
        map.put("location", location(show));
        map.put("price", ticket.price);
        map.put("starttime", show.start);
        map.put("sale", ticket.sale);
        return map;
    }

    /** OrderDetailBean JSON. */
    static Map<String, Object> orderJson(Order order) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", order.id);
        map.put("oid", order.oid);
        map.put("eid", "");
        map.put("typeid", order.typeid);
        map.put("title", order.title);
        map.put("subobject", order.subobject);
        map.put("location", order.location);
        map.put("cover", order.cover);
        map.put("starttime", order.starttime);
        map.put("amount", order.amount);
        map.put("integral", String.valueOf(order.integral));
        Map<String, Object> distribution = new LinkedHashMap<>();
        distribution.put("address_name", order.name);
        distribution.put("address_mobile", order.mobile);
        distribution.put("address", order.address);
        map.put("distribution", distribution);
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("price", order.amount);
        price.put("num", order.num);
        map.put("price_detail", price);
        return map;
    }

    /** The pay parameters of an unpaid order: an Alipay order string, or WeChat's fields. */
    static Object payParams(Order order) {
        // The Alipay string carries no sign field, and the WeChat sign below is only the hex hash
        // code of oid plus amount. The real pay services instead check a signature made with the
        // merchant's key, so these parameters cannot start a real payment.
        if ("2".equals(order.method)) {
            return "alipay_sdk=replacement&out_trade_no=" + order.oid + "&total_amount=" + order.amount;
        }
        Map<String, Object> wx = new LinkedHashMap<>();
        wx.put("partnerid", "1900000109");
        wx.put("prepayid", "wx" + order.oid);
        wx.put("noncestr", order.id);
        wx.put("timestamp", String.valueOf(order.time / 1000));
        wx.put("sign", Integer.toHexString((order.oid + order.amount).hashCode()));
        return wx;
    }

    /** A new order of user's; the route lists it in orders once it is filled. */
    static Order newOrder(ApiServer.Req req, Store.User user, int typeid) {
        Shows s = shows(req.store);
        Order order = new Order();
        order.id = req.store.nextId();
        order.oid = String.valueOf(s.nextOid++);
        order.uid = user.uid;
        order.typeid = typeid;
        order.pid = req.p("pid");
        order.method = req.p("method");
        order.name = req.p("address_name");
        order.mobile = req.p("address_mobile");
        order.address = req.p("address");
        return order;
    }

    static void register(ApiServer server) {
        server.route("/dy/perform/search_type", req -> {
            Map<String, Object> tags = new LinkedHashMap<>();
            tags.put("city", keyed(CITIES));
            tags.put("category", keyed(CATEGORIES));
            List<Object> groups = new ArrayList<>();
            for (int i = 0; i < TEAMS.length; i++) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("id", String.valueOf(i + 1));
                g.put("title", TEAMS[i]);
                groups.add(g);
            }
            tags.put("group", groups);
            return tags;
        });
        server.route("/dy/perform/get_list", req -> {
            // cityid "" or "0", catid 0 and groupid "-1" are 全部; date is the first day shown
            List<Show> found = new ArrayList<>();
            for (Show show : shows(req.store).shows) {
                if ((req.i("cityid", 0) == 0 || show.city == req.i("cityid", 0))
                        && (req.i("catid", 0) == 0 || show.cat == req.i("catid", 0))
                        && (req.i("groupid", -1) == -1 || show.group == req.i("groupid", -1))
                        && (req.p("date").isEmpty() || day(show.start).compareTo(req.p("date")) >= 0)) {
                    found.add(show);
                }
            }
            return page(found, req.i("page", 1), req.i("count", 20));
        });
        server.route("/dy/perform/get_list_uid", req -> {
            // a star's shows: the seeded stars play in turn, two to a show
            List<String> stars = req.store.starGroup;
            int index = stars.indexOf(req.p("uid"));
            List<Show> found = new ArrayList<>();
            for (Show show : shows(req.store).shows) {
                if (index >= 0 && performers(req.store, show).contains(stars.get(index))) {
                    found.add(show);
                }
            }
            return page(found, req.i("page", 1), req.i("count", 20));
        });
        server.route("/dy/perform/detail", req -> {
            Show show = show(req.store, req.p("id"));
            Map<String, Object> map = showJson(show);
            map.put("mark", "演出时长约150分钟");
            map.put("address", CITIES[show.city - 1] + "市" + TEAMS[show.group - 1] + "剧场路" + show.group + "号");
            map.put("starttime", show.start);
            map.put("endtime", show.start + 150 * 60);
            map.put("buytime", show.buy);
            map.put("has_ticket", show.tickets.isEmpty() ? 0 : 1);
            List<Object> program = new ArrayList<>();
            List<String> performers = performers(req.store, show);
            for (int i = 0; i < 2; i++) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", new String[]{"《报菜名》", "《八扇屏》"}[i]);
                item.put("user", Arrays.asList(req.store.json(req.store.users.get(performers.get(i)), req.caller())));
                program.add(item);
            }
            map.put("program", program);
            return map;
        });
        server.route("/dy/perform/notify", req -> {
            Show show = show(req.store, req.p("id"));
            if ("1".equals(req.p("status"))) {
                show.notify.add(req.user().uid);
            } else {
                show.notify.remove(req.user().uid);
            }
            return null;
        });
        server.route("/dy/ticket/get_list", req -> {
            Show show = show(req.store, req.p("pid"));
            String after = req.p("id");
            boolean on = after.isEmpty() || "0".equals(after);
            List<Object> list = new ArrayList<>();
            for (Ticket ticket : show.tickets) {
                if (on && list.size() < req.i("count", 20)) {
                    list.add(ticketJson(show, ticket, shows(req.store).seatMap));
                }
                on |= ticket.id.equals(after);
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/order/create", req -> {
            Store.User user = req.user();
            if (req.i("typeid", 1) == 3) {
                return payParams(PointsRoutes.goodsOrder(req, user, false));
            }
            Show show = show(req.store, req.p("pid"));
            List<Ticket> chosen = new ArrayList<>();
            for (String tid : req.p("tid").split(",")) {
                for (Ticket ticket : show.tickets) {
                    if (ticket.id.equals(tid.trim()) && !chosen.contains(ticket)) {
                        chosen.add(ticket);
                    }
                }
            }
            if (chosen.isEmpty() || chosen.size() > 2) {
                throw new ApiServer.Fail(0, "请选择1到2张票");
            }
            double total = 0;
            StringBuilder seats = new StringBuilder();
            for (Ticket ticket : chosen) {
                if (!"0".equals(ticket.sale)) {
                    throw new ApiServer.Fail(0, ticket.site + "已被锁定或售出");
                }
                total += Double.parseDouble(ticket.price);
                seats.append(seats.length() == 0 ? "" : " ").append(ticket.site);
            }
            Order order = newOrder(req, user, 1);
            for (Ticket ticket : chosen) {
                ticket.sale = "1";
                order.tickets.add(ticket.id);
            }
            order.title = show.title;
            order.subobject = seats.toString();
            order.location = location(show);
            order.starttime = show.start;
            order.amount = String.format("%.2f", total);
            order.num = chosen.size();
            shows(req.store).orders.add(order);
            return payParams(order);
        });
        server.route("/dy/order/pay_income", req -> {
            PointsRoutes.goodsOrder(req, req.user(), true);
            return null;
        });
        server.route("/dy/order/get_list", req -> {
            // the caller's orders, newest first, after the one whose id is given
            Store.User user = req.user();
            List<Order> orders = new ArrayList<>(shows(req.store).orders);
            Collections.reverse(orders);
            String after = req.p("id");
            boolean on = after.isEmpty() || "0".equals(after);
            List<Object> list = new ArrayList<>();
            for (Order order : orders) {
                if (on && order.uid.equals(user.uid) && list.size() < req.i("count", 20)) {
                    list.add(orderJson(order));
                }
                on |= order.id.equals(after);
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/order/detail", req -> {
            Store.User user = req.user();
            for (Order order : shows(req.store).orders) {
                if (order.oid.equals(req.p("oid")) && order.uid.equals(user.uid)) {
                    return orderJson(order);
                }
            }
            throw new ApiServer.Fail(0, "订单不存在");
        });
        server.route("/dy/content/ticket_list", req -> {
            // 求票 / 转票 posts, newest first, ten a page; id is the page from 0
            List<Store.Post> posts = new ArrayList<>();
            for (Store.Post post : req.store.posts.values()) {
                if (post.subid != 0 && !req.store.blocked(post, req.caller())) {
                    posts.add(0, post);
                }
            }
            int from = Math.max(req.i("id", 0), 0) * 10;
            List<Object> list = new ArrayList<>();
            for (int i = from; i < posts.size() && i < from + 10; i++) {
                list.add(req.store.postJson(posts.get(i), req.caller()));
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/event/get_list", req -> {
            List<Object> list = new ArrayList<>();
            for (int i = 1; i <= 3; i++) {
                Map<String, Object> act = new LinkedHashMap<>();
                act.put("title", new String[]{"", "相声大会观众征集", "周年庆线上答题", "小剧场开放日"}[i]);
                act.put("image_url", Store.HOST + "/static/open_ad.png");
                act.put("jump_action", "https://m.fanclub.example/activity/" + i + ".html");
                list.add(act);
            }
            return Collections.singletonMap("list", list);
        });
    }

    /** The two stars who play a show, taken in turn from the star group. */
    public static List<String> performers(Store store, Show show) {
        List<String> stars = store.starGroup;
        int i = Integer.parseInt(show.id) % stars.size();
        return Arrays.asList(stars.get(i), stars.get((i + 1) % stars.size()));
    }

    private static Map<String, String> keyed(String[] names) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            map.put(String.valueOf(i + 1), names[i]);
        }
        return map;
    }
}

package server;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 推荐 / 图库 / 视频 feeds, banners, likes, shares and reports: paths of the replacement server.
 */
class FeedRoutes {
    /** Posts one recommend_list call answers. */
    static final int PAGE = 10;
    /** Income (票根) one reward ad earns. */
    static final int AD_INCOME = 10;

    /** One reward-ad income of /dy/income/play_ad. */
    static class AdIncome {
        final String uid;
        final String contentId;
        final int income;
        final long time = System.currentTimeMillis();

        AdIncome(String uid, String contentId, int income) {
            this.uid = uid;
            this.contentId = contentId;
            this.income = income;
        }
    }

    /** The feeds' own state: banners, what each user's feeds have been given, reports, ad income. */
    static class FeedState {
        final List<Map<String, Object>> banners = new ArrayList<>();
        /** uid + ":" + type -> the ids of the posts that user's feed of that type has been given. */
        final Map<String, Set<String>> given = new HashMap<>();
        /** The parameters of each /dy/hot_report/report, with the caller's uid. */
        final List<Map<String, String>> reports = new ArrayList<>();
        final List<AdIncome> incomes = new ArrayList<>();
        /** Activity id + ":" + uid of each sign-up through a share. */
        final Set<String> signUps = new HashSet<>();
    }

    static FeedState state(ApiServer.Req req) {
        FeedState state = req.store.area(FeedState.class);
        if (state.banners.isEmpty()) {
            String[][] seed = {{"相声大会报名", "https://m.fanclub.example/rule.html"},
                    {"每日答题", "https://m.fanclub.example/question.html"}};
            Color[] colors = {new Color(0xE8, 0x44, 0x3A), new Color(0x3D, 0x8B, 0xF2)};
            for (int i = 0; i < seed.length; i++) {
                Map<String, Object> banner = new LinkedHashMap<>();
                banner.put("cover", req.store.image(490, 190, colors[i]).url);
                banner.put("title", seed[i][0]);
                banner.put("scheme", seed[i][1]);
                state.banners.add(banner);
            }
        }
        return state;
    }

    static void register(ApiServer server) {
        server.route("/dy/content/recommend_list", req -> {
            // No cursor comes: each call answers the newest posts of the type this user has not
            // been given yet; once all are given, an empty page ends the feed and it starts over.
            Store.User viewer = req.user();
            String type = req.p("type");
            Set<String> given = state(req).given.computeIfAbsent(viewer.uid + ":" + type, k -> new HashSet<>());
            List<Store.Post> posts = new ArrayList<>(req.store.posts.values());
            Collections.reverse(posts);
            List<Object> list = new ArrayList<>();
            for (Store.Post post : posts) {
                boolean kind = "image".equals(type) ? post.type == 2 : !"video".equals(type) || post.type == 3;
                if (kind && !req.store.blocked(post, viewer) && list.size() < PAGE && given.add(post.id)) {
                    list.add(req.store.postJson(post, viewer));
                }
            }
            if (list.isEmpty()) {
                given.clear();
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/advert/hot_banner", req -> Collections.singletonMap("list", state(req).banners));
        server.route("/dy/like/do_post_like", req -> {
            Store.User user = req.user();
            Store.Post post = post(req, "id");
            if (!post.likes.remove(user.uid)) {
                post.likes.add(user.uid);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("likes", post.likes.size());
            data.put("is_like", post.likes.contains(user.uid));
            return data;
        });
        server.route("/dy/share/get_info", req -> {
            req.user();
            int catid = req.i("catid", 0);
            Map<String, Object> info = new LinkedHashMap<>();
            String url = "https://m.fanclub.example/share.html?catid=" + catid + "&id=" + req.p("id");
            if (catid == 0) {
                Store.Post post = post(req, "id");
                Store.User author = req.store.users.get(post.uid);
                String name = author == null ? "" : author.nickname;
                info.put("title", post.title.isEmpty() ? name + "：" + post.content : post.title);
                info.put("content", post.content);
                info.put("cover", post.images.isEmpty() ? (author == null ? "" : author.avatar) : post.images.get(0).url);
            } else {
                info.put("title", new String[]{"", "粉丝团", "活动", "演出", "PK答题", "PK结果", "棋局"}[Math.min(catid, 6)]);
                info.put("content", "");
                info.put("cover", "");
                url = catid == 2 && !req.p("url").isEmpty() ? req.p("url") : url + (req.p("rid").isEmpty() ? "" : "&rid=" + req.p("rid"));
            }
            info.put("url", url);
            return info;
        });
        server.route("/dy/share/report", req -> {
            // A sign-up to an activity (catid) through a share (id); a second one answers 2000.
            if (!state(req).signUps.add(req.p("catid") + ":" + req.user().uid)) {
                throw new ApiServer.Fail(2000, "已报名");
            }
            return null;
        });
        server.route("/dy/hot_report/report", req -> {
            Store.User user = req.user();
            Map<String, String> report = new HashMap<>(req.params);
            report.put("uid", user.uid);
            state(req).reports.add(report);
            Store.Post post = req.store.posts.get(req.p("contentid"));
            if (post != null && req.i("event_type", -1) == 5) {
                post.shares++;
            }
            return null;
        });
        server.route("/dy/income/play_ad", req -> {
            Store.User user = req.user();
            Store.Post post = post(req, "contentid");
            state(req).incomes.add(new AdIncome(user.uid, post.id, AD_INCOME));
            PointsRoutes.credit(req.store, user, AD_INCOME, "看视频");
            return Collections.singletonMap("income", AD_INCOME);
        });
    }

    /** Whether viewer played an ad for post: its download is then open to them (is_download). */
    static boolean earned(Store store, Store.Post post, Store.User viewer) {
        for (AdIncome income : store.area(FeedState.class).incomes) {
            if (viewer != null && income.uid.equals(viewer.uid) && income.contentId.equals(post.id)) {
                return true;
            }
        }
        return false;
    }

    private static Store.Post post(ApiServer.Req req, String key) throws ApiServer.Fail {
        Store.Post post = req.store.posts.get(req.p(key));
        if (post == null) {
            throw new ApiServer.Fail(0, "内容不存在");
        }
        return post;
    }
}

package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Search of posts, users and stars; rankings: paths of the replacement server.
 */
class SearchRoutes {
    static void register(ApiServer server) {
        server.route("/search/so/content", req -> {
            // posts whose title or text holds the keyword, newest first, by page from 1
            String keyword = req.p("keyword");
            List<Object> list = new ArrayList<>();
            for (Store.Post p : PeopleRoutes.newestFirst(req.store)) {
                if (!keyword.isEmpty() && (p.title + p.content).contains(keyword) && !req.store.blocked(p, req.caller())) {
                    list.add(req.store.postJson(p, req.caller()));
                }
            }
            return PeopleRoutes.list(page(req, list));
        });
        server.route("/search/so/user", req -> PeopleRoutes.list(page(req, users(req, false))));
        server.route("/search/so/star", req -> PeopleRoutes.list(page(req, users(req, true))));
        server.route("/dy/rank/get_list", req -> {
            // catid 3 守护榜: stars by fans; 1 超话榜: stars, 2 贡献榜: users, by their posts in the
            // period (type 3 month, 2 week, 1 day) and the likes on them
            int catid = req.i("catid", 3);
            long period = new long[]{1, 1, 7, 30}[Math.max(0, Math.min(3, req.i("type", 3)))] * 86400000L;
            long since = System.currentTimeMillis() - period;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.User u : req.store.users.values()) {
                if (u.star != (catid != 2)) {
                    continue;
                }
                int score = 0;
                if (catid == 3) {
                    score = req.store.fans(u);
                } else {
                    for (Store.Post p : req.store.posts.values()) {
                        if (p.uid.equals(u.uid) && p.time >= since) {
                            score += 1 + p.likes.size();
                        }
                    }
                }
                if (score > 0) {
                    Map<String, Object> item = new LinkedHashMap<>(req.store.json(u, req.caller()));
                    item.put("score", String.valueOf(score));
                    list.add(item);
                }
            }
            list.sort((a, b) -> Integer.parseInt((String) b.get("score")) - Integer.parseInt((String) a.get("score")));
            return PeopleRoutes.list(new ArrayList<>(list.subList(0, Math.min(list.size(), req.i("count", 100)))));
        });
    }

    /** Stars or other users whose nickname or stage name holds the keyword. */
    private static List<Object> users(ApiServer.Req req, boolean stars) {
        String keyword = req.p("keyword");
        List<Object> list = new ArrayList<>();
        for (Store.User u : req.store.users.values()) {
            if (!keyword.isEmpty() && u.star == stars && (u.nickname + " " + u.stageName).contains(keyword)) {
                list.add(req.store.json(u, req.caller()));
            }
        }
        return list;
    }

    /** The page (from 1) of count items. */
    private static List<Object> page(ApiServer.Req req, List<Object> all) {
        int count = Math.max(1, req.i("count", 20));
        int from = Math.max(0, (req.i("page", 1) - 1) * count);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + count, all.size())));
    }
}

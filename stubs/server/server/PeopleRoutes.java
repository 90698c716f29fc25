package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Follow lists, fans, stars, a star's and a user's posts: paths of the replacement server.
 */
class PeopleRoutes {
    static void register(ApiServer server) {
        server.route("/dy/idol/dynamic_list", req -> {
            // type 1: posts of the followed stars, 0: of the followed users
            Store.User user = req.user();
            boolean stars = req.i("type", 0) == 1;
            return list(posts(req, p -> user.follows.contains(p.uid) && req.store.users.get(p.uid).star == stars
                    && !req.store.blocked(p, user), user));
        });
        server.route("/dy/content/dynamic_list", req -> {
            // typeid 0: the user's posts after the cursor id; 1: the user's videos by page (id, from 0)
            Store.User owner = owner(req);
            if (req.i("typeid", 0) == 0) {
                return list(posts(req, p -> p.uid.equals(owner.uid), req.caller()));
            }
            List<Object> videos = new ArrayList<>();
            int count = req.i("count", 20);
            int skip = req.i("id", 0) * count;
            for (Store.Post p : newestFirst(req.store)) {
                if (p.uid.equals(owner.uid) && p.type == 3 && skip-- <= 0 && videos.size() < count) {
                    videos.add(req.store.postJson(p, req.caller()));
                }
            }
            return list(videos);
        });
        server.route("/dy/idol/fans_list", req -> {
            Store.User owner = owner(req);
            List<Object> fans = new ArrayList<>();
            for (Store.User u : req.store.users.values()) {
                if (u.follows.contains(owner.uid)) {
                    fans.add(req.store.json(u, req.caller()));
                }
            }
            return list(fans);
        });
        server.route("/dy/star/get_list", req -> {
            List<Object> stars = new ArrayList<>();
            for (Store.User u : req.store.users.values()) {
                if (u.star && (u.nickname + u.stageName).contains(req.p("name"))) {
                    stars.add(req.store.json(u, req.caller()));
                }
            }
            return list(stars);
        });
    }

    /** The next show of a star (ShowRoutes) as UserBean.Trip, or null. */
    static Map<String, Object> trip(Store store, Store.User star) {
        ShowRoutes.Show next = null;
        for (ShowRoutes.Show show : ShowRoutes.shows(store).shows) {
            if (ShowRoutes.performers(store, show).contains(star.uid) && show.start * 1000 > System.currentTimeMillis()
                    && (next == null || show.start < next.start)) {
                next = show;
            }
        }
        if (next == null) {
            return null;
        }
        Map<String, Object> trip = new LinkedHashMap<>();
        trip.put("location", ShowRoutes.location(next));
        trip.put("content", next.title);
        trip.put("time", next.start);
        return trip;
    }

    /** The uid param's user; an empty uid (or "0") is the caller. */
    private static Store.User owner(ApiServer.Req req) throws ApiServer.Fail {
        Store.User owner = req.p("uid").isEmpty() || "0".equals(req.p("uid")) ? req.user() : req.store.users.get(req.p("uid"));
        if (owner == null) {
            throw new ApiServer.Fail(0, "用户不存在");
        }
        return owner;
    }

    static List<Store.Post> newestFirst(Store store) {
        List<Store.Post> all = new ArrayList<>(store.posts.values());
        Collections.reverse(all);
        return all;
    }

    /** Newest first, the posts kept by keep with an id below the cursor id ("0" or empty: from the newest), count of them. */
    static List<Object> posts(ApiServer.Req req, Predicate<Store.Post> keep, Store.User viewer) {
        long cursor = req.p("id").isEmpty() ? 0 : Long.parseLong(req.p("id"));
        List<Object> list = new ArrayList<>();
        for (Store.Post p : newestFirst(req.store)) {
            if ((cursor == 0 || Long.parseLong(p.id) < cursor) && keep.test(p) && list.size() < req.i("count", 20)) {
                list.add(req.store.postJson(p, viewer));
            }
        }
        return list;
    }

    static Map<String, Object> list(List<Object> list) {
        return Collections.singletonMap("list", list);
    }
}

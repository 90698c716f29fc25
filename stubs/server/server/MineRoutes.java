package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Profile edits, messages, binding, black list, app info: paths of the replacement server.
 * Messages are read from what the other paths leave in the Store: a follower (粉丝), a comment on
 * the caller's post or a reply to the caller (评论), a like of the caller's post (赞), "@nickname"
 * in another user's post (@). No path sends 系统 messages. This area keeps which were read.
 */
class MineRoutes {
    private static final int PAGE_SIZE = 20;
    /** Bind sources as the app numbers them: 0 Weibo, 1 QQ, 2 WeChat. */
    private static final String[] SOURCES = {"weibo", "qq", "weixin"};

    /** This area's state. */
    static class MineState {
        /** message key -> when it was first seen (follows and likes carry no time of their own). */
        final Map<String, Long> seen = new HashMap<>();
        final Set<String> read = new HashSet<>();
        /** uid -> the push token it reported. */
        final Map<String, String> pushTokens = new HashMap<>();
        String email = "service@fanclub.example";
        String qq = "800100200";
        String url = "https://m.fanclub.example";
    }

    /** One message to a user: kind 1..5 as GetMessageRequest's typeid. */
    private static class Msg {
        String key;
        int type;
        Store.User from;
        Store.Post post;
        String title;
        long time;
    }

    static void register(ApiServer server) {
        server.route("/dy/user/modify_info", req -> {
            Store.User user = req.user();
            Map<String, String> p = req.params;
            user.nickname = p.getOrDefault("nickname", user.nickname);
            user.avatar = p.getOrDefault("avatar", user.avatar);
            user.gender = req.i("gender", user.gender);
            user.birthday = p.getOrDefault("birthday", user.birthday);
            user.intro = p.getOrDefault("intro", user.intro);
            user.addressName = p.getOrDefault("address_name", user.addressName);
            user.addressMobile = p.getOrDefault("address_mobile", user.addressMobile);
            user.address = p.getOrDefault("address", user.address);
            user.incomeSwitch = req.i("income_switch", user.incomeSwitch);
            return Collections.singletonMap("userinfo", req.store.json(user, user));
        });
        server.route("/dy/user/deleteUser", req -> {
            Store.User user = req.user();
            req.store.users.remove(user.uid);
            req.store.tokens.values().removeIf(user.uid::equals);
            req.store.openIds.values().removeIf(user.uid::equals);
            return null;
        });
        server.route("/common/app/info", req -> {
            MineState state = req.store.area(MineState.class);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("email", state.email);
            data.put("qq", state.qq);
            data.put("url", state.url);
            return data;
        });
        server.route("/common/push/report", req -> {
            req.store.area(MineState.class).pushTokens.put(req.user().uid, req.token.getOrDefault("_device_token", ""));
            return null;
        });
        messages(server);
        binds(server);
        blacks(server);
    }

    private static void messages(ApiServer server) {
        server.route("/dy/message/unread_count", req -> {
            MineState state = req.store.area(MineState.class);
            int[] counts = new int[6];
            for (Msg msg : messagesOf(req.store, req.user())) {
                counts[msg.type] += state.read.contains(msg.key) ? 0 : 1;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            String[] keys = {"", "system", "fans", "comment", "praise", "at"};
            for (int type = 1; type < keys.length; type++) {
                data.put(keys[type], counts[type]);
            }
            return data;
        });
        server.route("/dy/message/get_list", req -> {
            // reading a kind marks all of its messages read
            Store.User me = req.user();
            MineState state = req.store.area(MineState.class);
            int type = req.i("typeid", 0);
            int from = (Math.max(req.i("page", 1), 1) - 1) * PAGE_SIZE;
            List<Object> list = new ArrayList<>();
            int index = 0;
            for (Msg msg : messagesOf(req.store, me)) {
                if (msg.type != type) {
                    continue;
                }
                state.read.add(msg.key);
                if (index++ < from || list.size() == PAGE_SIZE) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("ouid", msg.from.uid);
                m.put("contentid", msg.post == null ? "" : msg.post.id);
                m.put("nickname", msg.from.nickname);
                m.put("avatar", msg.from.avatar);
                m.put("title", msg.title);
                m.put("content", msg.post == null ? msg.title : msg.post.content);
                m.put("createtime", new SimpleDateFormat("MM-dd HH:mm").format(new Date(msg.time)));
                m.put("is_follow", me.follows.contains(msg.from.uid));
                list.add(m);
            }
            return Collections.singletonMap("list", list);
        });
    }

    /** The messages to me, newest first. */
    private static List<Msg> messagesOf(Store store, Store.User me) {
        MineState state = store.area(MineState.class);
        List<Msg> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.follows.contains(me.uid)) {
                add(list, state, me, "2:" + u.uid, 2, u, null, "关注了你", 0);
            }
        }
        for (Store.Post post : store.posts.values()) {
            boolean mine = post.uid.equals(me.uid);
            for (Store.Comment c : post.comments) {
                if (!c.uid.equals(me.uid) && (mine && "0".equals(c.parentId) || me.uid.equals(c.toUid))) {
                    add(list, state, me, "3:" + c.id, 3, store.users.get(c.uid), post, "评论了你：" + c.content, c.time);
                }
            }
            for (String uid : mine ? post.likes : Collections.<String>emptySet()) {
                if (!uid.equals(me.uid)) {
                    add(list, state, me, "4:" + post.id + ":" + uid, 4, store.users.get(uid), post, "赞了你的动态", 0);
                }
            }
            if (!mine && !me.nickname.isEmpty() && post.content.contains("@" + me.nickname)) {
                add(list, state, me, "5:" + post.id, 5, store.users.get(post.uid), post, "在动态中@了你", post.time);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private static void add(List<Msg> list, MineState state, Store.User me, String key, int type, Store.User from,
                            Store.Post post, String title, long time) {
        if (from == null) {
            return;
        }
        Msg msg = new Msg();
        msg.key = me.uid + "/" + key;
        msg.type = type;
        msg.from = from;
        msg.post = post;
        msg.title = title;
        msg.time = time > 0 ? time : state.seen.computeIfAbsent(msg.key, k -> System.currentTimeMillis());
        list.add(msg);
    }

    private static void binds(ApiServer server) {
        server.route("/dy/bind/mobile", req -> {
            Store.User user = req.user();
            String mobile = req.p("mobile").trim();
            String code = req.store.smsCodes.get(mobile + ":1");
            if (code == null || !code.equals(req.p("code").trim())) {
                throw new ApiServer.Fail(0, "验证码错误");
            }
            for (Store.User u : req.store.users.values()) {
                if (u != user && mobile.equals(u.mobile)) {
                    throw new ApiServer.Fail(0, "该手机号已绑定其他账号");
                }
            }
            req.store.smsCodes.remove(mobile + ":1");
            user.mobile = mobile;
            return null;
        });
        for (int source = 0; source < SOURCES.length; source++) {
            int type = source;
            server.route("/dy/bind/" + SOURCES[type], req -> {
                Store.User user = req.user();
                if (req.p("openid").isEmpty() || req.p("token").isEmpty()) {
                    throw new ApiServer.Fail(0, "授权失败");
                }
                String key = type + ":" + req.p("openid");
                String owner = req.store.openIds.get(key);
                if (owner != null && !owner.equals(user.uid)) {
                    throw new ApiServer.Fail(0, "该账号已绑定其他用户");
                }
                unbind(req.store, user, type);
                req.store.openIds.put(key, user.uid);
                return null;
            });
        }
        server.route("/dy/bind/unbind", req -> {
            Store.User user = req.user();
            if (user.mobile.isEmpty()) {
                throw new ApiServer.Fail(0, "账号解绑必须绑定手机号");
            }
            unbind(req.store, user, req.i("source", -1));
            return null;
        });
    }

    private static void unbind(Store store, Store.User user, int type) {
        store.openIds.entrySet().removeIf(e -> e.getKey().startsWith(type + ":") && e.getValue().equals(user.uid));
    }

    private static void blacks(ApiServer server) {
        server.route("/dy/black/get_list", req -> {
            Store.User me = req.user();
            List<Object> list = new ArrayList<>();
            for (String uid : me.blocks) {
                Store.User u = req.store.users.get(uid);
                if (u != null) {
                    list.add(req.store.json(u, me));
                }
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/black/add", req -> {
            Store.User me = req.user();
            if (!req.store.users.containsKey(req.p("uid")) || me.uid.equals(req.p("uid"))) {
                throw new ApiServer.Fail(0, "用户不存在");
            }
            me.blocks.add(req.p("uid"));
            return null;
        });
        server.route("/dy/black/del", req -> {
            req.user().blocks.remove(req.p("uid"));
            return null;
        });
    }
}

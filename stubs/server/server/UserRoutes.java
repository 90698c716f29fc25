package server;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Start-up, log-in, user and follow paths of the replacement server.
 */
class UserRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(ApiServer server) {
        server.route("/common/open/config", req -> {
            Map<String, Object> config = new LinkedHashMap<>();
            config.put("ad_switch", 0);
            config.put("user_agreement", "https://m.fanclub.example/userWord.html");
            config.put("order_clause", "https://m.fanclub.example/rule.html");
            config.put("rank_intro", "https://m.fanclub.example/rule.html");
            config.put("version", version());
            config.put("open_advert", Collections.singletonList(
                    Collections.singletonMap("cover", Store.HOST + "/static/open_ad.png")));
            return config;
        });
        server.route("/common/open/check_version", req -> version());
        server.route("/dy/sms/send", req -> {
            String mobile = req.p("mobile").trim();
            if (!mobile.matches("\\d{11}")) {
                throw new ApiServer.Fail(0, "手机号格式不正确");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            req.store.smsCodes.put(mobile + ":" + req.p("type"), code);
            System.out.println("[server] SMS code for " + mobile + ": " + code);
            return null;
        });
        server.route("/dy/login/mobile", req -> {
            String mobile = req.p("mobile").trim();
            String code = req.store.smsCodes.get(mobile + ":0");
            if (code == null || !code.equals(req.p("code").trim())) {
                throw new ApiServer.Fail(0, "验证码错误");
            }
            req.store.smsCodes.remove(mobile + ":0");
            Store.User user = null;
            for (Store.User u : req.store.users.values()) {
                if (mobile.equals(u.mobile)) {
                    user = u;
                }
            }
            if (user == null) {
                user = req.store.newUser();
                user.mobile = mobile;
                user.nickname = "用户" + mobile.substring(7);
            }
            return login(req, user);
        });
        server.route("/dy/login/open", req -> {
            if (req.p("openid").isEmpty() || req.p("token").isEmpty()) {
                throw new ApiServer.Fail(0, "授权失败");
            }
            String key = req.p("type") + ":" + req.p("openid");
            Store.User user = req.store.users.get(req.store.openIds.get(key));
            if (user == null) {
                user = req.store.newUser();
                user.nickname = "用户" + user.uid;
                req.store.openIds.put(key, user.uid);
            }
            return login(req, user);
        });
        // WeChat's OAuth host: a code stands for its WeChat account; each exchange gives a new token
        server.plain("/sns/oauth2/access_token", exchange -> {
            Map<String, String> params = new HashMap<>();
            ApiServer.parseQuery(exchange.getRequestURI().getRawQuery(), params);
            // Any non-empty code succeeds here, and the same code can be exchanged again; WeChat
            // itself accepts each code only once and for a short time, and also checks appid,
            // secret and grant_type, which this stub never reads.
            String code = params.getOrDefault("code", "");
            Map<String, Object> map = new LinkedHashMap<>();
            if (code.isEmpty()) {
                map.put("errcode", 40029);
                map.put("errmsg", "invalid code");
            } else {
                // The reply has no refresh_token field, which WeChat's own reply to this exchange
                // includes next to access_token, expires_in, openid and scope.
                map.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                map.put("expires_in", 7200);
                map.put("openid", "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
                map.put("scope", "snsapi_userinfo");
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            ApiServer.send(exchange, 200, new Gson().toJson(map).getBytes(StandardCharsets.UTF_8));
        });
        server.route("/dy/user/logout", req -> {
            req.user();
            req.store.tokens.remove(req.token.get("_accesstoken"));
            return null;
        });
        server.route("/dy/user/get_info", req -> {
            Store.User viewer = req.caller();
            Store.User user = null;
            if (!req.p("uid").isEmpty()) {
                user = req.store.users.get(req.p("uid"));
            } else if (!req.p("nickname").isEmpty()) {
                for (Store.User u : req.store.users.values()) {
                    if (req.p("nickname").equals(u.nickname)) {
                        user = u;
                    }
                }
            } else {
                user = req.user();
            }
            if (user == null) {
                throw new ApiServer.Fail(0, "用户不存在");
            }
            return req.store.json(user, viewer);
        });
        server.route("/dy/star/get_list_group", req -> {
            Store.User viewer = req.caller();
            List<Object> stars = new ArrayList<>();
            for (String uid : req.store.starGroup) {
                stars.add(req.store.json(req.store.users.get(uid), viewer));
            }
            Map<String, Object> group = new LinkedHashMap<>();
            group.put("id", "1");
            group.put("title", "热门");
            group.put("user", stars);
            return Collections.singletonMap("list", Collections.singletonList(group));
        });
        server.route("/dy/idol/follow", req -> {
            Store.User user = req.user();
            for (String auid : req.p("auid").split(",")) {
                if (req.store.users.containsKey(auid.trim()) && !auid.trim().equals(user.uid)) {
                    user.follows.add(auid.trim());
                }
            }
            return null;
        });
        server.route("/dy/idol/cancel_follow", req -> {
            req.user().follows.remove(req.p("auid"));
            return null;
        });
        server.route("/dy/idol/get_list", req -> {
            // catid 0: the users followed, 1: the stars followed; uid "0" is the caller
            Store.User viewer = req.caller();
            Store.User owner = "0".equals(req.p("uid")) || req.p("uid").isEmpty() ? req.user() : req.store.users.get(req.p("uid"));
            if (owner == null) {
                throw new ApiServer.Fail(0, "用户不存在");
            }
            boolean stars = req.i("catid", 0) == 1;
            List<Object> list = new ArrayList<>();
            for (String uid : owner.follows) {
                Store.User u = req.store.users.get(uid);
                if (u != null && u.star == stars && (u.nickname + u.stageName).contains(req.p("nickname"))) {
                    list.add(req.store.json(u, viewer));
                }
            }
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/bind/info", req -> {
            Store.User user = req.user();
            Map<String, Object> bind = new LinkedHashMap<>();
            bind.put("is_bind_mobile", user.mobile.isEmpty() ? 0 : 1);
            int other = -1;
            String[] keys = {"is_bind_weibo", "is_bind_qq", "is_bind_weixin"};
            for (int type = 0; type < keys.length; type++) {
                boolean bound = false;
                for (Map.Entry<String, String> e : req.store.openIds.entrySet()) {
                    bound |= e.getKey().startsWith(type + ":") && e.getValue().equals(user.uid);
                }
                // the app reads WeChat as bound at 2, the others at 1
                bind.put(keys[type], bound ? (type == 2 ? 2 : 1) : 0);
                other = bound && other < 0 ? type : other;
            }
            bind.put("bind_open_source", other);
            return bind;
        });
        server.route("/dy/idol/skip", req -> {
            req.user().follows.addAll(req.store.starGroup);
            return null;
        });
    }

    private static Map<String, Object> login(ApiServer.Req req, Store.User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("accesstoken", req.store.login(user));
        data.put("userinfo", req.store.json(user, user));
        return data;
    }

    private static Map<String, Object> version() {
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("upgrade", 0);
        version.put("package_url", "");
        version.put("content", "");
        return version;
    }
}

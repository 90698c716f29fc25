package server;

import com.google.gson.Gson;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Tree hole, the daily quiz, PK rooms and the MQTT configuration: paths of the replacement server.
 * PK joins, exits and answers are also published into the room's MQTT topic, as the clients send them.
 */
public class CommunityRoutes {
    static final String TOPIC = "deyufans";
    /** Question, options a-d, right answer. */
    private static final String[][] BANK = {
            {"相声的四门基本功是？", "说学逗唱", "吹拉弹唱", "生旦净丑", "唱念做打", "a"},
            {"两个人说的相声叫？", "单口相声", "对口相声", "群口相声", "评书", "b"},
            {"相声里负责抖包袱的一般是？", "捧哏", "逗哏", "主持", "观众", "b"},
            {"单口相声由几个人表演？", "一个", "两个", "三个", "四个", "a"},
            {"相声里的贯口指的是？", "一口气说完的大段台词", "唱段", "模仿", "即兴对话", "a"},
            {"说相声常用的道具有？", "醒木", "折扇", "手绢", "以上都是", "d"},
            {"演出后应观众要求加演叫？", "返场", "开场", "垫场", "散场", "a"},
            {"对口相声里站在桌子里面的是？", "逗哏", "捧哏", "弦师", "检场", "b"},
    };
    /** What a star answers in the tree hole: a word of the message and the reply (%s: the star's name). */
    private static final String[][] REPLIES = {
            {"你好", "你好呀，我是%s，欢迎来树洞找我聊天"},
            {"喜欢", "谢谢你的喜欢，%s会一直努力的"},
            {"相声", "说相声讲究说学逗唱，你最爱听哪一段？"},
            {"演出", "演出的安排都在演出页，记得来捧场"},
            {"晚安", "晚安，%s祝你做个好梦"},
    };

    /** The area's state: tree-hole relations and pushes, quiz answers per day, PK rooms. */
    public static class Community {
        public final Map<String, String> treeholeStar = new HashMap<>();
        /** uid -> messages the stars pushed to the user, unread first removed by message_list. */
        public final Map<String, List<Map<String, Object>>> unread = new HashMap<>();
        /** quiz room id -> uid -> answers. */
        public final Map<String, Map<String, Quiz>> quiz = new HashMap<>();
        public final Map<String, Pk> rooms = new LinkedHashMap<>();
        int nextRoom = 100001;
    }

    /** One user's answers in a daily quiz room. */
    public static class Quiz {
        public final Map<String, Integer> seconds = new HashMap<>();
        public int correct;
        public int spent;
        public boolean doubled;
        public boolean credited;

        public int score() {
            return (correct + spent) * (doubled ? 2 : 1);
        }
    }

    /** A PK room: players (the owner first), the round's questions and the scores of each round. */
    public static class Pk {
        public final String id;
        public final List<String> players = new ArrayList<>();
        public final Map<String, Long> beats = new HashMap<>();
        public int round = 1;
        public boolean started;
        /** round -> uid -> score; round -> uid -> the ids answered. */
        public final Map<Integer, Map<String, Double>> scores = new HashMap<>();
        final Map<Integer, Map<String, List<String>>> answered = new HashMap<>();

        Pk(String id) {
            this.id = id;
        }

        public List<String[]> questions() {
            return CommunityRoutes.questions(Integer.parseInt(id) + round * 3, 3);
        }
    }

    static void register(ApiServer server) {
        Gson gson = new Gson();
        server.route("/dy/mqtt/get_config", req -> {
            Store.User user = req.user();
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("endpoint", Broker.HOST + ":" + Broker.PORT);
            map.put("topic", TOPIC);
            map.put("clientid", "GID_dy@@@" + user.uid + "_" + UUID.randomUUID().toString().substring(0, 8));
            map.put("username", user.uid);
            map.put("password", req.token.get("_accesstoken"));
            return map;
        });

        // the tree hole
        server.route("/dy/treehole/relation", req -> {
            Store.User user = req.user();
            Store.User star = req.store.users.get(req.p("star_uid"));
            if (star == null || !star.star) {
                throw new ApiServer.Fail(0, "请选择一位明星");
            }
            Community c = req.store.area(Community.class);
            if (!star.uid.equals(c.treeholeStar.put(user.uid, star.uid))) {
                push(c, user, star, "我是" + star.stageName + "，以后常来树洞找我聊天");
            }
            return null;
        });
        server.route("/dy/treehole/message_count", req -> {
            List<Map<String, Object>> list = req.store.area(Community.class).unread.get(req.user().uid);
            return Collections.singletonMap("count", list == null ? 0 : list.size());
        });
        server.route("/dy/treehole/message_list", req -> {
            List<Map<String, Object>> list = req.store.area(Community.class).unread.remove(req.user().uid);
            return Collections.singletonMap("list", list == null ? new ArrayList<>() : list);
        });
        server.route("/dy/treehole/chat", req -> {
            Store.User star = treeholeStar(req, req.user());
            String q = req.p("q");
            if (q.trim().isEmpty()) {
                return "";
            }
            for (String[] reply : REPLIES) {
                if (q.contains(reply[0])) {
                    return String.format(reply[1], star.stageName);
                }
            }
            throw new ApiServer.Fail(0, "没有找到回答");
        });

        // the daily quiz: one room a day, open until ten minutes into the next
        server.route("/dy/question/get_room_list", req -> {
            Store.User star = treeholeStar(req, req.caller());
            List<Object> list = new ArrayList<>();
            Map<String, Object> tree = room("treehole", 1, "树洞");
            tree.put("uid", star.uid);
            tree.put("stage_name", star.stageName);
            tree.put("avatar", star.avatar);
            list.add(tree);
            Map<String, Object> quiz = room(today(), 2, "每日答题");
            long start = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            quiz.put("starttime", start);
            quiz.put("curtime", System.currentTimeMillis() / 1000);
            quiz.put("endtime", start + 24 * 3600 + 600);
            list.add(quiz);
            list.add(room("mall", 3, "积分商城"));
            list.add(room("pk", 4, "PK答题"));
            list.add(room("game", 5, "游戏"));
            return Collections.singletonMap("list", list);
        });
        server.route("/dy/question/get_room_info", req ->
                Collections.singletonMap("get_rank_list", quizRoom(req).containsKey(req.user().uid) ? 1 : 0));
        server.route("/dy/question/get_question_list", req -> {
            quizRoom(req);
            return Collections.singletonMap("list", json(todaysQuestions()));
        });
        server.route("/dy/question/tips", req -> {
            Map<String, Quiz> room = req.store.area(Community.class).quiz.get(today());
            List<String> tips = new ArrayList<>();
            tips.add("今日共" + todaysQuestions().size() + "道题，每题限时10秒");
            tips.add("答对一题得10分，剩下的秒数记为速度得分");
            tips.add("已有" + (room == null ? 0 : room.size()) + "人参与今日答题");
            return tips;
        });
        server.route("/dy/question/answer", req -> {
            Store.User user = req.user();
            String[] question = null;
            for (String[] q : todaysQuestions()) {
                question = q[6].equals(req.p("question_id")) ? q : question;
            }
            if (question == null) {
                throw new ApiServer.Fail(0, "题目不存在");
            }
            Quiz quiz = quizRoom(req).computeIfAbsent(user.uid, k -> new Quiz());
            if (quiz.seconds.containsKey(question[6])) {
                throw new ApiServer.Fail(0, "已经答过这道题了");
            }
            boolean right = question[5].equals(req.p("answer"));
            quiz.seconds.put(question[6], right ? Math.max(0, Math.min(10, req.i("spent", 0))) : 0);
            quiz.correct += right ? 10 : 0;
            quiz.spent += quiz.seconds.get(question[6]);
            return null;
        });
        server.route("/dy/question/get_rank_list", req -> {
            Store.User user = req.user();
            // the ranking ends the user's quiz: its own score, undoubled, is credited once
            Quiz own = quizRoom(req).get(user.uid);
            if (own != null && !own.credited) {
                own.credited = true;
                PointsRoutes.credit(req.store, user, own.correct + own.spent, "每日答题");
            }
            List<Map.Entry<String, Quiz>> ranked = new ArrayList<>(quizRoom(req).entrySet());
            ranked.sort((a, b) -> b.getValue().score() - a.getValue().score());
            Map<String, Object> mine = new LinkedHashMap<>();
            List<Object> rank = new ArrayList<>();
            mine.put("rank", ranked.size() + 1);
            for (Map.Entry<String, Quiz> e : ranked) {
                Store.User u = req.store.users.get(e.getKey());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", u.uid);
                row.put("avatar", u.avatar);
                row.put("nickname", u.nickname);
                row.put("score", e.getValue().score());
                rank.add(row);
                if (u == user) {
                    mine.put("correct", e.getValue().correct);
                    mine.put("spent", e.getValue().spent);
                    mine.put("rank", rank.size());
                    mine.put("score", e.getValue().score());
                }
            }
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("user", mine);
            map.put("rank", rank);
            return map;
        });
        server.route("/dy/question/double_point", req -> {
            Quiz quiz = quizRoom(req).get(req.user().uid);
            if (quiz == null || quiz.doubled) {
                throw new ApiServer.Fail(0, quiz == null ? "还没有答题" : "已经领过双倍积分了");
            }
            PointsRoutes.credit(req.store, req.user(), quiz.score(), "双倍票根");
            quiz.doubled = true;
            return null;
        });

        // PK rooms of two players
        server.route("/dy/pk_question/create_room", req -> {
            Community c = req.store.area(Community.class);
            Pk room = new Pk(String.valueOf(c.nextRoom++));
            c.rooms.put(room.id, room);
            enter(room, req.user());
            return pkJson(req, room);
        });
        server.route("/dy/pk_question/in_room", req -> {
            Store.User user = req.user();
            Pk room = pkRoom(req);
            if (!room.players.contains(user.uid)) {
                if (room.players.size() >= 2 || room.started) {
                    throw new ApiServer.Fail(0, room.started ? "游戏已开始" : "房间已满");
                }
                enter(room, user);
                server.broker().publish(TOPIC + "/" + room.id, "{\"messageType\":21}");
            }
            return pkJson(req, room);
        });
        server.route("/dy/pk_question/get_room_info", req -> pkJson(req, pkRoom(req)));
        server.route("/dy/pk_question/quick_room", req -> {
            Store.User user = req.user();
            long now = System.currentTimeMillis();
            for (Pk room : req.store.area(Community.class).rooms.values()) {
                if (room.players.size() == 1 && !room.started && !room.players.contains(user.uid)
                        && now - room.beats.get(room.players.get(0)) < 15000) {
                    return Collections.singletonMap("room_id", room.id);
                }
            }
            return null;
        });
        server.route("/dy/pk_question/heartbeat", req -> {
            player(req).beats.put(req.user().uid, System.currentTimeMillis());
            return null;
        });
        server.route("/dy/pk_question/out_room", req -> {
            Pk room = player(req);
            room.players.remove(req.user().uid);
            room.started = false;
            if (room.players.isEmpty()) {
                req.store.area(Community.class).rooms.remove(room.id);
            }
            server.broker().publish(TOPIC + "/" + room.id, "{\"messageType\":22}");
            return null;
        });
        server.route("/dy/pk_question/start_answer", req -> {
            Pk room = owned(req);
            if (room.players.size() < 2) {
                throw new ApiServer.Fail(0, "等待其他玩家加入");
            }
            room.started = true;
            return null;
        });
        server.route("/dy/pk_question/answer", req -> {
            Store.User user = req.user();
            Pk room = player(req);
            String[] question = null;
            for (String[] q : room.questions()) {
                question = q[6].equals(req.p("question_id")) ? q : question;
            }
            List<String> answered = room.answered.computeIfAbsent(room.round, k -> new HashMap<>())
                    .computeIfAbsent(user.uid, k -> new ArrayList<>());
            if (!room.started || !String.valueOf(room.round).equals(req.p("round_id")) || question == null
                    || answered.contains(question[6])) {
                throw new ApiServer.Fail(0, "本题不能作答");
            }
            answered.add(question[6]);
            Map<String, Double> scores = room.scores.computeIfAbsent(room.round, k -> new HashMap<>());
            scores.merge(user.uid, question[5].equals(req.p("answer")) ? 10.0 + Math.max(0, Math.min(10, req.i("spent", 0))) : 0.0, Double::sum);
            List<Object> list = new ArrayList<>();
            for (String uid : room.players) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("score", String.valueOf(scores.getOrDefault(uid, 0.0)));
                list.add(row);
            }
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("messageType", 27);
            message.put("message", gson.toJson(list));
            server.broker().publish(TOPIC + "/" + room.id, gson.toJson(message));
            return list;
        });
        server.route("/dy/pk_question/result", req -> {
            Pk room = player(req);
            Map<String, Double> scores = room.scores.getOrDefault(req.i("round_id", 0), Collections.emptyMap());
            List<Object> list = new ArrayList<>();
            for (String uid : room.players) {
                Store.User u = req.store.users.get(uid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("uid", uid);
                row.put("score", String.valueOf(scores.getOrDefault(uid, 0.0)));
                row.put("avatar", u.avatar);
                row.put("nickname", u.nickname);
                list.add(row);
            }
            return list;
        });
        server.route("/dy/pk_question/again_answer", req -> {
            Pk room = owned(req);
            room.round++;
            room.started = false;
            return pkJson(req, room);
        });
        server.route("/dy/pk_question/quick_reply", req ->
                java.util.Arrays.asList("快点开始吧", "你答得真快", "这题我会", "再来一局", "甘拜下风"));
    }

    private static Map<String, Object> room(String id, int typeid, String title) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", id);
        map.put("typeid", typeid);
        map.put("title", title);
        return map;
    }

    /** The user's tree-hole star: the one chosen, else the first star. */
    private static Store.User treeholeStar(ApiServer.Req req, Store.User user) {
        String uid = user == null ? null : req.store.area(Community.class).treeholeStar.get(user.uid);
        return req.store.users.get(uid == null ? req.store.starGroup.get(0) : uid);
    }

    private static void push(Community c, Store.User user, Store.User star, String text) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("message", text);
        map.put("uid", star.uid);
        map.put("stage_name", star.stageName);
        map.put("avatar", star.avatar);
        c.unread.computeIfAbsent(user.uid, k -> new ArrayList<>()).add(map);
    }

    public static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** Today's room's answers by uid; only today's room is open. */
    private static Map<String, Quiz> quizRoom(ApiServer.Req req) throws ApiServer.Fail {
        if (!today().equals(req.p("room_id"))) {
            throw new ApiServer.Fail(0, "房间已关闭");
        }
        return req.store.area(Community.class).quiz.computeIfAbsent(today(), k -> new LinkedHashMap<>());
    }

    public static List<String[]> todaysQuestions() {
        return questions(LocalDate.now().getDayOfYear() * 3, 3);
    }

    /** count questions of the bank from start on; the seventh value is the id. */
    static List<String[]> questions(int start, int count) {
        List<String[]> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            int n = (start + i) % BANK.length;
            String[] q = java.util.Arrays.copyOf(BANK[n], 7);
            q[6] = String.valueOf(n + 1);
            list.add(q);
        }
        return list;
    }

    private static List<Object> json(List<String[]> questions) {
        List<Object> list = new ArrayList<>();
        for (String[] q : questions) {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("id", q[6]);
            map.put("title", q[0]);
            map.put("a", q[1]);
            map.put("b", q[2]);
            map.put("c", q[3]);
            map.put("d", q[4]);
            map.put("answer", q[5]);
            list.add(map);
        }
        return list;
    }

    private static void enter(Pk room, Store.User user) {
        room.players.add(user.uid);
        room.beats.put(user.uid, System.currentTimeMillis());
    }

    private static Pk pkRoom(ApiServer.Req req) throws ApiServer.Fail {
        Pk room = req.store.area(Community.class).rooms.get(req.p("room_id").trim());
        if (room == null) {
            throw new ApiServer.Fail(0, "房间不存在");
        }
        return room;
    }

    private static Pk player(ApiServer.Req req) throws ApiServer.Fail {
        Pk room = pkRoom(req);
        if (!room.players.contains(req.user().uid)) {
            throw new ApiServer.Fail(0, "你不在这个房间");
        }
        return room;
    }

    private static Pk owned(ApiServer.Req req) throws ApiServer.Fail {
        Pk room = player(req);
        if (!room.players.get(0).equals(req.user().uid)) {
            throw new ApiServer.Fail(0, "只有房主可以操作");
        }
        return room;
    }

    /** PkRoomBean JSON as the caller sees it. */
    private static Map<String, Object> pkJson(ApiServer.Req req, Pk room) throws ApiServer.Fail {
        Store.User viewer = req.user();
        List<Object> users = new ArrayList<>();
        for (String uid : room.players) {
            Store.User u = req.store.users.get(uid);
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("avatar", u.avatar);
            map.put("nickname", u.nickname);
            map.put("mine", u == viewer);
            map.put("owner", uid.equals(room.players.get(0)));
            users.add(map);
        }
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("room_id", room.id);
        map.put("round_id", String.valueOf(room.round));
        map.put("user", users);
        map.put("question", json(room.questions()));
        return map;
    }
}

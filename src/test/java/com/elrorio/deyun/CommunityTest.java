/*
 * Exercises the community tab of IndexActivity under Robolectric against the replacement HTTP
 * server and MQTT broker that ServerTest sets up. It covers the tree hole chat, the daily quiz
 * room, PK rooms, quick match, room search and the points and game entries. Each test logs in,
 * reaches the tab through community, and checks both the screens and the server's
 * CommunityRoutes.Community state read in communityState. Other users are played by phone, which
 * connects an MQTT client as a store user, and by call, which posts to the server with that user's
 * token. Every activity opened through open is recorded so close can tear it down; a test that
 * destroys one itself removes it from the list first.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrorio.deyun.activity.ADActivity;
import com.elrorio.deyun.activity.ChatActivity;
import com.elrorio.deyun.activity.FollowUserActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.MyPointsActivity;
import com.elrorio.deyun.activity.PkActivity;
import com.elrorio.deyun.activity.WebActivity;
import com.elrorio.deyun.adapter.ChatAdapter;
import com.elrorio.deyun.adapter.RankListAdapter;
import com.elrorio.deyun.bean.AnswerRankBean;
import com.elrorio.deyun.bean.MqttMessageBean;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.event.MainJumpEvent;
import com.elrorio.deyun.view.DoublePointsDialog;
import com.elrorio.deyun.view.dialog.PkResultDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import server.ApiServer;
import server.CommunityRoutes;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 社区 tab from the launcher, against the replacement server and its MQTT broker.
 */
public class CommunityTest extends ServerTest {
    /**
     * Controllers in opening order; close destroys from the end, so screens on top go before those
     * beneath them.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private CommunityRoutes.Community state;

    @Before
    public void communityState() {
        // Fetched before each test from the store's community area, so assertions read the
        // server's live maps.
        state = server.store().area(CommunityRoutes.Community.class);
    }

    /** Ends the screens and their heartbeats; forgets the push's jump. */
    @After
    public void close() {
        // A sticky event stays in the default bus after its subscriber is gone, so the jump from
        // one test's push would otherwise reach the next test's IndexActivity.
        EventBus.getDefault().removeStickyEvent(MainJumpEvent.class);
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume, so it is visible and laid out
        // on return.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** IndexActivity from the launcher (or a push), on its 社区 tab once the room list showed its entries. */
    private IndexActivity community(Intent intent) throws Exception {
        IndexActivity index = open(IndexActivity.class, intent);
        if (Intent.ACTION_MAIN.equals(intent.getAction())) {
            // Opening from the launcher also starts ADActivity; taking its intent here leaves the
            // next started intent to the caller. Push intents are not ACTION_MAIN and skip this.
            assertEquals(ADActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        index.findViewById(R.id.tab_community).performClick();
        // The PK layout being shown is taken as the sign the tab's content arrived; it is checked
        // for null first because the tab's views may not exist yet.
        await(() -> index.findViewById(R.id.pk_layout) != null && index.findViewById(R.id.pk_layout).isShown());
        return index;
    }

    /** The next activity the app starts, opened. */
    private <T extends Activity> T started(Class<T> type) throws Exception {
        // The one-slot array lets the lambda keep the intent it polled, since a plain local cannot
        // be assigned inside it.
        Intent[] next = new Intent[1];
        await(() -> (next[0] = nextStarted()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return open(type, next[0]);
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's virtual clock and runs every delayed post that falls due in
        // that span; tests use it to jump through countdowns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> messages(Activity chat) {
        List<String> list = new ArrayList<>();
        List<MqttMessageBean> items = ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.chat_layout)).getAdapter()).getItems();
        // A null adapter list counts as empty.
        for (MqttMessageBean bean : items == null ? new ArrayList<MqttMessageBean>() : items) {
            // The user's own lines get a "me: " prefix, so "你好" sent by this user reads "me: 你好"
            // and can be told apart from replies.
            list.add((bean.isMySelf() ? "me: " : "") + bean.getMessage());
        }
        return list;
    }

    private static void say(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.input_view)).setText(text);
        chat.findViewById(R.id.send_view).performClick();
    }

    /** Taps option letter of the question on screen (answer_a_1 or, for long options, answer_a_2). */
    private static void answer(Activity activity, String letter) {
        // The visible option row decides the suffix; letter "b" with the first row hidden gives
        // the id name "answer_b_2", which is looked up by name at run time.
        String row = activity.findViewById(R.id.answer_layout_1).getVisibility() == View.VISIBLE ? "_1" : "_2";
        activity.findViewById(activity.getResources().getIdentifier("answer_" + letter + row, "id", activity.getPackageName())).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Store.User user(String nickname) {
        Store.User user = server.store().newUser();
        user.nickname = nickname;
        return user;
    }

    /** Another phone: user's MQTT client, subscribed to the room's topic. */
    private MqttClient phone(Store.User user, String room, BlockingQueue<String> got) throws Exception {
        // The client id is "phone" plus the uid, so two simulated users never share an id;
        // MemoryPersistence keeps in-flight messages in memory rather than on disk.
        MqttClient phone = new MqttClient("tcp://mqtt.broker.example:1883", "phone" + user.uid, new MemoryPersistence());
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(user.uid);
        // The broker is given the uid as user name and the store's login token for that user as
        // password.
        options.setPassword(server.store().login(user).toCharArray());
        phone.connect(options);
        // Each payload on the room's topic is decoded as UTF-8 and queued for the test to inspect.
        phone.subscribe("deyufans/" + room, (topic, message) -> got.add(new String(message.getPayload(), StandardCharsets.UTF_8)));
        return phone;
    }

    private static void chat(MqttClient phone, Store.User user, String room, String text) {
        try {
            // The JSON is formatted by hand without escaping, so the nickname and text must not
            // contain quotes or backslashes; it is sent with QoS 1 and not retained.
            phone.publish("deyufans/" + room, String.format("{\"formUser\":{\"userId\":\"%s\",\"name\":\"%s\"},\"message\":\"%s\",\"messageType\":1}",
                    user.uid, user.nickname, text).getBytes(StandardCharsets.UTF_8), 1, false);
        } catch (MqttException e) {
            // Wrapped unchecked so the method can be called inside lambdas such as an await
            // condition.
            throw new IllegalStateException(e);
        }
    }

    /** Another phone's call to the server as user. */
    private JsonObject call(Store.User user, String path, String... params) throws Exception {
        // The token field is the JSON {"_accesstoken": token} in URL-safe Base64 without padding.
        // Further params come as name-value pairs, e.g. ("room_id", "42") appends "&room_id=42",
        // with only the value URL-encoded; an odd count runs past the array.
        StringBuilder body = new StringBuilder("_tokendata=").append(Base64.getUrlEncoder().withoutPadding().encodeToString(
                ("{\"_accesstoken\":\"" + server.store().login(user) + "\"}").getBytes(StandardCharsets.UTF_8)));
        for (int i = 0; i < params.length; i += 2) {
            body.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://api.fanclub.example" + path).openConnection();
        // Enabling output makes HttpURLConnection send a POST carrying the form body.
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        // The whole response is read and parsed as one JSON object; a body that is not an object
        // makes getAsJsonObject throw.
        return JsonParser.parseString(new String(ApiServer.readAll(connection.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    public void treeHoleStarSwitchedByThePickerGreetsAndAnswersWhatTheUserSays() throws Exception {
        Store.User me = logIn("小明");
        // The star is the user whose id is second in the store's star group.
        Store.User star = server.store().users.get(server.store().starGroup.get(1));
        IndexActivity index = community(StartTest.launcher());
        index.findViewById(R.id.switch_iv).performClick();
        Intent picker = nextStarted();
        assertEquals(FollowUserActivity.class.getName(), picker.getComponent().getClassName());
        UserBean chosen = new UserBean();
        chosen.setUid(star.uid);
        chosen.setStage_name(star.stageName);
        // The picker is never run; its result is delivered straight to index, with the chosen
        // UserBean under "result".
        shadowOf(index).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", chosen));
        // The switch is complete once the server maps this user to the chosen star.
        await(() -> star.uid.equals(state.treeholeStar.get(me.uid)));

        // the new star's greeting waits unread; a push opens the tree hole (action 101)
        opened.remove(0).pause().stop().destroy();
        // Not ACTION_MAIN, so community expects no ADActivity; the data URI carries position and
        // action as query parameters.
        IndexActivity pushed = community(new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .setData(Uri.parse("app://main?position=1&action=101")));
        // Both the tab badge and the entry's count show the single unread greeting.
        await(() -> "1".equals(text(pushed, R.id.tv_message_badge)) && "1".equals(text(pushed, R.id.message_count)));
        // Moves virtual time 300 ms, so posts delayed by up to that much have run before the chat
        // screen is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ChatActivity chat = started(ChatActivity.class);
        assertEquals(star.stageName, ((UserBean) chat.getIntent().getParcelableExtra("user")).getStage_name());
        await(() -> messages(chat).contains("我是演员二，以后常来树洞找我聊天"));
        say(chat, "你好");
        await(() -> messages(chat).contains("你好呀，我是演员二，欢迎来树洞找我聊天"));
        // The greeting sits at index 0, so the user's own line must be second.
        assertEquals("me: 你好", messages(chat).get(1));
        // After the chat was read, the server reports this user's unread count as zero.
        assertEquals(0, call(me, "/dy/treehole/message_count").getAsJsonObject("data").get("count").getAsInt());
    }

    @Test
    public void treeHoleKeepsItsHistoryAndSaysItDoesNotUnderstandWhatMatchesNoReply() throws Exception {
        logIn("小明");
        community(StartTest.launcher()).findViewById(R.id.tree_hole_layout).performClick();
        ChatActivity chat = started(ChatActivity.class);
        say(chat, "今天吃什么");
        // A line that matches no reply gets the fallback answer.
        await(() -> messages(chat).contains("我听不懂你在说些什么"));
        // Removed from opened before being destroyed, so close does not destroy it a second time.
        opened.remove(opened.size() - 1).pause().stop().destroy();
        ChatActivity again = open(ChatActivity.class, chat.getIntent());
        // Reopening with the same intent must bring back the same lines in the same order.
        assertEquals(messages(chat), messages(again));
    }

    @Test
    public void dailyQuizShowsTheFirstQuestionScoresTheRightAnswerAndRanksTheRoom() throws Exception {
        Store.User me = logIn("小明");
        CommunityRoutes.Quiz best = new CommunityRoutes.Quiz();
        best.correct = 30;
        CommunityRoutes.Quiz none = new CommunityRoutes.Quiz();
        String room = CommunityRoutes.today();
        // Results of two other users are stored for today's room before the screen opens: one
        // default Quiz and one with 30 correct.
        state.quiz.computeIfAbsent(room, k -> new java.util.LinkedHashMap<>()).put(user("新手").uid, none);
        state.quiz.get(room).put(user("高手").uid, best);
        community(StartTest.launcher()).findViewById(R.id.daily_answers_layout).performClick();
        ChatActivity chat = started(ChatActivity.class);
        ViewGroup tips = chat.findViewById(R.id.vf_question_hint);
        await(() -> tips.getChildCount() == 3);
        // The third hint counts the two stored participants.
        assertEquals("已有2人参与今日答题", ((TextView) tips.getChildAt(2).findViewById(R.id.tv_hint)).getText().toString());
        // Sixty seconds of virtual time pass before the first question is awaited.
        idleFor(60);
        // Each question row holds its title at index 0 and the right option letter at index 5.
        String[] first = CommunityRoutes.todaysQuestions().get(0);
        await(() -> text(chat, R.id.question_title).equals(first[0]));
        answer(chat, first[5]);
        await(() -> state.quiz.get(room).containsKey(me.uid));
        // One right answer records 10 correct for this user.
        assertEquals(10, state.quiz.get(room).get(me.uid).correct);

        // Another 90 seconds pass before the ranking list is expected.
        idleFor(90);
        RecyclerView ranks = chat.findViewById(R.id.rank_result);
        await(() -> ranks.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (AnswerRankBean.RankBean row : ((RankListAdapter) ranks.getAdapter()).getItems()) {
            names.add(row.getNickname());
        }
        // Ranked by result: 30 correct first, this user's 10 next, the default entry last.
        assertEquals("[高手, 小明, 新手]", names.toString());

        // the ranking credits the score once; the reward video's 双倍 credits it once more
        int score = state.quiz.get(room).get(me.uid).score();
        // After ranking, the user's income equals the quiz score, credited exactly once.
        assertEquals(score, me.income);
        chat.findViewById(R.id.double_point).performClick();
        // Runs every task already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
        // the ad's screen covered the room and closed
        opened.get(opened.size() - 1).pause().resume();
        // Doubling sets the flag and brings income to twice the score, e.g. 40 for a score of 20.
        await(() -> state.quiz.get(room).get(me.uid).doubled && me.income == 2 * score);
        // The confirmation dialog is found by its fragment tag.
        assertTrue(chat.getSupportFragmentManager().findFragmentByTag("double point") instanceof DoublePointsDialog);
    }

    @Test
    public void quizRoomChatReachesAnotherClientThroughTheBrokerOnceThePhoneIsBound() throws Exception {
        logIn("小明");
        community(StartTest.launcher()).findViewById(R.id.daily_answers_layout).performClick();
        ChatActivity chat = started(ChatActivity.class);
        say(chat, "大家好");
        // Without a bound phone, sending is refused with a toast.
        assertEquals("发送消息请先绑定手机号", ShadowToast.getTextOfLatestToast());

        SimpleUser.setBindPhone(true);
        Store.User other = user("小红");
        BlockingQueue<String> got = new LinkedBlockingQueue<>();
        MqttClient phone = phone(other, CommunityRoutes.today(), got);
        // The send is retried inside the condition until the other client hears one and the screen
        // shows it, which tolerates a subscription that is not yet live.
        await(() -> {
            say(chat, "大家好");
            return got.poll() != null && messages(chat).contains("me: 大家好");
        });
        chat(phone, other, CommunityRoutes.today(), "你好小明");
        // A line published by the other client appears without the "me: " prefix.
        await(() -> messages(chat).contains("你好小明"));
        phone.disconnect();
    }

    @Test
    public void pkRoundBetweenTheCreatorAndAPlayerWhoJoinedByNumberEndsWithTheServersWinner() throws Exception {
        Store.User me = logIn("小明");
        community(StartTest.launcher()).findViewById(R.id.pk_creat_room).performClick();
        PkActivity pk = started(PkActivity.class);
        // The room id is the tv_roomid text with its prefix removed.
        String room = text(pk, R.id.tv_roomid).replace("房间ID:", "");
        CommunityRoutes.Pk pkRoom = state.rooms.get(room);
        // A creator alone in the room sees the waiting hint.
        assertEquals("等待其他玩家加入对战", text(pk, R.id.tv_game_hint));

        // the other player's phone: its chat shows once the room is subscribed, then it joins by the number
        Store.User other = user("小红");
        BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        MqttClient phone = phone(other, room, heard);
        await(() -> {
            chat(phone, other, room, "来了");
            return messages(pk).contains("来了");
        });
        pk.findViewById(R.id.quick_reply).performClick();
        // The quick replies appear in a popup window, and their list is read from the latest
        // popup.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        RecyclerView replies = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rcv_date);
        await(() -> replies.getChildCount() > 0);
        // The first quick reply goes out to the room, where the other client hears it.
        replies.getChildAt(0).performClick();
        await(() -> heard.toString().contains("快点开始吧"));
        // The other user joins by number through the API, not through the app.
        call(other, "/dy/pk_question/in_room", "room_id", room);
        // The joined player's name shows on the left, and the creator's start button becomes
        // enabled.
        await(() -> "小红".equals(text(pk, R.id.tv_name_left)) && pk.findViewById(R.id.tv_start).isEnabled());
        pk.findViewById(R.id.tv_start).performClick();
        await(() -> pk.findViewById(R.id.timer_text).isShown());
        // Three seconds of virtual time pass before the question on screen is read.
        idleFor(3);
        // the round's question on screen: Robolectric's clock moves 15 ms a frame, so a loading shake
        // still running beneath (LoadingAnimView) can carry the round past its first question
        String[] shown = null;
        for (String[] q : pkRoom.questions()) {
            // Questions are matched by title; if none matches, shown stays null and assertNotNull
            // reports the title that was on screen.
            shown = q[0].equals(text(pk, R.id.question_title)) ? q : shown;
        }
        assertNotNull(text(pk, R.id.question_title), shown);
        answer(pk, shown[5]);
        // the server's score list, then the phone's own republished copy of it
        await(() -> heard.stream().filter(m -> m.contains("\"messageType\":27")).count() == 2);
        // The other player answers the same question correctly through the API, taking 1 second;
        // index 6 of the row is its question id.
        call(other, "/dy/pk_question/answer", "room_id", room, "round_id", "1", "question_id", shown[6], "answer", shown[5], "spent", "1");
        // the live score: each on its own side, after the other player answered last
        await(() -> "11.0".equals(text(pk, R.id.tv_score_left)));
        // The creator's own score, on the right, matches the server's round-1 score for this user.
        assertEquals(String.valueOf(pkRoom.scores.get(1).get(me.uid)), text(pk, R.id.tv_score_right));

        // 33 seconds of virtual time, written as a sum, pass before the result dialog is awaited.
        idleFor(10 + 10 + 10 + 3);
        await(() -> ShadowDialog.getLatestDialog() instanceof PkResultDialog);
        Dialog result = ShadowDialog.getLatestDialog();
        // The result names this user the winner, with both scores matching the live ones.
        assertEquals("PK胜利", ((TextView) result.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(String.valueOf(pkRoom.scores.get(1).get(me.uid)), ((TextView) result.findViewById(R.id.tv_score_right)).getText().toString());
        assertEquals("11.0", ((TextView) result.findViewById(R.id.tv_score_left)).getText().toString());

        // closing the result starts a new round; back leaves the room to the other player
        result.findViewById(R.id.iv_mask).performClick();
        await(() -> pkRoom.round == 2);
        pk.onBackPressed();
        // Leaving removes this user, so the other player is the only one left in the room.
        await(() -> pkRoom.players.size() == 1 && pkRoom.players.get(0).equals(other.uid));
        phone.disconnect();
    }

    @Test
    public void quickMatchCreatesARoomWhenNoneIsOpenAndJoinsAnOpenOne() throws Exception {
        Store.User me = logIn("小明");
        IndexActivity index = community(StartTest.launcher());
        index.findViewById(R.id.pk_match_room).performClick();
        PkActivity created = started(PkActivity.class);
        // With no open room, matching creates one and seats this user first.
        assertEquals(1, state.rooms.size());
        assertEquals(me.uid, state.rooms.values().iterator().next().players.get(0));
        assertEquals("等待其他玩家加入对战", text(created, R.id.tv_game_hint));

        Store.User owner = user("小红");
        // Another user opens a room through the API, so the next match has a room to join.
        String open = call(owner, "/dy/pk_question/create_room").getAsJsonObject("data").get("room_id").getAsString();
        index.findViewById(R.id.pk_match_room).performClick();
        PkActivity joined = started(PkActivity.class);
        // Joining seats this user after the owner, and the non-owner sees a hint to wait for the
        // owner.
        assertEquals("匹配成功", ShadowToast.getTextOfLatestToast());
        assertEquals("房间ID:" + open, text(joined, R.id.tv_roomid));
        assertEquals("[" + owner.uid + ", " + me.uid + "]", state.rooms.get(open).players.toString());
        assertEquals("等待房主开始游戏", text(joined, R.id.tv_game_hint));
    }

    @Test
    public void pointMallAndGameEntriesOpenTheirScreensTheGameWithTheUsersToken() throws Exception {
        logIn("小明");
        IndexActivity index = community(StartTest.launcher());
        index.findViewById(R.id.point_layout).performClick();
        // The mall entry starts MyPointsActivity.
        assertEquals(MyPointsActivity.class.getName(), nextStarted().getComponent().getClassName());
        index.findViewById(R.id.game_layout).performClick();
        Intent game = nextStarted();
        assertEquals(WebActivity.class.getName(), game.getComponent().getClassName());
        // The game page is opened without a top bar.
        assertFalse(game.getBooleanExtra("showTopBar", true));
        Uri url = Uri.parse(game.getStringExtra("url"));
        assertEquals("https://m.fanclub.example/DeyunChess/index.html", url.buildUpon().clearQuery().build().toString());
        // The UID query parameter is the logged-in user's uid.
        assertEquals(SimpleUser.getUid(), url.getQueryParameter("UID"));
        // The token parameter is URL-safe Base64 of JSON whose _accesstoken is the current
        // session.
        String token = new String(Base64.getUrlDecoder().decode(url.getQueryParameter("token")), StandardCharsets.UTF_8);
        assertEquals(SimpleUser.getSession(), JsonParser.parseString(token).getAsJsonObject().get("_accesstoken").getAsString());
        // the page loads with its query kept whole: one '?', the app's token joined with '&'
        WebActivity web = Robolectric.buildActivity(WebActivity.class, game).setup().get();
        String loaded = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(game.getStringExtra("url") + "&token="));
    }

    @Test
    public void searchRoomNeedsANumberAndARoomWithASeatLeft() throws Exception {
        logIn("小明");
        IndexActivity index = community(StartTest.launcher());
        index.findViewById(R.id.pk_search_room).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // Submitting an empty field shows a toast and leaves the dialog open.
        search.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写房间号", ShadowToast.getTextOfLatestToast());
        assertTrue(search.isShowing());

        Store.User owner = user("小红");
        String room = call(owner, "/dy/pk_question/create_room").getAsJsonObject("data").get("room_id").getAsString();
        // A second user joins, so the room now holds its owner and one player, leaving no seat for
        // this user.
        call(user("小刚"), "/dy/pk_question/in_room", "room_id", room);
        ((EditText) search.findViewById(R.id.et_room)).setText(room);
        search.findViewById(R.id.tv_submit).performClick();
        await(() -> "进入房间失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed join starts no activity.
        assertEquals(null, nextStarted());
    }
}

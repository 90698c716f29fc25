/*
 * Covers the 我的 slot of IndexActivity and the screens reached from it after a log-in made on the
 * test server: nickname editing, the unread count and fans list, phone binding, the black list,
 * log-out, account deletion, and a push tap that names a post. Changes are made through the UI and
 * checked in the server's Store. A return to an earlier screen is simulated by handing that screen
 * an activity result through shadowOf(...).receiveResult. The IndexActivity controller is kept in
 * a field so the After method can destroy it after each test.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elrorio.deyun.activity.BindPhoneActivity;
import com.elrorio.deyun.activity.BlackListActivity;
import com.elrorio.deyun.activity.CommentDetailsActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.LoginActivity;
import com.elrorio.deyun.activity.MessageActivity;
import com.elrorio.deyun.activity.SettingActivity;
import com.elrorio.deyun.activity.UmenPushActivity;
import com.elrorio.deyun.activity.mine.AccountSettingActivity;
import com.elrorio.deyun.activity.mine.EditNameActivity;
import com.elrorio.deyun.activity.mine.MineActivity;
import com.elrorio.deyun.bean.user.SimpleUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 我的 slot and the screens it reaches: profile, messages, settings, binding, black list, log-out; and a push tap.
 */
public class MineTest extends ServerTest {
    /**
     * Set by mineSlot or by the push test, and null otherwise, in which case the teardown skips
     * it.
     */
    private ActivityController<IndexActivity> mIndex;

    /** IndexActivity as started after a log-in, on the 我的 slot. */
    private IndexActivity mineSlot() {
        // Built with no intent, then the 我的 tab is clicked so the slot's views are shown.
        mIndex = Robolectric.buildActivity(IndexActivity.class).setup();
        mIndex.get().findViewById(R.id.tab_mine).performClick();
        return mIndex.get();
    }

    /** A later test's log-in must not meet this one's IndexActivity on the event bus. */
    @After
    public void destroyIndex() {
        if (mIndex != null) {
            mIndex.destroy();
        }
    }

    /** Clicks view, then builds the activity it started. */
    private static <T extends Activity> T open(Class<T> type, Activity from, int view) {
        from.findViewById(view).performClick();
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The started intent is passed on so the new activity receives whatever extras the click
        // put in it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The 我的 slot's unread count. */
    private static String unread(IndexActivity index) {
        return ((TextView) index.findViewById(R.id.layout_mine_message).findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void nicknameSavedOnTheServerShowsInTheMineSlotOnReturn() throws Exception {
        Store.User me = logIn("小明");
        IndexActivity index = mineSlot();
        assertEquals("小明", text(index, R.id.tv_nickname));
        MineActivity mine = open(MineActivity.class, index, R.id.layout_mine_info);
        EditNameActivity edit = open(EditNameActivity.class, mine, R.id.layout_name);
        EditText name = edit.findViewById(R.id.edit_name);
        // An empty name is refused with a toast, and the edit screen stays open.
        name.setText("");
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("相声迷小明");
        edit.findViewById(R.id.btn_save).performClick();
        await(edit::isFinishing);
        assertEquals("相声迷小明", me.nickname);

        // A new follower of me is added straight to the store, so the unread count fetched on
        // return must read 1.
        server.store().newUser().follows.add(me.uid);
        mine.finish();
        // A RESULT_OK from MineActivity stands for coming back from the profile; index must then
        // show the nickname saved on the server.
        shadowOf(index).receiveResult(new Intent(index, MineActivity.class), Activity.RESULT_OK, null);
        assertEquals("相声迷小明", text(index, R.id.tv_nickname));
        await(() -> "1".equals(unread(index)));
    }

    @Test
    public void newFollowerIsUnreadUnderFansUntilOpenedAndCanBeFollowedBack() throws Exception {
        Store.User me = logIn("小明");
        Store.User fan = server.store().newUser();
        fan.nickname = "新粉丝";
        fan.follows.add(me.uid);
        IndexActivity index = mineSlot();
        // The follower added before IndexActivity was built must show as one unread item.
        await(() -> "1".equals(unread(index)));

        MessageActivity messages = open(MessageActivity.class, index, R.id.layout_mine_message);
        TextView fansCount = messages.findViewById(R.id.message_fans).findViewById(R.id.tv_number);
        RecyclerView list = messages.findViewById(R.id.recycle_view);
        // the first tab's (empty) page has landed: the screen is loaded before 粉丝 is tapped
        await(() -> "1".equals(fansCount.getText().toString()) && ((BaseQuickAdapter<?, ?>) list.getAdapter()).getEmptyLayout() != null);
        messages.findViewById(R.id.message_fans).performClick();
        // Waits for exactly one row whose name view exists, so the row's text is read only after
        // it is bound.
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.name) != null);
        assertEquals("新粉丝", text(messages, R.id.name));
        assertEquals("关注", text(messages, R.id.followTv));
        messages.findViewById(R.id.followTv).performClick();
        await(() -> "已关注".equals(text(messages, R.id.followTv)));
        // Following back must add the fan to my follows on the server.
        assertTrue(me.follows.contains(fan.uid));

        // Even a cancelled result from MessageActivity makes index refresh, and the count is empty
        // once the fans list has been opened.
        shadowOf(index).receiveResult(new Intent(index, MessageActivity.class), Activity.RESULT_CANCELED, null);
        await(() -> unread(index).isEmpty());
    }

    @Test
    public void phoneIsBoundWithTheSentCodeOnly() throws Exception {
        Store.User me = logIn("小明");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // A fresh user has no mobile, so the screen reads 未绑定 once the account data arrives.
        await(() -> "未绑定".equals(text(account, R.id.tv_bind_phone)));
        BindPhoneActivity bind = open(BindPhoneActivity.class, account, R.id.layout_bind_phone);
        ((EditText) bind.findViewById(R.id.edit_phone)).setText("13900000001");
        bind.findViewById(R.id.btn_count_down).performClick();
        // Binding stores its code under the ":1" suffix, not under the log-in's ":0".
        await(() -> server.store().smsCodes.containsKey("13900000001:1"));
        String code = server.store().smsCodes.get("13900000001:1");
        EditText codeView = bind.findViewById(R.id.edit_code);
        // A code that differs from the sent one makes the server answer 验证码错误, and me.mobile stays
        // empty.
        codeView.setText(code.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.btn_bind).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", me.mobile);

        codeView.setText(code);
        bind.findViewById(R.id.btn_bind).performClick();
        await(bind::isFinishing);
        assertEquals("13900000001", me.mobile);
        // A RESULT_OK from binding makes the account screen reload and show 已绑定.
        shadowOf(account).receiveResult(new Intent(account, BindPhoneActivity.class), Activity.RESULT_OK, null);
        await(() -> "已绑定".equals(text(account, R.id.tv_bind_phone)));
    }

    @Test
    public void unblockingInTheBlackListEndsTheBlockOnTheServer() throws Exception {
        Store.User me = logIn("小明");
        Store.User other = server.store().newUser();
        other.nickname = "黑名单用户";
        // The block is put in the store before BlackListActivity is built, so its first load lists
        // exactly one row.
        me.blocks.add(other.uid);
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        RecyclerView list = black.findViewById(R.id.recycle_view);
        await(() -> list.getChildCount() == 1 && list.getChildAt(0).findViewById(R.id.btn_black) != null);
        TextView button = list.getChildAt(0).findViewById(R.id.btn_black);
        assertEquals("已拉黑", button.getText().toString());
        // Each click flips both the button text and the server's block set: first unblock, then
        // block again.
        button.performClick();
        await(() -> "拉黑".equals(button.getText().toString()));
        assertFalse(me.blocks.contains(other.uid));
        button.performClick();
        await(() -> "已拉黑".equals(button.getText().toString()));
        assertTrue(me.blocks.contains(other.uid));
    }

    @Test
    public void logOutEndsTheTokenAndShowsLogin() throws Exception {
        logIn("小明");
        // Keeps the session token so its removal from the store can be checked after log-out.
        String token = SimpleUser.getSession();
        IndexActivity index = mineSlot();
        SettingActivity setting = open(SettingActivity.class, index, R.id.layout_mine_setting);
        setting.findViewById(R.id.btn_logout).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // LoginActivity must be started with the FLAG_ACTIVITY_CLEAR_TASK bit set in its flags.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        await(() -> !SimpleUser.isLogin());
        assertFalse(server.store().tokens.containsKey(token));
        // A RESULT_OK from settings after log-out must finish IndexActivity.
        shadowOf(index).receiveResult(new Intent(index, SettingActivity.class), Activity.RESULT_OK, null);
        assertTrue(index.isFinishing());
    }

    @Test
    public void deletingTheAccountRemovesTheUserAndLogsOut() throws Exception {
        Store.User me = logIn("小明");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AccountSettingActivity account = open(AccountSettingActivity.class, setting, R.id.layout_setting_1);
        account.findViewById(R.id.layout_delete_account).performClick();
        // Confirms the delete through the positive button of the dialog that the delete row shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.zq_alert_dialog_positive_btn).performClick();
        await(() -> !SimpleUser.isLogin());
        assertFalse(server.store().users.containsKey(me.uid));
        // No token may map to the deleted uid, so containsValue checks every entry in the token
        // map.
        assertFalse(server.store().tokens.containsValue(me.uid));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void pushTapNamingAPostOpensItThroughIndex() throws Exception {
        logIn("小明");
        // The first id from the posts' key set is used.
        String post = server.store().posts.keySet().iterator().next();
        // The push payload nests a custom field under body, holding an app link that carries the
        // post id.
        JSONObject body = new JSONObject().put("body", new JSONObject().put("custom", "app://main?id=" + post));
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), UmenPushActivity.class).putExtra("body", body.toString());
        UmenPushActivity push = Robolectric.buildActivity(UmenPushActivity.class, tap).setup().get();
        // UmenPushActivity must finish at once and pass the link on as the data of the intent it
        // starts.
        assertTrue(push.isFinishing());
        Intent index = nextStarted();
        assertEquals(Uri.parse("app://main?id=" + post), index.getData());
        // Only create is run on IndexActivity, and that alone must start CommentDetailsActivity
        // with the post id. The controller is stored in mIndex so the teardown destroys it.
        mIndex = Robolectric.buildActivity(IndexActivity.class, index).create();
        Intent detail = nextStarted();
        assertEquals(CommentDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(post, detail.getStringExtra("id"));
    }
}

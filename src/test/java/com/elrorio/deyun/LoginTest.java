/*
 * Exercises log-in by phone code, by the QQ button and by a WeChat response, checks that a wrong
 * code keeps the user logged out, and covers the star-picking screen after a first log-in. The
 * phone tests read the sent code straight from the test server's store. Successful phone and QQ
 * log-ins must start RecommendFollowActivity and then IndexActivity, read back in that order
 * through nextStarted. pickStars drives RecommendFollowActivity for a user who is already logged
 * in, and the server's follow set shows the result.
 */
package com.elrorio.deyun;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.LoginActivity;
import com.elrorio.deyun.activity.PhoneLoginActivity;
import com.elrorio.deyun.activity.RecommendFollowActivity;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.wxapi.WXEntryActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log-in by phone and the choice of stars after the first log-in.
 */
public class LoginTest extends ServerTest {

    /**
     * Enters the number, taps the countdown button, then waits until the store holds a code under
     * the number with the ":0" suffix, the key this screen's request ends up under, and returns
     * that code.
     */
    private String askForCode(PhoneLoginActivity activity, String mobile) throws Exception {
        ((EditText) activity.findViewById(R.id.edit_phone)).setText(mobile);
        activity.findViewById(R.id.btn_count_down).performClick();
        await(() -> server.store().smsCodes.containsKey(mobile + ":0"));
        return server.store().smsCodes.get(mobile + ":0");
    }

    @Test
    public void phoneLogInWithTheSentCodeLandsOnIndexWithStarsToPickFirst() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_phone).performClick();
        // While the policy box is unchecked, the phone button starts nothing, so nextStarted
        // returns null.
        assertNull(nextStarted());
        ((CheckBox) login.findViewById(R.id.policy_check)).setChecked(true);
        login.findViewById(R.id.tv_phone).performClick();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, nextStarted()).setup().get();
        String code = askForCode(activity, "13800000001");
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        // The log-in screen finishing marks a completed log-in.
        await(activity::isFinishing);

        assertTrue(SimpleUser.isLogin());
        // the most recent first: RecommendFollowActivity opens over IndexActivity
        assertEquals(RecommendFollowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /**
     * Builds LoginActivity with the policy box already checked, as the QQ and WeChat tests need
     * it.
     */
    private static LoginActivity agreed() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) login.findViewById(R.id.policy_check)).setChecked(true);
        return login;
    }

    @Test
    public void qqSignInLogsInThisDevicesQqAccountAsOneUser() throws Exception {
        LoginActivity login = agreed();
        login.findViewById(R.id.tv_qq).performClick();
        await(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(RecommendFollowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Records the uid and the user count after the first sign-in. The second QQ sign-in must
        // leave both unchanged, so the same account is found again and no user is added.
        String uid = SimpleUser.getUid();
        int users = server.store().users.size();

        LoginActivity again = agreed();
        again.findViewById(R.id.tv_qq).performClick();
        await(again::isFinishing);
        assertEquals(uid, SimpleUser.getUid());
        assertEquals(users, server.store().users.size());
    }

    @Test
    public void aWeChatCodeHandedToWXEntryActivityLogsItsAccountIn() throws Exception {
        LoginActivity login = agreed();
        login.findViewById(R.id.tv_wechat).performClick();
        // With no WeChat app present, the button only shows a toast, and the log-in screen stays
        // open for the response sent below.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // the code, as the WeChat app hands it over through the SDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-of-an-account";
        MMessageActV2.Args args = new MMessageActV2.Args();
        Context app = RuntimeEnvironment.getApplication();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        // The response is written into the bundle by the SDK's own toBundle, the token key is
        // added, and the whole is sent to this app. Building WXEntryActivity from the started
        // intent makes it handle the response.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(WXEntryActivity.class, nextStarted()).setup();
        await(login::isFinishing);
        assertTrue(SimpleUser.isLogin());
        // The logged-in uid must equal the first value in the store's openIds map.
        assertEquals(server.store().openIds.values().iterator().next(), SimpleUser.getUid());
    }

    @Test
    public void wrongCodeShowsTheServersMessageAndStays() throws Exception {
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        String code = askForCode(activity, "13800000002");
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.btn_login).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(SimpleUser.isLogin());
    }

    /**
     * Builds the screen, waits for one chip per star in the store's group, clicks the chips at the
     * given indices, then taps next. The screen must finish at once, while the follows reach the
     * server later.
     */
    private RecommendFollowActivity pickStars(Store.User user, int... picks) throws Exception {
        RecommendFollowActivity activity = Robolectric.buildActivity(RecommendFollowActivity.class).setup().get();
        FlexboxLayout chips = activity.findViewById(R.id.flexBoxLayout);
        await(() -> chips.getChildCount() == server.store().starGroup.size());
        for (int pick : picks) {
            chips.getChildAt(pick).performClick();
        }
        activity.findViewById(R.id.nextTv).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void pickedStarsAreFollowedOnTheServer() throws Exception {
        Store.User user = logIn("小红");
        // Picking chips 1 and 3 must follow exactly the stars at indices 1 and 3 of the store's
        // group, so chip order matches store order.
        pickStars(user, 1, 3);
        Store store = server.store();
        await(() -> user.follows.size() == 2);
        assertTrue(user.follows.contains(store.starGroup.get(1)));
        assertTrue(user.follows.contains(store.starGroup.get(3)));
    }

    @Test
    public void skippingFollowsTheDefaultStars() throws Exception {
        Store.User user = logIn("小刚");
        // With no chip picked, next must follow every star in the group.
        pickStars(user);
        await(() -> user.follows.size() == server.store().starGroup.size());
    }
}

package com.elrorio.deyun;

import android.widget.CheckBox;
import android.widget.EditText;

import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.LoginActivity;
import com.elrorio.deyun.activity.PhoneLoginActivity;
import com.elrorio.deyun.activity.RecommendFollowActivity;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        assertNull(nextStarted());
        ((CheckBox) login.findViewById(R.id.policy_check)).setChecked(true);
        login.findViewById(R.id.tv_phone).performClick();
        PhoneLoginActivity activity = Robolectric.buildActivity(PhoneLoginActivity.class, nextStarted()).setup().get();
        String code = askForCode(activity, "13800000001");
        ((EditText) activity.findViewById(R.id.edit_code)).setText(code);
        activity.findViewById(R.id.btn_login).performClick();
        await(activity::isFinishing);

        assertTrue(SimpleUser.isLogin());
        // the most recent first: RecommendFollowActivity opens over IndexActivity
        assertEquals(RecommendFollowActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(IndexActivity.class.getName(), nextStarted().getComponent().getClassName());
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
        pickStars(user, 1, 3);
        Store store = server.store();
        await(() -> user.follows.size() == 2);
        assertTrue(user.follows.contains(store.starGroup.get(1)));
        assertTrue(user.follows.contains(store.starGroup.get(3)));
    }

    @Test
    public void skippingFollowsTheDefaultStars() throws Exception {
        Store.User user = logIn("小刚");
        pickStars(user);
        await(() -> user.follows.size() == server.store().starGroup.size());
    }
}

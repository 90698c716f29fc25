package com.elrorio.deyun;

import android.content.Intent;
import android.net.Uri;

import com.elrorio.deyun.activity.ADActivity;
import com.elrorio.deyun.activity.IndexActivity;
import com.elrorio.deyun.activity.LoginActivity;
import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.config.ConfigUtil;
import com.elrorio.deyun.event.MainJumpEvent;
import com.elrorio.deyun.request.GetUserInfoRequest;
import com.elrorio.library.SystemDefaults;
import com.elrorio.library.http.RequestCallback;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start as a phone starts it: the launcher intent on IndexActivity.
 */
public class StartTest extends ServerTest {

    static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), IndexActivity.class);
    }

    @Test
    public void coldStartLoggedOutLandsOnLogin() {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launcher()).setup().get();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(index.isFinishing());
    }

    @Test
    public void coldStartLoggedInShowsTheSplashOverIndexUntilItsTimerEnds() throws Exception {
        logIn("小明");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, launcher()).setup().get();
        Intent splash = nextStarted();
        assertEquals(ADActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(index.isFinishing());

        long start = System.currentTimeMillis();
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, splash).setup().get();
        await(ad::isFinishing);
        assertTrue(System.currentTimeMillis() - start >= 1900);
        assertEquals(0, ConfigUtil.getConfigBean().getAd_switch());
        // the first open-advert image is downloaded and cached
        await(() -> !SystemDefaults.getInstance().getValue("LOCAL_OPEN_AD", "").isEmpty());
        String cached = SystemDefaults.getInstance().getValue("LOCAL_OPEN_AD", "");
        String path = new com.google.gson.JsonParser().parse(cached).getAsJsonObject().get("localPath").getAsString();
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void pushDataSelectsItsTabWhichTakesItsJumpOnce() {
        logIn("小明");
        Intent push = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class)
                .setData(Uri.parse("app://main?position=1&action=101"));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, push).setup().get();
        assertTrue(index.findViewById(R.id.tab_community).isSelected());
        // posted sticky for the tab, which removes it once handled
        assertNull(EventBus.getDefault().getStickyEvent(MainJumpEvent.class));
    }

    @Test
    public void serverCode4003OnAnyCallLogsOutToLogin() throws Exception {
        logIn("小明");
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        assertNull(nextStarted());
        server.store().tokens.clear();
        new GetUserInfoRequest().execute(new RequestCallback<>());
        await(() -> !SimpleUser.isLogin());
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        index.destroy();
    }
}

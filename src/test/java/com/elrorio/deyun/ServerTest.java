package com.elrorio.deyun;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.elrorio.deyun.bean.user.SimpleUser;
import com.elrorio.deyun.bean.user.UserBean;
import com.elrorio.deyun.view.HomePageVideoPlayerView;
import com.elrorio.deyun.view.ZQVideoPlayerView;

import org.eclipse.paho.android.service.MqttService;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;
import server.Store;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server, started once and emptied before
 * each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;

    static {
        // as on the device, whose java.net has no image content handlers: any content is its stream
        try {
            URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // once per JVM
        }
    }
    private final List<Object> mCreated = new ArrayList<>();
    private ServiceController<MqttService> mMqtt;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.get();
        server.reset();
        // a process of its own: the feeds' shared players start anew
        for (Class<?> player : new Class<?>[]{ZQVideoPlayerView.class, HomePageVideoPlayerView.class}) {
            Field instance = player.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Created());
        // The host's part for paho's MqttService: binding it hands over the running service. Made
        // without running the main looper, where a late answer of the test before may wait to connect.
        mMqtt = Robolectric.buildService(MqttService.class);
        mMqtt.get().onCreate();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MqttService.class), mMqtt.get().onBind(new Intent()));
    }

    /**
     * Activities live on after a test, and EventBus outlives the test: take their (and their
     * fragments') subscriptions away, so that a late answer of this test (a 4003 log-out among
     * them) reaches no screen of the next one.
     */
    @After
    public void forgetScreens() {
        for (Object screen : mCreated) {
            if (EventBus.getDefault().isRegistered(screen)) {
                EventBus.getDefault().unregister(screen);
            }
        }
        mMqtt.get().onDestroy();
    }

    private class Created implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, Bundle state) {
            mCreated.add(activity);
            if (activity instanceof FragmentActivity) {
                ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                        new FragmentManager.FragmentLifecycleCallbacks() {
                            @Override
                            public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, Bundle state) {
                                mCreated.add(f);
                            }
                        }, true);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle state) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
        }
    }

    /** Logs a new user in on the server and keeps the session as the app does after a log-in. */
    protected Store.User logIn(String nickname) {
        Store.User user = server.store().newUser();
        user.nickname = nickname;
        UserBean bean = new UserBean();
        bean.setUid(user.uid);
        bean.setNickname(nickname);
        SimpleUser.saveUser(server.store().login(user), bean);
        return user;
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Runs the main looper until the condition holds (requests answer on worker threads). The looper
     * runs once before the first check, so what the test did before the wait (a tap's posted work)
     * has run even when the condition already holds.
     */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}

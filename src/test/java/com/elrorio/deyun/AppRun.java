/*
 * Drives the app end to end under Robolectric against the server that ServerTest provides. It
 * opens the launcher intent, ticks the policy box, enters a phone number, takes the SMS code
 * straight from the server store and logs in, then follows the started intents to the next two
 * screens. open moves along started intents past activities that finish during setup. show
 * captures each screen as a numbered PNG of the decor view plus a text file of its visible texts,
 * and the shared counter keeps the files in the order they were taken.
 */
package com.elrorio.deyun;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

/**
 * The run command (README): starts the replacement server and the app from its launcher, as a
 * device would, logs in by phone and writes what each screen shows to target/run (PNG and texts).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun extends ServerTest {
    /**
     * Relative to the working directory; mkdirs creates it and any parents, and does nothing if it
     * already exists.
     */
    private final File out = new File("target/run");
    private int shot;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        Activity login = open(StartTest.launcher());
        show(login);
        ((CheckBox) login.findViewById(R.id.policy_check)).setChecked(true);
        login.findViewById(R.id.tv_phone).performClick();
        Activity phone = open(nextStarted());
        ((EditText) phone.findViewById(R.id.edit_phone)).setText("13800000000");
        phone.findViewById(R.id.btn_count_down).performClick();
        // The code is read only once the store holds it under this key; reading earlier would put
        // null into the code field.
        await(() -> server.store().smsCodes.containsKey("13800000000:0"));
        ((EditText) phone.findViewById(R.id.edit_code)).setText(server.store().smsCodes.get("13800000000:0"));
        show(phone);
        phone.findViewById(R.id.btn_login).performClick();
        // Login must finish the phone screen before the following screens are taken from the
        // started intents.
        await(phone::isFinishing);
        // After login two activities are started in this order, and each is opened in turn.
        Activity follow = open(nextStarted());
        Activity index = open(nextStarted());
        // Waits for the list to have children, so the picture does not show an empty list.
        await(() -> ((ViewGroup) follow.findViewById(R.id.flexBoxLayout)).getChildCount() > 0);
        show(follow);
        follow.findViewById(R.id.nextTv).performClick();
        show(index);
    }

    /** Starts the activity of the intent; an activity that finishes at once hands on to the next. */
    private Activity open(Intent intent) {
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // An activity that finishes during setup is passed through to whatever it started; if it
        // started nothing, the finishing activity itself is returned.
        Intent next = activity.isFinishing() ? nextStarted() : null;
        return next == null ? activity : open(next);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent must name an explicit component, whose class is loaded by name.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Counter first, then class name, e.g. the third shot of a class FooActivity is
        // "3-FooActivity".
        String name = String.format("%d-%s", ++shot, activity.getClass().getSimpleName());
        // With the w360dp-h640dp xhdpi qualifiers (2x density), a full-screen decor is 720x1280
        // px; the bitmap takes whatever size layout gave the decor, and createBitmap throws if
        // either side is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        try (PrintWriter texts = new PrintWriter(new File(out, name + ".txt"), "UTF-8")) {
            texts(root, texts);
        }
        System.out.println("[run] " + name + ": target/run/" + name + ".png");
    }

    private static void texts(View view, PrintWriter into) {
        // isShown is false when this view or any ancestor is hidden, so a hidden view ends the
        // walk for its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button are TextViews, so typed input and button labels are written too;
        // empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}

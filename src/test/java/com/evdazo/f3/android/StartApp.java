package com.evdazo.f3.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import com.evdazo.f3.android.corea.ui.HomeUI;
import com.evdazo.f3.android.corea.ui.SettingRegisterUI;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Framework;
import standin.StandInServer;

/**
 * The start (README): the stand-in server, then the launcher under Robolectric, following each screen it opens
 * and printing what it shows. Its name is not one Surefire picks up by itself. Also the tests' shared helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        startServer();
        Activity a = Robolectric.buildActivity(WelcomeUI.class).setup().get();
        a = follow(a);
        print(a);
        if (a instanceof SettingRegisterUI) {
            // registration first: a phone number, then the SMS code the stand-in printed and keeps
            final Activity r = a;
            String number = "13800000000";
            ((EditText) r.findViewById(R.id.setting_regist_et_uid)).setText(number);
            r.findViewById(R.id.btn_next).performClick();
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return r.findViewById(R.id.setting_regist_next).getVisibility() == View.VISIBLE;
                }
            });
            print(r);
            String code = ((Framework) StandInServer.area("Framework")).codes.get(number);
            ((EditText) r.findViewById(R.id.setting_regist_et_code)).setText(code);
            r.findViewById(R.id.btn_regist).performClick();
            a = follow(r);
            print(a);
        }
        if (a instanceof HomeUI && shadowOf(a).peekNextStartedActivityForResult() != null) {
            // this version's help, once
            Intent help = shadowOf(a).getNextStartedActivityForResult().intent;
            print(open(help));
            shadowOf(a).receiveResult(help, Activity.RESULT_CANCELED, null);
        }
        if (a instanceof HomeUI) {
            // the default tab's screen loads from the stand-in: give it two seconds
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            print(a);
        }
    }

    static void print(Activity a) {
        System.out.println("== " + a.getClass().getName() + "\n" + screenText(a.findViewById(android.R.id.content)));
    }

    /** Waits until the screen starts another one, and opens that; the screen itself when it starts none. */
    public static Activity follow(final Activity from) throws Exception {
        try {
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return shadowOf(from).peekNextStartedActivity() != null;
                }
            });
        } catch (AssertionError timedOut) {
            return from;
        }
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** Starts the stand-in server once for the JVM. */
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    /** A registered user who has seen this version's help: the start goes straight to the home screen. */
    public static PreferencesManager registered() {
        PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
        pm.setUserId("13800000000");
        pm.setVersionCode(Engine.getVersionCode(RuntimeEnvironment.getApplication()));
        return pm;
    }

    /** Starts the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (background threads finish for real), 20 s at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400; i++) {
            System.gc(); // as on a device, a collection may come before an answer is handed to its callback
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** A finger pulls the view down from its top and lets go. */
    public static void pullDown(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        float y = 300;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, y, 0));
            y += i == 0 ? 0 : 150;
        }
    }

    /** The texts of the visible text views, one a line. */
    public static String screenText(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence text = t.getText().length() > 0 ? t.getText() : t.getHint();
            if (text != null && text.length() > 0) s.append(text).append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(screenText(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}

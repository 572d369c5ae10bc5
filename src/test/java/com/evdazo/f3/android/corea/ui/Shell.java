package com.evdazo.f3.android.corea.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import java.util.concurrent.Callable;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import standin.Framework;
import standin.StandInServer;

/** What the shell's tests share: the stand-in's shell area, a registered user, the next screen started. */
class Shell {
    /**
     * The registered user's number. ArticleTest keeps its own USER with the same value.
     */
    static final String USER = "13800000000";

    /**
     * The server's "Framework" area: codes, users and uploads that tests read back after the app
     * talks to it.
     */
    static Framework server() {
        return StandInServer.area("Framework");
    }

    /** The intent of the next screen started by anyone (null when none). */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nextClass() {
        // getNextStartedActivity takes the intent off Robolectric's list, so a later next()
        // returns the one started after it.
        Intent i = next();
        return i == null ? null : i.getComponent().getClassName();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the positive button of the alert dialog whose message holds the text. */
    static void confirm(String text) throws Exception {
        dialog(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper, so its effects are done when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for an alert dialog whose message holds the text, and returns it. */
    static AlertDialog dialog(final String text) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // String.valueOf turns a null message into "null" rather than throwing.
                return d != null && String.valueOf(shadowOf(d).getMessage()).contains(text);
            }
        });
        // The wait proved that the latest dialog matched, so the same dialog is read again here.
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}

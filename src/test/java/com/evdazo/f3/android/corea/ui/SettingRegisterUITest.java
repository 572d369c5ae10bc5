package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Register a phone number with the SMS code, then the shell opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingRegisterUITest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the whole class, before its first test. Every test here sends its requests
        // to this same server.
        StartApp.startServer();
    }

    @Test
    public void phoneNumberAndSmsCodeRegisterTheUserAndOpenTheShell() throws Exception {
        final Activity r = StartApp.follow(Robolectric.buildActivity(WelcomeUI.class).setup().get());
        final String number = "13912345678";
        EditText uid = (EditText) r.findViewById(R.id.setting_regist_et_uid);
        // Seven digits, short of the eleven in number. The number check answers this with the
        // wrong-number toast.
        uid.setText("1391234");
        r.findViewById(R.id.btn_next).performClick();
        assertEquals("手机号有误，请重新输入！", ShadowToast.getTextOfLatestToast());

        uid.setText(number);
        r.findViewById(R.id.btn_next).performClick();
        final Button resend = (Button) r.findViewById(R.id.setting_regist_b_wait);
        // Wait until the code step is visible and the resend button shows its countdown text.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return r.findViewById(R.id.setting_regist_next).getVisibility() == View.VISIBLE
                        && resend.getText().toString().endsWith("秒后可重新发送");
            }
        });
        // The resend button stays disabled while the countdown runs.
        assertFalse(resend.isEnabled());
        assertTrue(Shell.text(r, R.id.setting_regist_tv_code).endsWith(number));

        ((EditText) r.findViewById(R.id.setting_regist_et_code)).setText(Shell.server().codes.get(number));
        // The code typed into setting_regist_et_code is the one the server keeps in codes for this
        // number, so registration goes through.
        r.findViewById(R.id.btn_regist).performClick();
        Activity shell = StartApp.follow(r);

        assertTrue(shell instanceof HomeUI);
        PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
        assertEquals(number, pm.getUserId(""));
        // The stored password is the one the server keeps for this user in users.
        assertEquals(Shell.server().users.get(number), pm.getUserPassword(""));
    }
}

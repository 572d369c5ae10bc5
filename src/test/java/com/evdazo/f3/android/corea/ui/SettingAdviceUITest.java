package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings row reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingAdviceUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void feedbackIsSentAndKeptByTheServer() throws Exception {
        StartApp.registered();
        SettingListUI s = SettingListUITest.settings();
        SettingListUITest.click(s, "问题建议");
        final Activity advice = StartApp.open(Shell.next());
        // The submitted advice will land at index before.
        int before = Shell.server().advices.size();

        // An empty submit only shows a toast. Nothing reaches the server.
        advice.findViewById(R.id.btn_top_right).performClick();
        assertEquals("内容为空,请输入...", ShadowToast.getTextOfLatestToast());
        assertEquals(before, Shell.server().advices.size());

        ((EditText) advice.findViewById(R.id.setting_advice)).setText("希望增加夜间模式");
        advice.findViewById(R.id.btn_top_right).performClick();
        // The screen finishes once the server has answered. The toast is checked only after that.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return advice.isFinishing();
            }
        });
        assertEquals("提交成功，谢谢您的建议！", ShadowToast.getTextOfLatestToast());
        // Content and LoginMsisdn are the form fields as the server received them.
        assertEquals("希望增加夜间模式", Shell.server().advices.get(before).get("Content"));
        assertEquals(Shell.USER, Shell.server().advices.get(before).get("LoginMsisdn"));
    }
}

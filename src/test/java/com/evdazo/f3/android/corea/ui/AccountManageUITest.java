package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The account screen shows the number, binds and unbinds Sina and Tencent Weibo. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void weiboAccountsAreBoundAndUnboundAndTheNumberLeadsToRegistration() throws Exception {
        StartApp.registered();
        // The client params are fetched before the screen is built, since the screen reads them.
        new GetClientParams(RuntimeEnvironment.getApplication()).run();
        final AccountManageUI a = Robolectric.buildActivity(AccountManageUI.class).setup().get();
        assertEquals("我的账号  (" + Shell.USER + ")", Shell.text(a, R.id.register_text));
        assertEquals("已绑定", Shell.text(a, R.id.setting_reg_status));
        assertEquals("未绑定", Shell.text(a, R.id.setting_sina_status));

        a.findViewById(R.id.setting_sina_item).performClick();
        assertEquals("已绑定", Shell.text(a, R.id.setting_sina_status));
        assertEquals("token_sina609710", AccessTokenKeeper.readAccessToken(a).getToken());
        // A second click on a bound row asks for confirmation before it unbinds.
        a.findViewById(R.id.setting_sina_item).performClick();
        Shell.confirm("确认取消绑定吗？");
        assertEquals("未绑定", Shell.text(a, R.id.setting_sina_status));

        // Tencent login is started for a result. The test waits for it, runs it, then hands its
        // result back.
        a.findViewById(R.id.setting_tencent_item).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        });
        Intent login = shadowOf(a).getNextStartedActivityForResult().intent;
        Activity authorize = StartApp.open(login);
        // The authorize screen's own result code and intent are what it returns to the account
        // screen.
        shadowOf(a).receiveResult(login, shadowOf(authorize).getResultCode(), shadowOf(authorize).getResultIntent());
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已绑定".equals(Shell.text(a, R.id.setting_tencent_status));
            }
        });
        // The token is stored under "token" in the "tencent_weibo_preferences" file.
        assertEquals("token_tencent609710", a.getSharedPreferences("tencent_weibo_preferences", 0).getString("token", null));
        a.findViewById(R.id.setting_tencent_item).performClick();
        Shell.confirm("确认取消绑定吗？");
        assertEquals("未绑定", Shell.text(a, R.id.setting_tencent_status));

        while (Shell.next() != null) ;
        a.findViewById(R.id.setting_register_item).performClick();
        Intent register = Shell.next();
        assertEquals(SettingRegisterUI.class.getName(), register.getComponent().getClassName());
        // The leading space in " 返回" is part of the expected value.
        assertEquals(" 返回", register.getStringExtra("BName"));
    }
}

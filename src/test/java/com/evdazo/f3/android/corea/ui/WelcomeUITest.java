package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.PreferencesManager;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The start takes the server's settings (prefs, DES share keys) before the registration gate. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void serverSettingsAndShareKeysAreTakenThenRegistrationComesFirst() throws Exception {
        // These keys are static and outlive a test. Blanking them first means the asserts below
        // prove WelcomeUI set them from the server's answer.
        ClientConfig.SINA_WEIBO_KEY = ClientConfig.TENCENT_WEIBO_CONSUME_KEY = ClientConfig.WEIXIN_APP_ID = "";
        Object next = StartApp.follow(Robolectric.buildActivity(WelcomeUI.class).setup().get());

        PreferencesManager pm = new PreferencesManager(RuntimeEnvironment.getApplication());
        // Both server addresses come from the server's own settings, which point back at its local
        // port.
        assertEquals("http://localhost:" + StandInServer.PORT, pm.getCentralServer());
        assertEquals("http://localhost:" + StandInServer.PORT, pm.getHttpMainServer());
        assertEquals(1, pm.getUserRegistType());
        assertEquals("sina609710", ClientConfig.SINA_WEIBO_KEY);
        assertEquals("sinasecret609710", ClientConfig.SINA_WEIBO_SECRET);
        assertEquals(StandInServer.BASE, ClientConfig.SINA_WEIBO_CALLBACK_URL);
        assertEquals("tencent609710", ClientConfig.TENCENT_WEIBO_CONSUME_KEY);
        assertEquals("tencentsecret609710", ClientConfig.TENCENT_WEIBO_CONSUME_SECRET);
        assertEquals("wx609710", ClientConfig.WEIXIN_APP_ID);
        // With no user id stored, the start leads to registration rather than the home screen.
        assertTrue(next instanceof SettingRegisterUI);
    }
}

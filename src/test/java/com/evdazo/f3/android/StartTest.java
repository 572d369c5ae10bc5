package com.evdazo.f3.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.android.corea.manager.ShellController;
import com.evdazo.f3.android.corea.ui.HomeUI;
import com.evdazo.f3.android.corea.ui.SettingRegisterUI;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.ec609710.android.R;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Framework;
import standin.StandInServer;

/** The start: launcher -> server settings -> registration gate -> shell home with its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * startServer starts the server only once per JVM, so every test class may call it.
     */
    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    private Activity start() throws Exception {
        // follow returns whatever screen the launcher starts, or the launcher itself if it starts
        // none.
        return StartApp.follow(Robolectric.buildActivity(WelcomeUI.class).setup().get());
    }

    @Test
    public void unregisteredUserIsSentToRegistrationFirst() throws Exception {
        Activity a = start();
        assertTrue(a instanceof SettingRegisterUI);
        Intent i = a.getIntent();
        // The extra must be present and false. The default of true makes a missing extra fail the
        // check.
        assertTrue(i.hasExtra("isCancle") && !i.getBooleanExtra("isCancle", true));
        // Back closes the forced registration without opening the shell
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void registeredUserReachesHomeWithTheConfiguredTabs() throws Exception {
        // This must run before start(), because the launcher reads the stored user.
        StartApp.registered();
        Activity a = start();
        assertTrue(a instanceof HomeUI);
        LinearLayout bar = (LinearLayout) a.findViewById(R.id.home_bottom_layout);
        // The four tabs come from the shell config in the assets.
        assertEquals(4, bar.getChildCount());
        String[] titles = {"首页", "新闻", "应用", "设置"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], ((TextView) bar.getChildAt(i).findViewById(R.id.home_btn_text)).getText().toString());
    }

    @Test
    public void adviceRegistrationTypeLetsAnUnregisteredUserIn() throws Exception {
        Framework server = StandInServer.area("Framework");
        // The server data is shared by every test in the JVM, so the finally block puts "1" back.
        server.data.getJSONObject("clientParams").put("MCRegistType", "2");
        try {
            assertTrue(start() instanceof HomeUI);
        } finally {
            server.data.getJSONObject("clientParams").put("MCRegistType", "1");
        }
    }

    @Test
    public void shellConfigAndModuleListAreReadFromTheAssets() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        assertEquals("14", ShellController.getShellIDByShellConfig(c));
        assertEquals("0", ShellController.getCoverIDByShellConfig(c));
        // Module 14's entry is HomeUI, the shell's home screen.
        assertEquals(HomeUI.class.getName(), ModuleController.getModule(c).get(14).getModuleEnter());
        assertEquals(4, ShellController.getShellTabbarList(c).size());
    }
}

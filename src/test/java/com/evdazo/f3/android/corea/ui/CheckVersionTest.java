package com.evdazo.f3.android.corea.ui;

import com.evdazo.f3.android.StartApp;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The update check from the settings row and from the home screen, by the server's version. */
@RunWith(RobolectricTestRunner.class)
public class CheckVersionTest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void sameVersionIsNewestAndAHigherOneIsOfferedAtStart() throws Exception {
        StartApp.registered();
        // When the server version equals the app's, the row reports that it is already the newest.
        SettingListUITest.click(SettingListUITest.settings(), "检查更新");
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "已是最新版本".equals(ShadowToast.getTextOfLatestToast());
            }
        });

        JSONObject version = Shell.server().data.getJSONObject("version");
        // A code of 26 is above the 25 that the finally block restores, so the start offers an
        // update.
        version.put("VersionCode", "26").put("VersionName", "2.6");
        try {
            // The static flag is cleared so that this new HomeUI checks the version again.
            HomeUI.versionIsChecked = false;
            Robolectric.buildActivity(HomeUI.class).setup();
            Shell.dialog("发现新版本 2.6\n修正已知问题");
        } finally {
            version.put("VersionCode", "25").put("VersionName", "2.5");
        }
    }
}

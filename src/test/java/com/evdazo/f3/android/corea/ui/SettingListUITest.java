package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.ec609710.android.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The settings tab's rows, recommend by SMS, about, help and the extra web page row. */
@RunWith(RobolectricTestRunner.class)
public class SettingListUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    /** The settings screen as the home screen's tab ModuleId -3 starts it. */
    static SettingListUI settings() {
        // These are the same extras the home tab passes. Module screens get module_type 1 instead.
        Intent tab = new Intent().putExtra("activity_level", 0).putExtra("module_type", 0);
        return Robolectric.buildActivity(SettingListUI.class, tab).setup().get();
    }

    /** Clicks the list row with this name. */
    static void click(SettingListUI s, String name) {
        ListView list = (ListView) s.findViewById(R.id.list);
        // Only the first row with that name is clicked. An AssertionError is thrown if there is
        // none.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((SettingItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                // A null view is passed because only the position and id are needed.
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void rowsComeFromSystemItemsExtraUrlsModulesAndShellAndOpenTheirScreens() {
        SettingListUI s = settings();
        ListView list = (ListView) s.findViewById(R.id.list);
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((SettingItem) list.getAdapter().getItem(i)).getName());
        // "关于" is padded with eight spaces, and the padding is part of the name. The about row
        // comes last.
        assertEquals("[推荐好友, 问题建议, 检查更新, 查看帮助, 图片上传, 商城, 关        于]", names.toString());
        // Seven rows of 48 dp each. The list is sized to show all rows at once.
        assertEquals(7 * s.dip2px(48), ((LinearLayout.LayoutParams) list.getLayoutParams()).height);

        click(s, "商城");
        Intent module = Shell.next();
        assertEquals("com.evdazo.f3.android.module.eca.EcaFavoritesUI", module.getComponent().getClassName());
        // The shell rows sit in their own group, outside the list.
        ViewGroup shellRows = (ViewGroup) s.findViewById(R.id.module_settings);
        assertEquals("文章收藏\n", StartApp.screenText(shellRows));
        ((ViewGroup) shellRows.getChildAt(0)).getChildAt(0).performClick();
        Intent shellRow = Shell.next();
        assertEquals("com.evdazo.f3.android.module.articlea.NewsFavoritesUI", shellRow.getComponent().getClassName());
        assertEquals("文章收藏", shellRow.getStringExtra("title"));
        assertEquals(1, shellRow.getIntExtra("module_type", 0));
        s.findViewById(R.id.setting_register_item).performClick();
        assertEquals(AccountManageUI.class.getName(), Shell.nextClass());
    }

    @Test
    public void recommendRowOpensTheSmsComposerWithTheMessage() {
        SettingListUI s = settings();
        click(s, "推荐好友");
        Intent sms = Shell.next();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals(s.getString(R.string.Setting_SMSRecommendMessage), sms.getStringExtra("sms_body"));
    }

    @Test
    public void aboutHelpAndExtraUrlRowsShowTheirPages() throws Exception {
        SettingListUI s = settings();
        click(s, "关        于");
        Activity about = StartApp.open(Shell.next());
        assertEquals("版本：2.5", Shell.text(about, R.id.setting_about_version_name));
        assertEquals(StandInServer.BASE, Shell.text(about, R.id.tv_wapurl));
        assertEquals("企业客户端", Shell.text(about, R.id.setting_about_support));

        click(s, "查看帮助");
        Activity help = StartApp.open(Shell.next());
        // The help has four pages.
        assertEquals(4, ((ViewPager) help.findViewById(R.id.home_viewpager)).getAdapter().getCount());
        ((ViewPager) help.findViewById(R.id.home_viewpager)).setCurrentItem(2);
        help.findViewById(R.id.help_btn_enter).performClick();
        assertTrue(help.isFinishing());

        click(s, "图片上传");
        Activity web = StartApp.open(Shell.next());
        // This page loads without the width query that the apps tab adds.
        assertEquals(StandInServer.BASE + "upload/page",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("图片上传", Shell.text(web, R.id.content_tv_title));
    }

    @Test
    public void helpIsShownOnceAtStartForANewVersion() throws Exception {
        // Version code 0 is below the app's, so the start opens the help.
        StartApp.registered().setVersionCode(0);
        HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
        Intent help = Shell.next();
        assertEquals(SettingHelpUI.class.getName(), help.getComponent().getClassName());
        // Even with RESULT_CANCELED, home still builds its four tabs.
        shadowOf(home).receiveResult(help, Activity.RESULT_CANCELED, null);
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.home_bottom_layout)).getChildCount());

        while (Shell.next() != null) ;
        Robolectric.buildActivity(HomeUI.class).setup();
        Intent again = Shell.next();
        // The second start may open nothing, or anything but the help.
        assertFalse(again != null && SettingHelpUI.class.getName().equals(again.getComponent().getClassName()));
    }
}

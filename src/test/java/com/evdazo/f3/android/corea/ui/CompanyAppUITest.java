package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.ModuleController;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

/** The company apps tab lists the server's apps; each opens its module entry or web page. */
@RunWith(RobolectricTestRunner.class)
public class CompanyAppUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    /** The grid of the company apps screen the tab started in the home screen. */
    static GridView apps(HomeUI home) {
        // Index 2 is the apps tab. The uUId at the top of its stack names the child activity in
        // the LocalActivityManager.
        Activity tab = home.getLocalActivityManager().getActivity(home.activityStack[2].peek().uUId);
        assertTrue(tab instanceof CompanyAppUI);
        return (GridView) tab.findViewById(R.id.gv_companyapp_icons);
    }

    @Test
    public void appsTabSyncsTheAppsAndEachOpensItsModuleOrPage() throws Exception {
        StartApp.registered();
        final HomeUI home = Robolectric.buildActivity(HomeUI.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_bottom_layout)).getChildAt(2).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The stack stays empty until the tab has started. Eight items means seven module
                // apps plus one web page.
                return !home.activityStack[2].isEmpty() && apps(home).getAdapter().getCount() == 8;
            }
        });
        GridView grid = apps(home);
        while (Shell.next() != null) ;

        // Grid positions 0 to 6 map to modules 21 to 27, in order.
        int[] modules = {21, 22, 23, 24, 25, 26, 27};
        for (int i = 0; i < modules.length; i++) {
            // A null convertView makes the adapter build a fresh row with its own click handler.
            View app = grid.getAdapter().getView(i, null, grid);
            app.findViewById(R.id.com_item).performClick();
            Intent entry = Shell.next();
            assertEquals(ModuleController.getModule(RuntimeEnvironment.getApplication()).get(modules[i]).getModuleEnter(),
                    entry.getComponent().getClassName());
            assertEquals(((TextView) app.findViewById(R.id.comapp_icon_name)).getText(), entry.getStringExtra("title"));
            // The default of 0 makes a missing module_type fail the check.
            assertEquals(1, entry.getIntExtra("module_type", 0));
        }
        View page = grid.getAdapter().getView(7, null, grid);
        assertEquals("图片上传", ((TextView) page.findViewById(R.id.comapp_icon_name)).getText().toString());
        page.findViewById(R.id.com_item).performClick();
        Intent web = Shell.next();
        assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
        // The page url gets a width query appended.
        assertTrue(web.getStringExtra("url").startsWith(StandInServer.BASE + "upload/page?width="));
    }
}

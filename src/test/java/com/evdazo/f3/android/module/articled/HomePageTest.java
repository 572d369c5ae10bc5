package com.evdazo.f3.android.module.articled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** The company profile page (articled) as the home screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    static HomePage open(int moduleType) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomePage.class);
        i.putExtra("module_type", moduleType);
        i.putExtra("url", "");
        i.putExtra("activity_level", 0);
        // uuid differs per module type, in the same form as ArticleTest's list screens.
        i.putExtra("uuid", "articled-" + moduleType);
        return (HomePage) StartApp.open(i);
    }

    @Test
    public void showsTheCompanyPage() throws Exception {
        // Module type 1 has a company page on the server.
        final WebView web = (WebView) open(1).findViewById(R.id.webView);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadDataWithBaseURL() != null;
            }
        });
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // Line breaks in the profile text arrive as <br />.
        assertTrue(html.contains("企业介绍") && html.contains("本公司成立于2003年") && html.contains("<br />欢迎来电咨询"));
        assertTrue(html.contains("src='" + StandInServer.img("company") + "'"));
        // The phone number becomes a tel: link, and the coordinates a map link under
        // Constants.domainUrl.
        assertTrue(html.contains("href='tel:0755-12345678'"));
        assertTrue(html.contains("href='" + Constants.domainUrl + "ArticleDWap/ShowMap.aspx?lng=114.057&lat=22.543"));
    }

    @Test
    public void aFailedFetchShowsTheNetworkMessage() throws Exception {
        // For module type 2 the fetch fails. The screen shows a toast instead of a page.
        open(2);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }
}

package com.evdazo.f3.android.module.infoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.HomeUI;
import com.evdazo.f3.android.corea.ui.WelcomeUI;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTListView;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import standin.News;
import standin.StandInServer;

/** infoa, the list news module, from its entry screen as the home screen's tab starts it, against newsa/. */
@RunWith(RobolectricTestRunner.class)
public class InfoaNewsTest {
    NewsListUI ui;
    TTListView list;

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Before
    public void open() throws Exception {
        Constants.hasUpdateModleList.clear(); // the categories are asked for once a process
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsListUI.class).putExtra("module_type", 1)
                .putExtra("url", "").putExtra("activity_level", 0).putExtra("uuid", "tab");
        ui = Robolectric.buildActivity(NewsListUI.class, i).setup().get();
        list = ((PullToRefreshListView) ui.findViewById(R.id.news_listV)).getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && rows().getCount() == 10 && ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** Waits, letting the screen's short delays (postDelayed) pass as well. */
    static void until(final Callable<Boolean> c) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return c.call();
            }
        });
    }

    NewsListAdapter rows() {
        return (NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    LinearLayout buttons() {
        return (LinearLayout) ui.findViewById(R.id.newsCatagoryButtonLayout);
    }

    @Test
    public void browseCategoriesListAndTopNews() {
        assertEquals(3, buttons().getChildCount());
        assertEquals("要闻", ((TextView) buttons().getChildAt(0)).getText().toString());
        assertEquals(1, buttons().getChildAt(0).getId());
        assertEquals("要闻新闻13", rows().getNewsList().get(0).getTitle());
        assertEquals("已为您更新10条内容", ShadowToast.getTextOfLatestToast());
        ViewFlow flow = (ViewFlow) ui.findViewById(R.id.viewflow);
        assertEquals(3, flow.getmSideBuffer());
        String[] top = {"客户端全新改版上线", "企业年会圆满落幕", "新品发布会在京举行"};
        assertEquals(top[flow.getmCurrentScreen() % 3], ((TextView) ui.findViewById(R.id.viewflowtext)).getText().toString());
        assertEquals(View.VISIBLE, ui.findViewById(R.id.newsviewflow).getVisibility());
    }

    @Test
    public void switchCategoryPullToRefreshAndLoadMore() throws Exception {
        buttons().getChildAt(1).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows().getCount() == 4;
            }
        });
        assertEquals(View.GONE, ui.findViewById(R.id.newsviewflow).getVisibility());
        assertEquals("行业新闻4", rows().getNewsList().get(0).getTitle());

        News server = StandInServer.area("News");
        server.addNewsa(2, "行业快讯", 1, 250);
        StartApp.pullDown(ui.findViewById(R.id.news_listV));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows().getCount() == 5;
            }
        });
        assertEquals("行业快讯", rows().getNewsList().get(0).getTitle());

        buttons().getChildAt(0).performClick();
        assertEquals(10, rows().getCount());
        ui.findViewById(R.id.list_footer_content).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows().getCount() == 13;
            }
        });
        assertEquals("要闻新闻1", rows().getNewsList().get(12).getTitle());
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
    }

    /** The html the screen's web view shows. */
    static String page(android.app.Activity a) {
        ShadowWebView.LoadDataWithBaseURL d = shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }

    @Test
    public void readAnItem() throws Exception {
        NewsListBean item = rows().getNewsList().get(2);
        rows().getView(2, null, list).performClick();
        Intent next = shadowOf(ui).getNextStartedActivity();
        assertEquals(NewsDetailUI.class.getName(), next.getComponent().getClassName());
        assertEquals(item.getIconFileID(), next.getIntExtra("contentID", 0));
        final NewsDetailUI detail = (NewsDetailUI) StartApp.open(next);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return page(detail) != null && page(detail).contains("这是一条新闻的正文。");
            }
        });
        assertTrue(page(detail).contains(item.getTitle()));
        // the row turns read, on screen and in the table
        assertEquals(Color.GRAY, ((TextView) rows().getView(2, null, list).findViewById(R.id.news_title)).getCurrentTextColor());
        assertTrue(NewsListManager.getNewsListFromDB(ui, "1", 10, 0, 0, 1, false, 1).get(2).isRead());
    }

    @Test
    public void isTheHomeScreensFirstTab() throws Exception {
        StartApp.registered();
        final HomeUI home = (HomeUI) StartApp.follow(Robolectric.buildActivity(WelcomeUI.class).setup().get());
        until(new Callable<Boolean>() {
            public Boolean call() {
                Activity tab = home.getLocalActivityManager().getCurrentActivity();
                return tab instanceof NewsListUI && ((ViewGroup) tab.findViewById(R.id.newsCatagoryButtonLayout)).getChildCount() == 3
                        && "暂无更新数据".equals(ShadowToast.getTextOfLatestToast()); // the top news answered: none newer
            }
        });
    }
}

package com.evdazo.f3.android.module.newsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.share.tencentweibo.ShareTencentWeiboActivity;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;
import standin.News;
import standin.StandInServer;

/** newsb, the tabbed news module, from its entry screen as the home screen's tab starts it, against newsb/. */
@RunWith(RobolectricTestRunner.class)
public class NewsbNewsTest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    /** Waits, letting the screens' short delays (postDelayed) pass as well. */
    static void until(final Callable<Boolean> c) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                return c.call();
            }
        });
    }

    static HomeUI home() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger, not keys
        return home(Robolectric.buildActivity(HomeUI.class, tab()).setup());
    }

    static Intent tab() {
        return new Intent(RuntimeEnvironment.getApplication(), HomeUI.class).putExtra("module_type", 1)
                .putExtra("url", "").putExtra("activity_level", 0).putExtra("uuid", "tab");
    }

    static HomeUI home(ActivityController<HomeUI> c) throws Exception {
        final HomeUI home = c.get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // the list and then the carousel, as the page's first refresh brings them
                return page(home, 0) != null && rows(page(home, 0)) == 20 && flow(page(home, 0)).getAdapter() != null;
            }
        });
        return home;
    }

    /** The fragment of the pager's page. */
    static Fragment page(HomeUI home, int i) {
        ViewPager pager = (ViewPager) home.findViewById(R.id.vPager);
        return home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    static ViewFlow flow(Fragment f) {
        return (ViewFlow) f.getView().findViewById(R.id.viewflow);
    }

    static ListView list(Fragment f) {
        return ((PullToRefreshListView) f.getView().findViewById(R.id.news_listV)).getRefreshableView();
    }

    static NewsbListAdapter adapter(Fragment f) {
        ListView l = list(f);
        return l.getAdapter() == null ? null : (NewsbListAdapter) ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter();
    }

    static int rows(Fragment f) {
        return f.getView() == null || adapter(f) == null ? -1 : adapter(f).getCount();
    }

    @Test
    public void categoryTabsListsMoreAndPullToRefresh() throws Exception {
        final HomeUI home = home();
        RadioGroup tabs = (RadioGroup) home.findViewById(R.id.tab_content);
        assertEquals(3, tabs.getChildCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_tab).getVisibility());
        final Fragment first = page(home, 0);
        assertEquals("头条新闻25", adapter(first).getNewsList().get(0).getTitle());
        assertEquals(20, NewsbListManager.getNewsListFromDB(home, 11, 1).size()); // page 1 kept for offline use
        View more = first.getView().findViewById(R.id.list_footer_content);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(first) == 25;
            }
        });
        assertEquals(View.GONE, more.getVisibility());

        News server = StandInServer.area("News");
        server.addNewsb(11, "头条快讯");
        StartApp.pullDown(first.getView().findViewById(R.id.news_listV));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return rows(first) == 20 && "头条快讯".equals(adapter(first).getNewsList().get(0).getTitle());
            }
        });

        tabs.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vPager)).getCurrentItem());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return page(home, 1) != null && rows(page(home, 1)) == 5;
            }
        });
    }

    @Test
    public void aFailedRefreshEndsAndKeepsTheCachedPage() throws Exception {
        final Fragment first = page(home(), 0);
        final View ptr = first.getView().findViewById(R.id.news_listV);
        News server = StandInServer.area("News");
        server.down = true;
        try {
            StartApp.pullDown(ptr);
            assertEquals(0, ptr.getPaddingTop()); // the refresh header shows
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return ptr.getPaddingTop() < 0; // and goes away, so that the user can pull again
                }
            });
            assertEquals(20, rows(first));

            // a failed "more" leaves the next one to ask for the same page
            final View more = first.getView().findViewById(R.id.list_footer_content), loading = first.getView().findViewById(R.id.list_loading);
            more.performClick();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return loading.getVisibility() == View.GONE;
                }
            });
            server.down = false;
            more.performClick();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return more.getVisibility() == View.GONE;
                }
            });
            assertEquals(25, rows(first));
        } finally {
            server.down = false;
        }
    }

    @Test
    public void carouselOpensTheArticleOrItsLink() throws Exception {
        HomeUI home = home();
        Fragment first = page(home, 0);
        ViewFlow flow = flow(first);
        List<CarouselBean> carousel = NewsbCarouselManager.getCarouselFromDB(home, 11, 5, 1);
        assertEquals(3, carousel.size());
        assertEquals(3, flow.getmSideBuffer());
        assertEquals(carousel.get(flow.getmCurrentScreen() % 3).getTitle(),
                ((TextView) first.getView().findViewById(R.id.viewflowtext)).getText().toString());
        while (flow.getmCurrentScreen() % 3 != 0) flow.snapToScreen(flow.getmCurrentScreen() + 1);
        flow.getSelectedView().findViewById(R.id.imgView).performClick();
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailUI.class.getName(), article.getComponent().getClassName());
        assertEquals(String.valueOf(carousel.get(0).getMsgId()), article.getStringArrayExtra("articleIdArray")[0]);
        flow.snapToScreen(flow.getmCurrentScreen() + 1); // the second one links to a web page
        flow.getSelectedView().findViewById(R.id.imgView).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
        assertEquals(carousel.get(1).getLinkUrl(), web.getStringExtra("url"));
    }

    /** The article page of the detail screen's pager. */
    static DetaiFragment article(DetailUI d, int i) {
        ViewPager pager = (ViewPager) d.findViewById(R.id.vPager);
        return (DetaiFragment) d.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + i);
    }

    /** The html the article page shows. */
    static String html(DetaiFragment f) {
        ShadowWebView.LoadDataWithBaseURL d = f == null || f.getView() == null ? null
                : shadowOf((WebView) f.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return d == null ? null : d.data;
    }

    static DetailUI read(final int position, final String title) throws Exception {
        return read(Robolectric.buildActivity(DetailUI.class, detail(position)).setup(), position, title);
    }

    static Intent detail(int position) {
        return new Intent(RuntimeEnvironment.getApplication(), DetailUI.class).putExtra("module_type", 1)
                .putExtra("position", position).putExtra("articleIdArray", new String[] {"1103", "1102", "1101"});
    }

    static DetailUI read(ActivityController<DetailUI> c, final int position, final String title) throws Exception {
        final DetailUI d = c.get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return html(article(d, position)) != null && html(article(d, position)).contains(title);
            }
        });
        return d;
    }

    @Test
    public void readSwipeFontSizeAndTheOriginal() throws Exception {
        final HomeUI home = home();
        final NewsbListAdapter rows = adapter(page(home, 0));
        NewsbListBean item = rows.getNewsList().get(2);
        rows.getView(2, null, list(page(home, 0))).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailUI.class.getName(), i.getComponent().getClassName());
        assertTrue(rows.getNewsList().get(2).isRead());
        final DetailUI d = Robolectric.buildActivity(DetailUI.class, i).setup().get();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return html(article(d, 2)) != null;
            }
        });
        assertTrue(html(article(d, 2)).contains(item.getTitle()));
        assertTrue(html(article(d, 2)).contains("这是新闻的第一段。<br/>第一段的第二行。"));

        final ViewPager pager = (ViewPager) d.findViewById(R.id.vPager);
        pager.setCurrentItem(3); // swipe to the next one
        final String next = rows.getNewsList().get(3).getTitle();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return html(article(d, 3)) != null && html(article(d, 3)).contains(next);
            }
        });

        d.findViewById(R.id.iv_setfont).performClick();
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_setfont).getVisibility());
        d.findViewById(R.id.tv_extralarge).performClick();
        assertEquals(View.GONE, d.findViewById(R.id.ll_setfont).getVisibility());
        assertEquals(4, new PreferencesManager(d).getInt("NewsB_1_fontsize", 2));
        WebView web = (WebView) article(d, 3).getView().findViewById(R.id.webView);
        assertEquals("javascript:changeFontSize('font_4')", shadowOf(web).getLastLoadedUrl());
        // a page opened later comes in the chosen size
        assertTrue(html(article(read(0, "头条新闻3"), 0)).contains("<body class='font_4'>"));

        // 阅读原文: the page's link calls window.android.openOriginal(url)
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method open = bridge.getClass().getMethod("openOriginal", String.class);
        assertTrue(open.isAnnotationPresent(JavascriptInterface.class));
        open.setAccessible(true);
        String url = StandInServer.BASE + "newsb/Original?msgid=" + rows.getNewsList().get(3).getMsgID();
        assertTrue(html(article(d, 3)).contains(url));
        open.invoke(bridge, url);
        Intent original = shadowOf(d).getNextStartedActivity();
        assertEquals(WebViewUI.class.getName(), original.getComponent().getClassName());
        assertEquals(url, original.getStringExtra("url"));
    }

    @Test
    public void aRecreatedScreenKeepsItsPages() throws Exception {
        ActivityController<HomeUI> c = Robolectric.buildActivity(HomeUI.class, tab()).setup();
        home(c);
        home(c.recreate());

        ActivityController<DetailUI> d = Robolectric.buildActivity(DetailUI.class, detail(2)).setup();
        read(d, 2, "头条新闻1");
        read(d.recreate(), 2, "头条新闻1");
    }

    @Test
    public void shareFromTheArticle() throws Exception {
        // the share keys, as the start stores them from the server's client params
        ClientConfig.SINA_WEIBO_KEY = "sina";
        ClientConfig.SINA_WEIBO_CALLBACK_URL = "http://localhost/cb";
        ClientConfig.TENCENT_WEIBO_CONSUME_KEY = "tencent";
        ClientConfig.WEIXIN_APP_ID = "wx";
        try {
            DetailUI d = read(1, "头条新闻2");
            d.findViewById(R.id.iv_share).performClick();
            View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            String url = StandInServer.BASE + "newsb/Original?msgid=1102&from=share";

            WXAPIFactory.lastReq = null;
            menu.findViewById(R.id.btn_shared_toweixin).performClick();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return WXAPIFactory.lastReq != null;
                }
            });
            WXMediaMessage wx = ((SendMessageToWX.Req) WXAPIFactory.lastReq).message;
            assertEquals("头条新闻2", wx.title);
            assertEquals(url, ((WXWebpageObject) wx.mediaObject).webpageUrl);

            menu.findViewById(R.id.btn_shared_sms).performClick();
            assertTrue(shadowOf(d).getNextStartedActivity().getStringExtra("sms_body").contains(url));

            menu.findViewById(R.id.btn_shared_tosinaweibo).performClick();
            Intent sina = shadowOf(d).getNextStartedActivity();
            assertEquals(ShareActivity.class.getName(), sina.getComponent().getClassName());
            assertEquals("#新闻分享#：头条新闻2，" + url + "。", sina.getStringExtra("share_text"));
            WeiboSDK.lastRequest = null;
            Activity share = StartApp.open(sina);
            share.findViewById(R.id.share_btn).performClick();
            until(new Callable<Boolean>() {
                public Boolean call() {
                    return WeiboSDK.lastRequest != null;
                }
            });
            assertEquals("#新闻分享#：头条新闻2，" + url + "。",
                    ((SendMultiMessageToWeiboRequest) WeiboSDK.lastRequest).multiMessage.textObject.text);

            menu.findViewById(R.id.btn_shared_totencent).performClick();
            Intent tencent = shadowOf(d).getNextStartedActivity();
            assertEquals(2, tencent.getIntExtra("share_way", 0));
            share = StartApp.open(tencent);
            share.findViewById(R.id.share_btn).performClick();
            assertEquals(ShareTencentWeiboActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
        } finally {
            ClientConfig.SINA_WEIBO_KEY = ClientConfig.SINA_WEIBO_CALLBACK_URL = ClientConfig.TENCENT_WEIBO_CONSUME_KEY = ClientConfig.WEIXIN_APP_ID = "";
        }
    }
}

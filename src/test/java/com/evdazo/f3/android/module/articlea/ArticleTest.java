package com.evdazo.f3.android.module.articlea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.ec609710.android.R;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import standin.Article;
import standin.StandInServer;

/** The article module (articlea) from its screens, as a registered user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * Same number as Shell.USER. Favourites and comments are checked on the server under it.
     */
    static final String USER = "13800000000";

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Before
    public void registeredUser() {
        // the shell's registration gate comes first; HomeUI then loads the user (Constants.InitValue)
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserId(USER);
        // Must follow setUserId: InitValue loads the user id just stored, as HomeUI would.
        Constants.InitValue(RuntimeEnvironment.getApplication());
    }

    @Test
    public void browseByCategoryWithMoreAndTheCachedListFirst() throws Exception {
        NewsListUI a = (NewsListUI) StartApp.open(listIntent(1));
        final ListView lv = listOf(a, R.id.news_listV);
        // A page holds 10 rows. "More" brings module 1's list to 12, after which the footer hides
        // because nothing is left.
        until(lv, 10);
        LinearLayout tabs = (LinearLayout) a.findViewById(R.id.newsCatagoryButtonLayout);
        // Module type 1 has two categories. They show as two tabs and are also saved to the local
        // database.
        assertEquals(2, tabs.getChildCount());
        assertEquals("公司新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals(2, NewsCatagoryManager.getNewsCatagoryListFromDB(a, 1).size());
        assertEquals("公司召开年度总结大会", title(lv, 0));
        a.findViewById(R.id.list_footer_content).performClick();
        until(lv, 12);
        assertEquals(View.GONE, a.findViewById(R.id.list_footer_content).getVisibility());
        // The second tab's list is awaited by its first row's text, since its row count isn't
        // fixed here.
        tabs.getChildAt(1).performClick();
        until(lv, "行业协会发布年度报告");

        // opened again: the saved first page shows before the server answers
        NewsListUI b = (NewsListUI) StartApp.open(listIntent(1));
        // Only 20 ms of looper time pass. The 10 rows checked here come from the first page saved
        // by the earlier visit.
        idle(20);
        ListView cached = listOf(b, R.id.news_listV);
        assertEquals(10, inner(cached).getCount());
        assertEquals("公司召开年度总结大会", title(cached, 0));
    }

    @Test
    public void readArticlesInThePagerAndLinkRowsOpenTheWebPage() throws Exception {
        // Ids 1 and 2 sit at pager positions 0 and 1. position 0 in the intent opens the first.
        ArticleDetailUI a = (ArticleDetailUI) StartApp.open(detailIntent(1, "1", "2"));
        String html = html(a, 0, "公司召开年度总结大会");
        assertTrue(html.contains("2013-06-01 09:00") && html.contains("总经理回顾") && html.contains("大会现场"));
        assertTrue(html.contains(StandInServer.img("meeting")));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.vPager)).setCurrentItem(1);
        // After setCurrentItem(1), the page at position 1 shows the second id's article.
        html(a, 1, "公司新产品发布会圆满结束");

        // The "专题" search finds one row. That row is a link and opens WebViewUI on its url rather
        // than a detail.
        NewsSearchUI s = search("专题");
        ListView lv = (ListView) s.findViewById(R.id.lv_search);
        until(lv, 1);
        inner(lv).getView(0, null, lv).performClick();
        Intent web = shadowOf(s).getNextStartedActivity();
        assertEquals(WebViewUI.class.getName(), web.getComponent().getClassName());
        assertEquals(StandInServer.img("report"), web.getStringExtra("url"));
    }

    @Test
    public void aRecreatedDetailShowsTheSameArticles() throws Exception {
        // setup() runs create through resume. recreate() then rebuilds the activity from its saved
        // state, and the same article must show again.
        ActivityController<ArticleDetailUI> c = Robolectric.buildActivity(ArticleDetailUI.class, detailIntent(1, "2")).setup();
        html(c.get(), 0, "公司新产品发布会圆满结束");
        html(c.recreate().get(), 0, "公司新产品发布会圆满结束");
    }

    @Test
    public void fontSizeIsKeptAndSentToEveryOpenPage() throws Exception {
        ArticleDetailUI a = (ArticleDetailUI) StartApp.open(detailIntent(1, "1", "2"));
        // Both pages start at size 2, the default also used by getInt below, and carry it as class
        // font_2.
        html(a, 0, "class='font_2'");
        html(a, 1, "class='font_2'");
        a.findViewById(R.id.enlarge_btn).performClick();
        idle(10);
        PreferencesManager pm = new PreferencesManager(a);
        // The size is kept per module type under ArticleA_<type>_fontsize. One enlarge step goes
        // from 2 to 3.
        assertEquals(3, pm.getInt("ArticleA_1_fontsize", 2));
        // Every created page gets the new size by a javascript: call, not only the visible one.
        for (int i = 0; i < 2; i++)
            assertEquals("javascript:changeFontSize('font_3')", shadowOf(page(a, i).webView).getLastLoadedUrl());
        // Two steps down from 3 give 1, the smallest size, and the shrink button disables there.
        a.findViewById(R.id.ensmall_btn).performClick();
        a.findViewById(R.id.ensmall_btn).performClick();
        idle(10);
        assertEquals(1, pm.getInt("ArticleA_1_fontsize", 2));
        assertFalse(a.findViewById(R.id.ensmall_btn).isEnabled());
        assertEquals("javascript:changeFontSize('font_1')", shadowOf(page(a, 1).webView).getLastLoadedUrl());
        // A detail opened afterwards starts at the kept size 1.
        html((ArticleDetailUI) StartApp.open(detailIntent(1, "3")), 0, "class='font_1'");
    }

    @Test
    public void favouriteStarTogglesAndMyFavouritesPage() throws Exception {
        final Article server = StandInServer.area("Article");
        // Cleared so the star starts unset whatever earlier tests left on the server.
        server.favorites.clear();
        final ArticleDetailUI a = (ArticleDetailUI) StartApp.open(detailIntent(1, "3"));
        html(a, 0, "公司荣获优秀企业称号");
        assertFalse(page(a, 0).detail.isCollected());
        a.findViewById(R.id.collect_btn).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return page(a, 0).detail.isCollected();
            }
        });
        // The server keeps the favourite under module "1", the user and article 3.
        assertTrue(server.favorite("1", USER, 3) != null);
        ImageView star = (ImageView) a.findViewById(R.id.collect_btn);
        // The star uses the pressed drawable while the article is collected.
        assertEquals(R.drawable.module_articlea_collect_btn_p, shadowOf(star.getDrawable()).getCreatedFromResId());
        a.findViewById(R.id.collect_btn).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !page(a, 0).detail.isCollected();
            }
        });
        assertNull(server.favorite("1", USER, 3));

        // Adds 21 favourites straight through the favourites path, whose suffix is the module type
        // 1. OpType "1" adds, and 21 is one more than a page.
        for (int id = 1; id <= 21; id++)
            new Response().execute(InfobConstants.GET_INFOB_FAVORITES_MANAGER_PATH + 1,
                    new JSONObject().put("Msisdn", USER).put("MsgID", "" + id).put("OpType", "1"));
        NewsListUI list = (NewsListUI) StartApp.open(listIntent(1));
        list.tbGetButtonRight().performClick();
        Activity f = StartApp.open(shadowOf(list).getNextStartedActivity());
        ListView lv = (ListView) f.findViewById(R.id.favorites_lv);
        // A favourites page holds 20 rows, not the 10 of the article lists.
        until(lv, 20);
        // Newest first: row 0 is article 21, the last added.
        assertEquals("电子商务带动销售", title(lv, 0));
        f.findViewById(R.id.list_footer_content).performClick();
        until(lv, 21);
        inner(lv).getView(0, null, lv).performClick();
        Intent detail = shadowOf(f).getNextStartedActivity();
        assertEquals(1, detail.getIntExtra("module_type", 0));
        assertEquals("21", detail.getStringArrayExtra("articleIdArray")[0]);
    }

    @Test
    public void searchByKeywordWithPagingAndTheInlineSearchBox() throws Exception {
        NewsSearchUI s = search("公司");
        ListView lv = (ListView) s.findViewById(R.id.lv_search);
        until(lv, 10);
        s.findViewById(R.id.list_footer_content).performClick();
        until(lv, 12);
        assertEquals(View.GONE, s.findViewById(R.id.list_footer_content).getVisibility());

        // a module type with one category shows the search box instead of the tabs
        NewsListUI a = (NewsListUI) StartApp.open(listIntent(9));
        ListView list = listOf(a, R.id.news_listV);
        until(list, 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.top_search).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.linearLayout1).getVisibility());
        ((EditText) a.findViewById(R.id.one_search)).setText("大会");
        until(list, 1);
        assertEquals("公司召开年度总结大会", title(list, 0));
    }

    @Test
    public void commentsListMorePostAndReplyToTheTappedFloor() throws Exception {
        final Article server = StandInServer.area("Article");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsCommentUI.class);
        i.putExtra("msgID", "1");
        i.putExtra("module_type", 1);
        final NewsCommentUI c = (NewsCommentUI) StartApp.open(i);
        EditText input = null; // the rows use the same id: the screen's own box is the one that takes focus
        for (View v : c.findViewById(android.R.id.content).getFocusables(View.FOCUS_FORWARD))
            if (v.getId() == R.id.comment_content) input = (EditText) v;
        ListView lv = listOf(c, R.id.comment_lv);
        until(lv, 10);
        c.findViewById(R.id.list_footer_content).performClick();
        until(lv, 11);
        // Row 10, the eleventh and oldest, is floor 1. Its number is masked to the first three and
        // last four digits.
        View row = inner(lv).getView(10, null, lv);
        assertEquals("138****1111", ((TextView) row.findViewById(R.id.comment_phone)).getText().toString());
        assertEquals("1楼", ((TextView) row.findViewById(R.id.comment_floor)).getText().toString());

        final int before = server.comments.size();
        // An empty box brings up a dialog and no comment reaches the server.
        c.tbGetButtonRight().performClick();
        assertEquals("请输入评论内容", StartApp.screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).trim());
        assertEquals(before, server.comments.size());
        // post() returns once the server holds exactly before + 1 comments.
        post(c, input, "好文章", before + 1);
        // The new comment shows at the top under USER masked as 138****0000.
        until(lv, "138****0000");
        assertEquals("好文章", ((TextView) inner(lv).getView(0, null, lv).findViewById(R.id.comment_content)).getText().toString());

        // The new row pushed the others down by one, so floor 3 now sits at row 9.
        NewsCommentBean third = (NewsCommentBean) inner(lv).getItem(9);
        assertEquals("3", third.getFloor());
        // Tapping a row's floor label makes the next post a reply to that floor.
        inner(lv).getView(9, null, lv).findViewById(R.id.comment_floor).performClick();
        idle(10);
        assertEquals("回复给3楼", ((TextView) c.findViewById(R.id.comment_replay)).getText().toString());
        JSONObject reply = post(c, input, "同意", before + 2);
        assertEquals(third.getCommentId(), reply.getString("ParentID"));
        assertEquals("回复给3楼：", reply.getString("ReplyTitle"));
        // 300 ms lets the delayed hiding of the reply banner run.
        idle(300);
        assertEquals(View.GONE, c.findViewById(R.id.comment_replay).getVisibility());
        // the next plain comment is no reply
        reply = post(c, input, "再说一句", before + 3);
        assertEquals("", reply.getString("ParentID"));
        assertEquals("", reply.getString("ReplyTitle"));
    }

    @Test
    public void shareFromTheDetailBySms() throws Exception {
        ArticleDetailUI a = (ArticleDetailUI) StartApp.open(detailIntent(1, "1"));
        html(a, 0, "公司召开年度总结大会");
        a.findViewById(R.id.share_btn).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btn_shared_sms).performClick();
        String sms = shadowOf(a).getNextStartedActivity().getStringExtra("sms_body");
        assertTrue(sms, sms.contains("公司召开年度总结大会") && sms.contains(StandInServer.BASE + "articlea/Share?MsgID=1"));
    }

    // ---- helpers

    static Intent listIntent(int moduleType) {
        // The extras a list screen is opened with. uuid differs per module type.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsListUI.class);
        i.putExtra("module_type", moduleType);
        i.putExtra("url", "");
        i.putExtra("activity_level", 0);
        i.putExtra("uuid", "article-" + moduleType);
        return i;
    }

    /** As NewsListAdapter opens the detail: position 0 of the given articles. */
    static Intent detailIntent(int moduleType, String... ids) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailUI.class);
        // Every version is "1", and the image url array holds the ids themselves. All three arrays
        // have one entry per id.
        i.putExtra("position", 0);
        i.putExtra("module_type", moduleType);
        i.putExtra("articleIdArray", ids);
        String[] versions = new String[ids.length];
        java.util.Arrays.fill(versions, "1");
        i.putExtra("versionArray", versions);
        i.putExtra("imageUrlArray", ids);
        return i;
    }

    static NewsSearchUI search(String text) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsSearchUI.class);
        // Every search here runs in category 101 of module type 1.
        i.putExtra("catagoryID", "101");
        i.putExtra("moduleType", 1);
        NewsSearchUI s = (NewsSearchUI) StartApp.open(i);
        ((EditText) s.findViewById(R.id.et_search)).setText(text);
        s.findViewById(R.id.btn_search).performClick();
        return s;
    }

    /** Types and posts a comment; returns it as the server keeps it, once the server has count comments. */
    static JSONObject post(NewsCommentUI c, EditText input, String text, final int count) throws Exception {
        final List<JSONObject> comments = StandInServer.<Article>area("Article").comments;
        input.setText(text);
        c.tbGetButtonRight().performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return comments.size() == count;
            }
        });
        // count is 1-based and the newest comment is last, so it sits at count - 1.
        return comments.get(count - 1);
    }

    static ArticleFragment page(ArticleDetailUI a, int position) {
        // The tag FragmentPagerAdapter gives the page at this position. The result is null until
        // that page is created.
        return (ArticleFragment) a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + position);
    }

    /** The HTML the page at position shows, once it holds text. */
    static String html(final ArticleDetailUI a, final int position, final String text) throws Exception {
        // A local can't be assigned from the anonymous Callable, so it records the last HTML seen
        // in this one-element array.
        final String[] html = new String[1];
        until(new Callable<Boolean>() {
            public Boolean call() {
                ArticleFragment f = page(a, position);
                TTWebView w = f == null ? null : f.webView;
                // No page, no web view or nothing loaded yet all read as "", so contains() never
                // meets null.
                html[0] = w == null || shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
                return html[0].contains(text);
            }
        });
        return html[0];
    }

    static ListView listOf(Activity a, int id) {
        return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
    }

    static ListAdapter inner(ListView lv) {
        ListAdapter ad = lv.getAdapter();
        // Lists with header or footer views wrap their adapter. Positions and counts here cover
        // only the data rows.
        return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
    }

    static String title(ListView lv, int i) {
        return ((NewsListBean) inner(lv).getItem(i)).getTitle();
    }

    /** Until the list holds count rows. */
    static void until(final ListView lv, final int count) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                // An exact match: a list holding more rows than count keeps the wait going.
                return inner(lv) != null && inner(lv).getCount() == count;
            }
        });
    }

    /** Until the list's first row shows text. */
    static void until(final ListView lv, final String text) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return inner(lv) != null && inner(lv).getCount() > 0
                        && StartApp.screenText(inner(lv).getView(0, null, lv)).contains(text);
            }
        });
    }

    /** waitFor, letting the screens' delayed posts run as time goes by. */
    static void until(final Callable<Boolean> condition) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                // Each poll first advances the main looper 50 ms, so work posted with a delay
                // comes due.
                idle(50);
                return condition.call();
            }
        });
    }

    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}

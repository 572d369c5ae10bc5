package com.evdazo.f3.android.module.snsb;

import static com.evdazo.f3.android.StartApp.follow;
import static com.evdazo.f3.android.StartApp.screenText;
import static com.evdazo.f3.android.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec609710.android.R;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import standin.Sns;
import standin.StandInServer;

/** The circles module from its entry YYCircleListUI, against the stand-in server (user 9999 = UID 1). */
@RunWith(RobolectricTestRunner.class)
public class SnsbTest {
    static Sns sns;

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
        sns = StandInServer.area("Sns");
    }

    @Before
    public void sampleData() throws Exception {
        sns.load();
    }

    /** The module entry as the shell starts it, its circles pulled from the server. */
    static YYCircleListUI circles() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), YYCircleListUI.class)
                .putExtra("module_type", 4).putExtra("activity_level", 0).putExtra("url", "").putExtra("uuid", "u");
        YYCircleListUI a = Robolectric.buildActivity(YYCircleListUI.class, i).setup().get();
        pull(a);
        return a;
    }

    /** The user pulls the list down. */
    static void pull(Activity a) throws Exception {
        final PullToRefreshListView p = (PullToRefreshListView) a.findViewById(R.id.pullable_scroll);
        p.setRefreshing();
        p.getOnRefreshListener().onRefresh();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return p.getRefreshableView().getAdapter() != null && p.findViewById(R.id.pull_to_refresh_progress).getVisibility() != View.VISIBLE;
            }
        });
    }

    /** The rows a list shows (its adapter's views, footer left out). */
    static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) rows.add(list.getAdapter().getView(i, null, list));
        return rows;
    }

    static ListView list(Activity a) {
        View v = a.findViewById(R.id.pullable_scroll);
        return v != null ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) a.findViewById(R.id.list);
    }

    static void waitRows(final Activity a, final int n) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list(a).getAdapter() != null && rows(list(a)).size() == n;
            }
        });
    }

    static void waitToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The feed of 销售部 (CID 2), opened from its row. */
    static YYCircleListUI home;

    static YYChatListUI feed() throws Exception {
        YYCircleListUI a = home = circles();
        rows(list(a)).get(1).performClick();
        YYChatListUI f = (YYChatListUI) follow(a);
        waitRows(f, 2);
        return f;
    }

    /** A picture the user picks from the album, as a file: URI. */
    static Intent picked() throws Exception {
        Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg");
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return new Intent().setData(Uri.fromFile(f));
    }

    /** Taps a picture view and picks "从相册选择" from its menu; returns the intent started for a result. */
    static Intent album(Activity a, int view) {
        a.findViewById(view).performClick();
        a.onContextItemSelected(new RoboMenuItem(0));
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void myCirclesWithUnreadCountsAndPullToRefresh() throws Exception {
        YYCircleListUI a = circles();
        List<View> rows = rows(list(a));
        assertEquals(2, rows.size());
        assertEquals("1\n全体员工\n4\n公司通知与日常\n", screenText(rows.get(0)));
        assertEquals("2\n销售部\n3\n销售部同事交流业绩与客...\n", screenText(rows.get(1)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_nocircle).getVisibility());
        assertEquals(2, YYCircleListManager.getCircleListFromDB(a, 4).size());

        sns.addMessage(1, 2, 0, "周五下午茶", "");
        pull(a);
        assertTrue(screenText(rows(list(a)).get(0)).startsWith("2\n全体员工\n"));
    }

    @Test
    public void noCircleShowsTheEmptyNotice() throws Exception {
        List<Set<Integer>> left = new ArrayList<Set<Integer>>();
        for (Set<Integer> m : sns.members.values()) if (m.remove(1)) left.add(m);
        try {
            YYCircleListUI a = circles();
            assertEquals(0, list(a).getAdapter().getCount());
            assertEquals(View.VISIBLE, a.findViewById(R.id.ll_nocircle).getVisibility());
        } finally {
            for (Set<Integer> m : left) m.add(1);
        }
    }

    @Test
    public void topicFeedWithCommentsLoadMoreAndUnreadCleared() throws Exception {
        YYChatListUI f = feed();
        int newest = sns.messages.size();
        assertEquals(newest, YYCircleListManager.getCircleMaxMsgId(f, 2, 4));
        pull(home);
        assertEquals(View.GONE, rows(list(home)).get(1).findViewById(R.id.sns_notlook_bg).getVisibility());
        List<View> rows = rows(list(f));
        assertTrue(screenText(rows.get(0)).startsWith("李娜:新客户资料已上传共享盘\n"));
        String topic = screenText(rows.get(1));
        assertTrue(topic, topic.startsWith("陈静:本月目标已完成八成，大家加油\n"));
        assertTrue(topic, topic.contains("李娜:好消息\n") == false && topic.contains("王小明:继续努力\n") && topic.endsWith("阅读所有4条评论\n"));
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.ll_img).getVisibility());

        for (int i = 0; i < 25; i++) sns.addMessage(2, 2, 0, "话题" + i, "");
        pull(f); // its page of 20 may already be followed by the next page, when all 20 rows fit the screen
        assertTrue(screenText(rows(list(f)).get(0)).startsWith("李娜:话题24\n"));
        list(f).setSelection(20);
        waitRows(f, 27);
        assertTrue(screenText(rows(list(f)).get(26)).startsWith("陈静:本月目标"));
        assertEquals(newest + 25, YYCircleListManager.getCircleMaxMsgId(f, 2, 4));
    }

    @Test
    public void postATopicWithTextAndPicture() throws Exception {
        YYChatListUI f = feed();
        f.findViewById(R.id.btn_top_right).performClick();
        YYChatAddUI add = (YYChatAddUI) follow(f);
        int before = sns.messages.size();
        add.findViewById(R.id.btnSend).performClick();
        waitToast("请输入话题或图片");
        assertEquals(before, sns.messages.size());

        shadowOf(add).receiveResult(album(add, R.id.btn_add_img), Activity.RESULT_OK, picked());
        final int files = sns.files.size();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sns.files.size() == files + 1;
            }
        });
        ((EditText) add.findViewById(R.id.edit)).setText("新品到货");
        add.findViewById(R.id.btnSend).performClick();
        waitToast("发表话题成功~");
        assertTrue(add.isFinishing());
        JSONObject posted = sns.messages.get(before);
        assertEquals("新品到货", posted.getString("MContent"));
        assertTrue(sns.files.get(posted.getString("ImgUrl").replaceFirst(".*/", "")).length > 0);

        waitRows(f, 3);
        assertTrue(screenText(rows(list(f)).get(0)).startsWith("王小明:新品到货\n"));
    }

    @Test
    public void commentsOfATopicAndPostingOne() throws Exception {
        YYChatListUI f = feed();
        rows(list(f)).get(1).findViewById(R.id.ll_comments).performClick();
        YYCommentListUI c = (YYCommentListUI) follow(f);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((ListView) c.findViewById(R.id.list)).getAdapter().getCount() == 5;
            }
        });
        assertTrue(screenText(rows((ListView) c.findViewById(R.id.list)).get(1)).startsWith("李娜:好消息\n"));

        ((EditText) c.findViewById(R.id.et_comment)).setText("我也去");
        c.findViewById(R.id.btn_submit).performClick();
        waitToast("发送消息成功");
        assertTrue(c.isFinishing());
        JSONObject cmt = sns.messages.get(sns.messages.size() - 1);
        assertEquals(3, cmt.getInt("ParentID"));
        assertEquals("我也去", cmt.getString("MContent"));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return screenText(rows(list(f)).get(1)).contains("王小明:我也去\n");
            }
        });
    }

    @Test
    public void commentsDeletedMeanwhileLeaveTheTopicAlone() throws Exception {
        YYChatListUI f = feed();
        for (int i = sns.messages.size() - 1; i >= 0; i--) if (sns.messages.get(i).getInt("ParentID") == 3) sns.messages.remove(i);
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background); // the answer comes after the screen is drawn
        rows(list(f)).get(1).findViewById(R.id.ll_comments).performClick();
        final ListView l = (ListView) follow(f).findViewById(R.id.list);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(l.getChildCount() > 1);
        background.runAll();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
                return l.getChildCount() == 1;
            }
        });
        assertTrue(screenText(l.getChildAt(0)).startsWith("陈静:本月目标已完成八成"));
    }

    @Test
    public void circleMembersAndOneMembersInfo() throws Exception {
        YYCircleListUI a = circles();
        rows(list(a)).get(1).findViewById(R.id.btn_book).performClick();
        YYContactsListUI m = (YYContactsListUI) follow(a);
        final ListView l = (ListView) m.findViewById(R.id.list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return l.getAdapter().getCount() == 3;
            }
        });
        assertEquals(View.INVISIBLE, m.findViewById(R.id.mProgressBar).getVisibility());
        assertEquals("李娜\n13800000002\n", screenText(rows(l).get(1)));
        l.performItemClick(rows(l).get(1), 1, 1);
        Activity info = follow(m);
        assertTrue(info instanceof YYUserInfoUI);
        String text = screenText(info.findViewById(android.R.id.content));
        assertTrue(text, text.contains("李娜\n13800000002\n深圳 福田区\n示例科技\n销售经理\n10002\nln@example.com\n"));
        info.findViewById(R.id.btn_call).performClick();
        assertEquals("tel:13800000002", shadowOf(info).getNextStartedActivity().getDataString());
    }

    @Test
    public void myCardLoadsEditsAndSavesWithANewAvatar() throws Exception {
        YYCircleListUI a = circles();
        a.findViewById(R.id.btn_top_right).performClick();
        final YYUserCardUI card = (YYUserCardUI) follow(a);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return card.findViewById(R.id.rl).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("王小明", ((EditText) card.findViewById(R.id.et_name)).getText().toString());
        assertEquals("产品经理", ((EditText) card.findViewById(R.id.et_position)).getText().toString());

        ((EditText) card.findViewById(R.id.et_city)).setText("上海");
        card.findViewById(R.id.img_gender).performClick();
        shadowOf(card).receiveResult(album(card, R.id.img_avatar), Activity.RESULT_OK, picked());
        Intent crop = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Bitmap cropped = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        shadowOf(card).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return card.findViewById(R.id.img_avatar).getVisibility() == View.VISIBLE;
            }
        });
        card.findViewById(R.id.btn_save).performClick();
        waitToast("保存成功");
        assertTrue(card.isFinishing());
        JSONObject me = sns.users.get(1);
        assertEquals("上海", me.getString("City"));
        assertEquals(0, me.getInt("Gender"));
        assertTrue(me.getString("ImgUrl").startsWith(StandInServer.BASE + "SNSa/resource/"));
    }
}

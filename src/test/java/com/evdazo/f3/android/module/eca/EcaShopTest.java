package com.evdazo.f3.android.module.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.android.util.udview.viewflow.ViewFlow;
import com.evdazo.f3.ec609710.android.R;
import java.net.URL;
import java.util.Scanner;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import standin.Eca;
import standin.StandInServer;

/** The shop module eca, from its entry screen, against the stand-in server's ecomA/ area. */
@RunWith(RobolectricTestRunner.class)
public class EcaShopTest {
    /** A user of this test alone, so that favourites and orders of other tests don't show. */
    String user;

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Before
    public void user() {
        // nanoTime % 10000 lies in -9999..9999, so the suffix lies in 1..19999. For example
        // 1390000 followed by 13456 gives 139000013456.
        user = "1390000" + (System.nanoTime() % 10000 + 10000);
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserId(user);
    }

    static Eca shop() {
        return StandInServer.area("Eca");
    }

    static <T extends Activity> T start(Class<T> c, Intent extras) {
        // The started intent targets c and carries the given intent's extras. setup() runs create
        // through resume.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras)).setup().get();
    }

    static Intent extras() {
        return new Intent().putExtra("module_type", 1);
    }

    static void until(Callable<Boolean> c) throws Exception {
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // screens that post their first load 100 ms later
        StartApp.waitFor(c);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The started screen, opened. */
    static Activity next(Activity from, Class<?> expected) throws Exception {
        // getNextStartedActivity takes the intent off the started list, so each started screen is
        // checked once.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return StartApp.open(i);
    }

    static int count(final ListView lv) {
        // Counts data rows only, with header and footer views taken off. The count is 0 while
        // there is no adapter yet.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    @Test
    public void browseCatalogue() throws Exception {
        Intent entry = extras().putExtra("url", "").putExtra("activity_level", 0).putExtra("uuid", "eca");
        final EcaCategoryUI a = start(EcaCategoryUI.class, entry);
        final ListView lv = (ListView) a.findViewById(R.id.category_lv);
        final ViewFlow carousel = (ViewFlow) a.findViewById(R.id.ecaviewflow);
        until(new Callable<Boolean>() {
            public Boolean call() {
                // Two top categories and the carousel's adapter are both needed before the screen
                // counts as loaded.
                return count(lv) == 2 && carousel.getAdapter() != null;
            }
        });
        String screen = StartApp.screenText(lv);
        // 数码产品 must appear, and before 土特产.
        assertTrue(screen, screen.indexOf("数码产品") >= 0 && screen.indexOf("数码产品") < screen.indexOf("土特产"));
        // the carousel opens the product it shows
        carousel.getSelectedView().findViewById(R.id.imgView).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EcaDetailUI.class.getName(), detail.getComponent().getClassName());
        // The carousel may be showing either product, so both ids pass.
        assertTrue(detail.getStringExtra("productID").matches("105|201"));
        // a parent category opens its sub-category grid in place
        View row = (View) lv.findViewWithTag("eca_category_secondview_1").getParent();
        row.findViewById(R.id.module_eca_category_item_ll).performClick();
        final View grid = row.findViewById(R.id.module_eca_category_second_ll_c);
        assertEquals(View.VISIBLE, grid.getVisibility());
        GridView g = (GridView) grid.findViewById(R.id.gridview);
        // The adapter holds both sub-categories at once, but the grid lays out its children later,
        // hence the wait below.
        assertEquals(2, g.getAdapter().getCount());
        until(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) grid.findViewById(R.id.gridview)).getChildCount() == 2;
            }
        });
        assertEquals("手机", ((TextView) g.getChildAt(0).findViewById(R.id.popupwindow_item_name)).getText().toString());
        g.getChildAt(0).findViewById(R.id.ll).performClick();
        Intent products = shadowOf(a).getNextStartedActivity();
        assertEquals(EcaProductUI.class.getName(), products.getComponent().getClassName());
        // The first sub-category, 手机, has id 11.
        assertEquals("11", products.getStringExtra("categoryId"));
    }

    @Test
    public void productListPagesAndRefreshes() throws Exception {
        final EcaProductUI a = start(EcaProductUI.class, extras().putExtra("categoryId", "11"));
        final PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.eca_productist_lv);
        final ListView lv = pull.getRefreshableView();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 10;
            }
        });
        // 10 of 12 products are shown, so the more row is visible. It hides once the second page
        // brings the rest.
        assertEquals(View.VISIBLE, a.mFooter.getMoreLinearLayout().getVisibility());
        a.mFooter.getMoreLinearLayout().performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 12;
            }
        });
        assertEquals(View.GONE, a.mFooter.getMoreLinearLayout().getVisibility());
        // Row 11 is the last of the second page.
        assertEquals("智能手机 A1", ((EcaProductBean) lv.getAdapter().getItem(11)).getProductName());
        // pull down at the top: the list is loaded again from its first page
        StartApp.pullDown(pull);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 10;
            }
        });
        assertEquals(View.VISIBLE, a.mFooter.getMoreLinearLayout().getVisibility());
    }

    @Test
    public void searchByName() throws Exception {
        EcaProductUI products = start(EcaProductUI.class, extras().putExtra("categoryId", "11"));
        products.findViewById(R.id.edittext_bg_relative).performClick();
        final Activity a = next(products, EcaSearchUI.class);
        EditText key = (EditText) a.findViewById(R.id.SearchEditText);
        final ListView lv = (ListView) a.findViewById(R.id.category_lv);
        shadowOf(a).setCurrentFocus(key); // the user typed into it
        a.findViewById(R.id.SearchButton).performClick();
        // An empty key answers with this toast.
        assertEquals("请输入商品关键字", ShadowToast.getTextOfLatestToast());
        key.setText("X5");
        a.findViewById(R.id.SearchButton).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 1;
            }
        });
        assertTrue(StartApp.screenText(lv).contains("旗舰手机 X5"));
        key.setText("茶叶"); // another category's product
        a.findViewById(R.id.SearchButton).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.eca_search_none).getVisibility() == View.VISIBLE;
            }
        });
        // With no match, the none view shows and the list holds no rows.
        assertEquals(0, count(lv));
    }

    static Activity detail(String productId) throws Exception {
        final Activity a = start(EcaDetailUI.class, extras().putExtra("productID", productId));
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The detail counts as loaded once its name line has text.
                return text(a, R.id.detail_description).length() > 0;
            }
        });
        return a;
    }

    @Test
    public void productDetail() throws Exception {
        final EcaDetailUI a = (EcaDetailUI) detail("105");
        assertEquals("旗舰手机 X5", text(a, R.id.detail_description));
        assertEquals("5.5英寸大屏，四核处理器", text(a, R.id.des));
        assertEquals("2499", text(a, R.id.detail_salesPrice));
        // The sale price is split across two views, 2499 and .50.
        assertEquals(".50", text(a, R.id.tv_pointPrice));
        assertEquals("促销价：", text(a, R.id.tv_promotion));
        assertEquals("2999.00", text(a, R.id.detail_primePrice));
        assertTrue(text(a, R.id.detail_details).startsWith("包装清单"));
        assertEquals("客服电话: 02012345678", text(a, R.id.detail_csPhone));
        // tap a picture: it is fetched and shown large
        ViewFlow pictures = (ViewFlow) a.findViewById(R.id.ecaViewflow);
        pictures.getSelectedView().performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // call the merchant
        a.findViewById(R.id.detail_phone_btn).performClick();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02012345678", dial.getDataString());
    }

    @Test
    public void buttonsOfADetailThatDidNotLoad() throws Exception {
        // The server has no product 999, so the no-data toast shows. After that, the phone and
        // cart buttons start nothing.
        final Activity a = start(EcaDetailUI.class, extras().putExtra("productID", "999"));
        until(new Callable<Boolean>() {
            public Boolean call() {
                return a.getString(R.string.global_request_nodata).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        a.findViewById(R.id.detail_phone_btn).performClick();
        a.findViewById(R.id.detail_cart_btn).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favouriteToggle() throws Exception {
        final Activity a = detail("201");
        final View btn = a.findViewById(R.id.detail_collect_btn);
        // Each click flips the state. The toast says which way the server went.
        btn.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "收藏成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The background is the _p drawable while collected and _n otherwise.
        assertEquals(R.drawable.module_eca_detail_collect_p, shadowOf(btn.getBackground()).getCreatedFromResId());
        assertEquals(1, favourites());
        btn.performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "取消收藏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(R.drawable.module_eca_detail_collect_n, shadowOf(btn.getBackground()).getCreatedFromResId());
        assertEquals(0, favourites());
    }

    int favourites() throws Exception {
        int n = 0;
        // Only rows of this test's user count.
        for (JSONObject f : shop().favorites) if (f.getString("Msisdn").equals(user)) n++;
        return n;
    }

    @Test
    public void reportFakeProduct() throws Exception {
        Activity d = detail("202");
        d.findViewById(R.id.detail_falseproduct_btn).performClick();
        final Activity a = next(d, EcaReportFalseUI.class);
        ((EditText) a.findViewById(R.id.setting_advice)).setText("实物与图片不符");
        a.findViewById(R.id.setting_submit).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                // The report screen finishes once the server accepts the report. The toast and the
                // complaint are read after that.
                return a.isFinishing();
            }
        });
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // The newest complaint is last in the list.
        JSONObject c = shop().complaints.get(shop().complaints.size() - 1);
        assertEquals("202", c.getString("ProductID"));
        assertEquals("实物与图片不符", c.getString("Content"));
        assertEquals(user, c.getString("Msisdn"));
        assertEquals("1", c.getString("ModuleType"));
    }

    /** Fills the order form of product 105 with a valid receiver. */
    static Activity orderForm() throws Exception {
        // Product 105, the same one productDetail checks.
        Activity d = detail("105");
        d.findViewById(R.id.detail_cart_btn).performClick();
        Activity a = next(d, EcaOrderUI.class);
        ((EditText) a.findViewById(R.id.tv_orderProductName)).setText("张三");
        ((EditText) a.findViewById(R.id.order_phone)).setText("13912345678");
        ((EditText) a.findViewById(R.id.order_address)).setText("广州市天河路1号");
        ((EditText) a.findViewById(R.id.order_post)).setText("510000");
        ((EditText) a.findViewById(R.id.order_num)).setText("2");
        return a;
    }

    @Test
    public void buyAndPay() throws Exception {
        final Activity form = orderForm();
        // The form shows the same split price as the detail.
        assertEquals("2499", text(form, R.id.order_promotion));
        assertEquals(".50", text(form, R.id.order_point));
        form.findViewById(R.id.order_pay).performClick();
        // The order is placed on the server first. The confirm screen starts only after its
        // answer.
        until(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(form).peekNextStartedActivity() != null;
            }
        });
        Activity confirm = next(form, EcaOrderConfirmUI.class);
        // The confirm screen shows the server's order id, and the server's copy of the order is
        // looked up by it.
        String orderId = text(confirm, R.id.orderconfirm_num);
        JSONObject order = shop().order(orderId);
        assertEquals(user, order.getString("Msisdn"));
        assertEquals(2, order.getInt("Count"));
        assertEquals("2", text(confirm, R.id.orderconfirm_paynum));
        assertEquals("张三", text(confirm, R.id.orderconfirm_username));
        confirm.findViewById(R.id.order_submit_btn).performClick();
        Activity web = next(confirm, EcaWebUI.class);
        android.webkit.WebView view = (android.webkit.WebView) web.findViewById(R.id.eca_webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // The payment page is SUBMIT_ORDER_PATH followed by the order id.
        assertEquals(Constants.SUBMIT_ORDER_PATH + orderId, url);
        // the payment page (fetched as the web view would) shows the order and its amount, unpaid
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // 2 × 2499.50 = 4999.00, the count times the split price.
        assertTrue(page, page.contains(orderId) && page.contains("￥4999.00") && page.contains("未支付"));
        assertFalse(shop().order(orderId).getBoolean("Paid"));
        // Takes the href containing clientback out of the page. (?s) lets . span lines. Without
        // such a link, replaceAll would leave the whole page.
        String back = page.replaceAll("(?s).*href=\"([^\"]*clientback[^\"]*)\".*", "$1");
        // The web view client takes over that link and leads back to the category screen.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back));
        next(web, EcaCategoryUI.class);
    }

    @Test
    public void orderFormChecksItsInput() throws Exception {
        // Each case spoils one field of an otherwise valid form: field id name, value, expected
        // toast. 5100 has four digits and 1391234 seven.
        String[][] cases = { {"order_address", "", "请输入收货地址"}, {"tv_orderProductName", "", "请输入收货人姓名"},
            {"order_post", "5100", "请输入邮政编码"}, {"order_phone", "1391234", "请输入正确格式的手机号"},
            {"order_num", "", "商品数量不能为0"} };
        int orders = shop().orders.size();
        for (String[] c : cases) {
            Activity a = orderForm();
            // The table holds field ids as names, so they are looked up in the package's
            // resources.
            int id = a.getResources().getIdentifier(c[0], "id", a.getPackageName());
            ((EditText) a.findViewById(id)).setText(c[1]);
            a.findViewById(R.id.order_pay).performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // None of the rejected forms placed an order.
        assertEquals(orders, shop().orders.size());
    }

    @Test
    public void myFavouritesAndOrders() throws Exception {
        for (int id = 101; id <= 112; id++) // 12 favourites: two pages
            shop().favorites.add(new JSONObject().put("ID", 900000 + id).put("ProductID", "" + id).put("Msisdn", user)
                    .put("AddTime", "2014-03-02 10:00:00"));
        // One unpaid order for 3 of product 201. OrderID is T plus the user, so it goes with this
        // test's user.
        shop().orders.add(new JSONObject().put("ID", 990000).put("OrderID", "T" + user).put("Msisdn", user).put("ProductID", "201")
                .put("Count", 3).put("Price", "128.00").put("UserName", "李四").put("Mobile", "13912345678")
                .put("Address", "杭州市西湖路2号").put("ZipCode", "310000").put("PayType", "1").put("OrderTime", "2014-03-03 08:00:00")
                .put("Paid", false));
        final Activity a = start(EcaFavoritesUI.class, extras());
        final ListView lv = (ListView) a.findViewById(R.id.favorites_lv);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 10;
            }
        });
        a.findViewById(R.id.list_footer_content).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 12;
            }
        });
        // Row 0 is product 112, the last favourite added.
        lv.getAdapter().getView(0, null, lv).performClick();
        Intent fav = shadowOf(a).getNextStartedActivity();
        assertEquals(EcaDetailUI.class.getName(), fav.getComponent().getClassName());
        assertEquals("112", fav.getStringExtra("productID"));
        assertEquals(1, fav.getIntExtra("module_type", 0));
        // the orders tab -> the order's detail; the stand-in marks it paid only on the test's own call
        a.findViewById(R.id.favorites_orderlist).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return count(lv) == 1;
            }
        });
        // Marked paid before the detail opens, so the detail's fetch reads the order as paid.
        shop().markPaid("T" + user);
        lv.getAdapter().getView(0, null, lv).performClick();
        final Activity d = next(a, EcaOrderDetailUI.class);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return text(d, R.id.orderdetail_result).length() > 0;
            }
        });
        assertEquals("已支付", text(d, R.id.orderdetail_result));
        // The name is product 201's own name, which the order row doesn't hold.
        assertEquals("高山茶叶礼盒", text(d, R.id.ordercondetail_name));
        assertEquals("3", text(d, R.id.orderdetail_paynum));
        assertEquals("李四", text(d, R.id.orderdetail_username));
        // PayType "1" shows as 支付宝WAP支付.
        assertEquals("支付宝WAP支付", text(d, R.id.orderdetail_way));
    }
}

package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.ui.WebViewUI;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.ec609710.android.R;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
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
import standin.Ecb;
import standin.StandInServer;

/** Shop ecb, buying: property and cart, cart to order, paying, my orders, addresses. */
@RunWith(RobolectricTestRunner.class)
public class EcbOrderTest {
    /**
     * Each test signs in as its own user (u6 to u10), so the carts, orders and addresses it seeds
     * or checks under that msisdn belong to that test alone.
     */
    Ecb shop = StandInServer.<Ecb>area("Ecb");

    /**
     * Started once for the class, before any activity sends its first request.
     */
    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Before
    public void init() {
        // Run before every test because Robolectric gives each test a fresh application.
        Engine.init(RuntimeEnvironment.getApplication());
    }

    /** Signs in as this user (the msisdn of every shop call). */
    void user(String msisdn) {
        new PreferencesManager(RuntimeEnvironment.getApplication()).setUserId(msisdn);
    }

    /** An unpaid order of the user in the shop, and optionally an address. */
    void seed(String user, String orderid, int status, String address) throws Exception {
        List<JSONObject> orders = shop.orders.get(user);
        // The user's first order creates their list.
        if (orders == null) shop.orders.put(user, orders = new ArrayList<JSONObject>());
        orders.add(new JSONObject("{orderid:" + orderid + ",status:" + status + ",paytype:0,amount:'184.00',totalfreight:8,"
                + "ordertime:'2026-01-02 10:00',msisdn:" + user + ",lines:[{productname:'坚果礼盒',price:88,count:2,imgurl:''}]}"));
        // With no address, the user's existing addresses are left as they are. For a fresh user
        // that means the order has none.
        if (address != null) {
            List<JSONObject> a = new ArrayList<JSONObject>();
            a.add(new JSONObject("{id:A1,username:'张三',mobile:'13900000000',postcode:'100000',address:'" + address + "'}"));
            // Replaces the user's whole address list with this single entry.
            shop.addresses.put(user, a);
        }
    }

    /**
     * Screens load over the network asynchronously, so this polls the rendered text rather than
     * reading it once.
     */
    static void until(final View v, final String text) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return StartApp.screenText(v).contains(text);
            }
        });
    }

    static String text(Activity a) {
        return StartApp.screenText(a.findViewById(android.R.id.content));
    }

    @Test
    public void pickAPropertyThenAddToCartOrBuyNow() throws Exception {
        user("u6");
        ShoppingSelectUI select = Robolectric.buildActivity(ShoppingSelectUI.class,
                new Intent().putExtra("productid", 1).putExtra("code", 1)).setup().get();
        GridView grid = (GridView) select.findViewById(R.id.gv_shop_select_color);
        // Positions in this grid are 0 for S, 1 for M and 2 for L.
        until(grid, "S\nM\nL\n");
        grid.performItemClick(null, 1, 1); // M: out of stock
        assertEquals("库存不足，不能选择", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2); // L
        select.findViewById(R.id.btn_shop_select).performClick();
        // With code 1, adding goes on to the cart screen and carries the message in the intent.
        Activity cart = StartApp.follow(select);
        assertTrue(cart instanceof ShoppingCardUI);
        assertEquals("添加成功", cart.getIntent().getStringExtra("msg"));
        until(cart.findViewById(R.id.category_lv), "纯棉T恤");

        select = Robolectric.buildActivity(ShoppingSelectUI.class,
                new Intent().putExtra("productid", 5).putExtra("code", 0)).setup().get();
        until(select.findViewById(R.id.tv_shop_select_des), "蓝牙耳机");
        select.findViewById(R.id.btn_shop_select).performClick();
        final ShoppingSelectUI added = select;
        // The add request is asynchronous, so the result exists only once the screen is finishing.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return added.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(added).getResultCode());
        assertEquals("添加成功", shadowOf(added).getResultIntent().getStringExtra("msg"));
        // Lines keep the order they were added in. Product 5 was added without picking a property,
        // so its propertyid is 0.
        assertEquals("[{\"productid\":1,\"propertyid\":103}, {\"productid\":5,\"propertyid\":0}]", shop.carts.get("u6").toString());
    }

    @Test
    public void cartCountsSelectionAndFreightMakeTheOrder() throws Exception {
        user("u7");
        List<JSONObject> lines = new ArrayList<JSONObject>();
        lines.add(new JSONObject("{productid:4,propertyid:401}")); // 智能手机 1999, freight 10
        lines.add(new JSONObject("{productid:6,propertyid:0}")); // 坚果礼盒 88, freight 8
        shop.carts.put("u7", lines);
        ShoppingCardUI cart = Robolectric.buildActivity(ShoppingCardUI.class).setup().get();
        ListView list = (ListView) cart.findViewById(R.id.category_lv);
        until(list, "坚果礼盒");
        View bar = cart.findViewById(R.id.rl_sub);
        // 1999 + 88 + 10 = 2097. Freight is the largest among the checked lines (10), not their
        // sum, which would give 2105.
        assertEquals("￥2097.0\n（含运费10元）\n提交订单\n", StartApp.screenText(bar));
        list.getChildAt(1).findViewById(R.id.btn_add).performClick();
        ShadowLooper.idleMainLooper();
        // The nuts go to 2: 1999 + 176 + 10 = 2185.
        assertEquals("￥2185.0\n（含运费10元）\n提交订单\n", StartApp.screenText(bar));
        list.getChildAt(0).findViewById(R.id.cb_shopcard).performClick();
        ShadowLooper.idleMainLooper();
        // With the phone unchecked: 176 + 8 = 184, and the freight drops to that line's 8.
        assertEquals("￥184.0\n（含运费8元）\n提交订单\n", StartApp.screenText(bar));

        // The order is made from the checked lines only. Those lines leave the cart and the
        // unchecked phone stays.
        cart.findViewById(R.id.btn_sub_shop).performClick();
        Activity order = StartApp.follow(cart);
        assertTrue(order instanceof EcbOrderDetail);
        JSONObject o = shop.order(order.getIntent().getStringExtra("orderid_key"));
        assertEquals("184.00", o.getString("amount"));
        assertEquals(2, o.getJSONArray("lines").getJSONObject(0).getInt("count"));
        assertEquals("[{\"productid\":4,\"propertyid\":401}]", shop.carts.get("u7").toString());
    }

    @Test
    public void confirmAndPayCashOnDeliveryOrAlipay() throws Exception {
        user("u8");
        seed("u8", "EB81", 0, "示例路1号");
        seed("u8", "EB82", 0, "示例路1号");
        EcbOrderDetail detail = Robolectric.buildActivity(EcbOrderDetail.class,
                new Intent().putExtra("orderid_key", "EB81")).setup().get();
        until(detail.findViewById(android.R.id.content), "示例路1号");
        until(detail.findViewById(R.id.goodsDetailListView), "坚果礼盒");
        String text = text(detail);
        assertTrue(text, text.contains("张三 (13900000000)") && text.contains("￥184.00\n(含8元邮费)"));
        // Picks cash on delivery. Submitting sets status 1 and copies the shown address onto the
        // order.
        detail.findViewById(R.id.ll_check_hdfk).performClick();
        detail.findViewById(R.id.btn_sub_shop).performClick();
        Activity result = StartApp.follow(detail);
        assertTrue(text(result).contains("订单提交成功"));
        assertEquals(1, shop.order("EB81").getInt("status"));
        assertEquals("示例路1号", shop.order("EB81").getJSONObject("address").getString("address"));

        detail = Robolectric.buildActivity(EcbOrderDetail.class, new Intent().putExtra("orderid_key", "EB82")).setup().get();
        until(detail.findViewById(android.R.id.content), "示例路1号");
        detail.findViewById(R.id.btn_sub_shop).performClick(); // 支付宝 is the default
        // Alipay opens a web page for this order instead of changing it.
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewUI.class.getName(), pay.getComponent().getClassName());
        assertEquals(Constants.getEcb.MODULE_ECB_ALIPY + "?orderid=EB82", pay.getStringExtra("url"));
        // The \A delimiter makes the scanner return the whole page as a single token.
        Scanner page = new Scanner(new java.net.URL(pay.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A");
        String html = page.next();
        page.close();
        assertTrue(html, html.contains("EB82") && html.contains("￥184.00") && html.contains("未支付"));
        // Opening the pay page alone leaves the order unpaid.
        assertEquals(0, shop.order("EB82").getInt("status"));
        // leaving the unpaid page returns to the order, with its pay bar
        Activity web = StartApp.open(pay);
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Robolectric does not deliver activity results by itself, so the web screen's result is
        // handed back here.
        shadowOf(detail).receiveResult(pay, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rl_sub).getVisibility());
    }

    @Test
    public void myOrdersShowStatusesAndOpenTheDetail() throws Exception {
        user("u9");
        seed("u9", "EB91", 3, null);
        seed("u9", "EB92", 0, null);
        EcbMyOrderList orders = Robolectric.buildActivity(EcbMyOrderList.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.orderListView);
        until(list, "EB92");
        // Rows follow seed order. Status 3 shows as 已发货, and 共 2 件 is the line's count of 2.
        assertEquals("EB91\n已发货\n2026-01-02 10:00\n￥ 184.00\n共 2 件\n联系商家\n", StartApp.screenText(list.getChildAt(0)));
        assertTrue(StartApp.screenText(list.getChildAt(1)).contains("待付款"));
        list.getChildAt(0).performClick();
        EcbOrderDetail detail = (EcbOrderDetail) StartApp.follow(orders);
        // The list passes the order's status on to the detail.
        assertEquals(3, detail.getIntent().getIntExtra(EcbMyOrderList.ORDERIDSTATE_KEY, 0));
        until(detail.findViewById(R.id.goodsDetailListView), "坚果礼盒");
        // A shipped order gets no pay bar.
        assertEquals(View.GONE, detail.findViewById(R.id.rl_sub).getVisibility());
    }

    /** Saves the address screen and hands its result back to the order, as the system does. */
    static void saveAndReturn(final EcbAddAddress add, EcbOrderDetail order, Intent started) throws Exception {
        add.findViewById(R.id.ll_save).performClick();
        // Saving is asynchronous, so the result is read only after the screen is finishing.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        shadowOf(order).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    @Test
    public void addAnAddressThenEditItAndTheOrderShowsIt() throws Exception {
        user("u10");
        seed("u10", "EB101", 0, null);
        EcbOrderDetail detail = Robolectric.buildActivity(EcbOrderDetail.class,
                new Intent().putExtra("orderid_key", "EB101")).setup().get();
        until(detail.findViewById(R.id.goodsDetailListView), "坚果礼盒");
        // With no address the order is not submitted and only a toast is shown.
        detail.findViewById(R.id.btn_sub_shop).performClick();
        assertEquals("请先填写收货人地址", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.noAddress).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        EcbAddAddress add = (EcbAddAddress) StartApp.open(edit);
        ((TextView) add.findViewById(R.id.name)).setText("李四");
        ((TextView) add.findViewById(R.id.telNum)).setText("1370000");
        ((TextView) add.findViewById(R.id.address)).setText("示例路2号");
        ((TextView) add.findViewById(R.id.postCode)).setText("200000");
        add.findViewById(R.id.ll_save).performClick();
        // A 7-digit phone number is refused and the screen stays open.
        assertEquals("请输入11位手机号码", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.telNum)).setText("13700000000");
        saveAndReturn(add, detail, edit);
        // the order reloads the saved address, so editing it again updates it
        until(detail.findViewById(android.R.id.content), "李四 (13700000000)\n示例路2号");
        detail.findViewById(R.id.addressLayoutView).performClick();
        edit = shadowOf(detail).getNextStartedActivity();
        add = (EcbAddAddress) StartApp.open(edit);
        assertEquals("李四", ((TextView) add.findViewById(R.id.name)).getText().toString());
        ((TextView) add.findViewById(R.id.address)).setText("示例路3号");
        saveAndReturn(add, detail, edit);
        until(detail.findViewById(android.R.id.content), "示例路3号");
        // Editing replaced the one saved address rather than adding a second.
        assertEquals(1, shop.addresses.get("u10").size());
        assertEquals("示例路3号", shop.addresses.get("u10").get(0).getString("address"));
    }
}

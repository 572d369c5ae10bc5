package com.evdazo.f3.android.module.ecb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Engine;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Shop ecb, browsing: home, categories, search, product page, questions. */
@RunWith(RobolectricTestRunner.class)
public class EcbShopTest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Before
    public void init() {
        Engine.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Matches the adapter count exactly, and header and footer rows count as rows.
     */
    static void waitRows(final ListView list, final int rows) throws Exception {
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    @Test
    public void homeShowsBannersAndProductsWithMore() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), HomeUI.class)
                .putExtra("module_type", 26).putExtra("activity_level", 0).putExtra("uuid", "ecb").putExtra("url", "");
        HomeUI home = Robolectric.buildActivity(HomeUI.class, i).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_shop_home);
        waitRows(list, 1 + 3 + 1); // header, 6 products two a row, footer
        // The three jsonList entries must be loaded before the indicator is checked.
        assertEquals(3, home.jsonList.size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.indicator).getVisibility());
        String text = StartApp.screenText(home.findViewById(android.R.id.content));
        assertTrue(text.contains("纯棉T恤") && text.contains("￥59.0"));
        // The footer loads the next page: 6 more products make 3 more rows.
        home.findViewById(R.id.list_footer_content).performClick();
        waitRows(list, 1 + 6 + 1);
        // Once everything is loaded, the footer hides.
        assertEquals(View.GONE, home.findViewById(R.id.list_footer_content).getVisibility());
    }

    @Test
    public void categoriesExpandToSubcategoriesAndPageProducts() throws Exception {
        GoodsCategory cats = Robolectric.buildActivity(GoodsCategory.class).setup().get();
        ListView list = (ListView) cats.findViewById(R.id.category_lv);
        // Three top-level categories.
        waitRows(list, 3);
        View clothes = list.getChildAt(0);
        // Clicking a category opens its subcategories inside the same row instead of starting a
        // screen.
        list.performItemClick(clothes, 0, 0);
        assertEquals(View.VISIBLE, clothes.findViewById(R.id.hide_content).getVisibility());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS); // lays out the opened grid
        GridView sub = (GridView) clothes.findViewById(R.id.item_gridview);
        assertEquals("男装\n女装\n", StartApp.screenText(sub));
        // Position 1 is 女装.
        sub.performItemClick(sub.getChildAt(1), 1, 1);
        CategoryDetailUI women = (CategoryDetailUI) StartApp.follow(cats);
        ListView products = (ListView) women.findViewById(R.id.lv_shop_category_detail);
        // One product row plus the footer row.
        waitRows(products, 1 + 1);
        assertTrue(StartApp.screenText(products).contains("碎花连衣裙"));

        list.performItemClick(list.getChildAt(2), 2, 2); // 食品: no subcategories, 7 products
        CategoryDetailUI food = (CategoryDetailUI) StartApp.follow(cats);
        products = (ListView) food.findViewById(R.id.lv_shop_category_detail);
        // The first load gives 3 rows. The footer loads the rest, so 7 products end in 4 rows, and
        // then the footer hides.
        waitRows(products, 3 + 1);
        food.findViewById(R.id.list_footer_content).performClick();
        waitRows(products, 4 + 1);
        assertEquals(View.GONE, food.findViewById(R.id.list_footer_content).getVisibility());
    }

    @Test
    public void searchByKeyword() throws Exception {
        ShoppingSearchUI search = Robolectric.buildActivity(ShoppingSearchUI.class).setup().get();
        ListView list = (ListView) search.findViewById(R.id.lv_shop_search);
        ((TextView) search.findViewById(R.id.searchtext)).setText("茶");
        waitRows(list, 1 + 1);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        Intent product = shadowOf(search).getNextStartedActivity();
        assertEquals(ShoppingSHowUI.class.getName(), product.getComponent().getClassName());
        assertEquals(8, product.getIntExtra("productid", 0)); // 明前绿茶

        ((TextView) search.findViewById(R.id.searchtext)).setText("没有的东西");
        final View none = search.findViewById(R.id.tv_no_content);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return none.getVisibility() == View.VISIBLE;
            }
        });
        // With no match the list keeps only its one extra row, and the empty notice is shown
        // instead.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void productPageDetailsAndCallTheSeller() throws Exception {
        final ShoppingSHowUI show = Robolectric.buildActivity(ShoppingSHowUI.class,
                new Intent().putExtra("productid", 1)).setup().get();
        final TextView name = (TextView) show.findViewById(R.id.tv_shop_show_des);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The name and both jsonList entries must be in before the screen text is read.
                return name.getText().length() > 0 && show.jsonList.size() == 2;
            }
        });
        String text = StartApp.screenText(show.findViewById(android.R.id.content));
        assertTrue(text, text.contains("纯棉T恤\n￥59.0\n   限时") && text.contains("原价：￥89") && text.contains("包邮"));

        show.findViewById(R.id.rl_shopshow_detail).performClick();
        final ShoppingDetailUI detail = (ShoppingDetailUI) StartApp.follow(show);
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The description is loaded into the web view as data, and that happens
                // asynchronously.
                return shadowOf(detail.webView).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(detail.webView).getLastLoadDataWithBaseURL().data.contains("100%纯棉"));

        show.findViewById(R.id.rl_shopshow_tel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirm dialog ends with the seller's number. Its positive button places the call.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("13800138000"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted, which starts the call intent.
        ShadowLooper.idleMainLooper();
        Intent call = shadowOf(show).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }

    @Test
    public void askTheSeller() throws Exception {
        Intent i = new Intent().putExtra("productid", 1);
        ShoppingCounslingUI ask = Robolectric.buildActivity(ShoppingCounslingUI.class, i).setup().get();
        ListView list = (ListView) ask.findViewById(R.id.lv_shopcounsling);
        // The two questions already asked on product 1.
        waitRows(list, 2);
        assertTrue(StartApp.screenText(list).contains("问：洗了会缩水吗？\n答：按洗标冷水洗涤"));
        ((TextView) ask.findViewById(R.id.et_shopcounsling)).setText("有XL码吗？");
        ask.findViewById(R.id.btn_shop_counsling).performClick();
        // The dialog appears only once the question has been sent.
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestDialog() != null;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming closes the question screen.
        assertTrue(ask.isFinishing());

        ask = Robolectric.buildActivity(ShoppingCounslingUI.class, i).setup().get();
        list = (ListView) ask.findViewById(R.id.lv_shopcounsling);
        // Reopening fetches the list again, now with the new question as a third row.
        waitRows(list, 3);
        assertTrue(StartApp.screenText(list).contains("问：有XL码吗？"));
    }
}

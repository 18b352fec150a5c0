/*
 * Runs the app's search, search-result, product-detail and dealer mini-site screens under
 * Robolectric and checks what they show against the data in TestSupport.server. Each step opens a
 * screen from the intent its predecessor started, through TestSupport.nextScreen or the shadow's
 * next started-for-result intent. It then waits with TestSupport.pass so that server replies land
 * before any assertion. Results screens are reached through CheckURLUtil.compareData with type "1"
 * and a comma-separated param, and the detail screen with type "0" and a product id. Cart state is
 * checked both in the views and through TestSupport.inCart, and several tests edit server records
 * mid-test to show how refreshes react.
 */
package com.synolix.xinyunlian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lidroid.xutils.HttpUtils;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MenuActivity;
import com.synolix.xinyunlian.activity.MinisiteActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.activity.ShopInfoActivity;
import com.synolix.xinyunlian.been.db.SearchHistoryEntity;
import com.synolix.xinyunlian.been.viewmodels.NavBean;
import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;
import com.synolix.xinyunlian.utils.CheckURLUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search, results, product detail and dealer mini-sites, as a user runs them against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

    /**
     * Nothing else in this class sets up the app, so TestSupport.server, TestSupport.db() and
     * TestSupport.inCart are used below on the strength of this rule alone.
     */
    @Rule
    public final TestRule app = TestSupport.runningApp();

    @Test
    public void searchShowsHotWordsAndKeepsEachKeywordOnceNewestFirst() throws Exception {
        // Signing in gives the intent for the home screen, and the search screens' history and any
        // cart step below need that session.
        MainActivity main = TestSupport.open(TestSupport.signIn());
        // Only a touch-down is sent, and the test then expects SearchActivity as the next screen,
        // so the home box reacts to the press itself and not to a full click.
        press(main.findViewById(R.id.homeSearchEditText));
        // The next screen is opened and given 700 ms, the same wait used after every step that
        // waits for a server reply.
        SearchActivity search = TestSupport.open(TestSupport.nextScreen(main), 700, 0);
        ViewGroup hot = search.findViewById(R.id.flyt_search);
        // The hot-word panel holds one child per word, and six come back from the server.
        assertEquals(6, hot.getChildCount());
        assertEquals("可口可乐", hotWord(hot, 0).getText().toString());
        // Changing the hot words replaces the panel's children in place, so the same hot ViewGroup
        // is read again.
        TestSupport.tap(search, R.id.tv_search_change_hot_words);
        assertEquals("维达", hotWord(hot, 0).getText().toString());
        // With no history yet, the clear button carries the empty-history text in place of its
        // action.
        assertEquals("无搜索历史", TestSupport.text(search, R.id.btn_clear_search_history));

        // the button, the keyboard's Enter and a hot word each open the results for their keyword
        assertEquals("可乐", searchBy(search, "可乐", () -> TestSupport.tap(search, R.id.btn_search)));
        EditText box = search.findViewById(R.id.edt_search);
        assertEquals("牛奶", searchBy(search, "牛奶", () -> {
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }));
        // after the keyboard's search key and another of its action keys (done), an Enter still searches
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // An empty keyword leaves the box holding the previous word, so this checks that the two
        // editor actions did not stop Enter from firing the search.
        assertEquals("牛奶", searchBy(search, "", () -> {
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        }));
        // an Enter with no word only says so, and a touch on the button then still searches
        TestSupport.type(search, R.id.edt_search, "");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The empty Enter starts no results screen; only the toast shows, and the button touch
        // after it must still work.
        assertEquals("请输入关键字", TestSupport.lastToast());
        assertEquals("可乐", searchBy(search, "可乐", () -> {
            // A drag of one pixel on the button is used as a raw touch that the button must still
            // treat as a search.
            TestSupport.drag(search.findViewById(R.id.btn_search), 1, 1);
            TestSupport.settle();
        }));
        // After the change at the top of the test, the first hot word is the second set's first,
        // and tapping it searches that word without touching the box.
        assertEquals("维达", searchBy(search, "", () -> TestSupport.tap(hotWord(hot, 0))));
        // The same keyword is searched once more so that the history must fold repeats.
        TestSupport.type(search, R.id.edt_search, "可乐");
        TestSupport.tap(search, R.id.btn_search);

        // back from the results: the box gets their text, the history each keyword once, newest first
        Intent again = TestSupport.nextScreen(search);
        // The results screen is opened only so that its back button can produce the result handed
        // back below.
        SearchResultActivity result = TestSupport.open(again, 700, 0);
        TestSupport.tap(result, R.id.ibtn_search_result_title_back);
        // The result code and data the results screen set on back are delivered to the search
        // screen as a returned activity result.
        shadowOf(search).receiveResult(again, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
        assertEquals("可乐", TestSupport.text(search, R.id.edt_search));
        ListView history = search.findViewById(R.id.lv_search_history);
        // Keywords were searched in this order: 可乐, 牛奶, 牛奶, 可乐, 维达, 可乐; with repeats folded and
        // newest first, that gives 可乐, 维达, 牛奶.
        assertEquals(Arrays.asList("可乐", "维达", "牛奶"), historyOf(history));
        // Position 2 is the third history row, the oldest keyword.
        history.performItemClick(null, 2, 2);
        // The results screen takes its keyword from the INTENT_EXTRA_ID extra.
        assertEquals("牛奶", TestSupport.nextScreen(search).getStringExtra("INTENT_EXTRA_ID"));

        // Clearing needs the confirmation dialog's OK, and then both the list's adapter and the
        // SearchHistoryEntity table must be empty.
        TestSupport.tap(search, R.id.btn_clear_search_history);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_clear_history_ok));
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, TestSupport.db().count(SearchHistoryEntity.class));
        assertEquals("无搜索历史", TestSupport.text(search, R.id.btn_clear_search_history));
    }

    @Test
    public void resultsListEachModesProductsOrTheEmptyState() throws Exception {
        // A plain Activity is enough as the starting point, since results() only needs something
        // to start the next screen from.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // a keyword in a category, a promotion's page (by sales), a dealer's products (first page)
        assertEquals(Arrays.asList("可口可乐"), names(results(home, "可乐,1313,0"), R.id.lv_search));
        assertEquals(Arrays.asList("农夫山泉", "伊利 纯牛奶", "可口可乐", "青岛啤酒 经典"),
                names(results(home, ",301,1"), R.id.lv_search));
        // The dealer has more than ten products, and only the first page of ten is loaded at
        // first.
        assertEquals(10, names(results(home, ",22,2"), R.id.lv_search).size());

        // A keyword no product matches leaves the id empty, and the screen then swaps the list
        // container for the empty-state view.
        SearchResultActivity none = results(home, "巧克力牛奶,,0");
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_search_goods).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.llyt_search_result).getVisibility());
    }

    @Test
    public void resultsSortByTabAndPageByPulling() throws Exception {
        // Dealer 22 has twelve products, served ten per page.
        SearchResultActivity dealer = results(Robolectric.buildActivity(Activity.class).setup().get(), ",22,2");
        // sales: high to low, then low to high; price: low to high, then high to low
        assertEquals("卫龙 大面筋", names(dealer, R.id.lv_search).get(0));
        TestSupport.tap(dealer, R.id.llyt_search_result_sale);
        // A second tap on the same tab flips its direction, so sales go from high to low and then
        // low to high.
        TestSupport.tap(dealer, R.id.llyt_search_result_sale);
        assertEquals("太太乐 鸡精", names(dealer, R.id.lv_search).get(0));
        // The first tap on the price tab sorts from low to high.
        TestSupport.tap(dealer, R.id.llyt_search_result_price);
        assertEquals(Arrays.asList("卫龙 大面筋", "康师傅 红烧牛肉面", "海天 金标生抽"), names(dealer, R.id.lv_search).subList(0, 3));
        TestSupport.tap(dealer, R.id.llyt_search_result_price);
        assertEquals("金龙鱼 调和油", names(dealer, R.id.lv_search).get(0));
        // a sort seen before comes back from the cache, in place of the rows shown
        TestSupport.tap(dealer, R.id.llyt_search_result_all);
        assertEquals(Arrays.asList("卫龙 大面筋", "康师傅 红烧牛肉面", "奥利奥 夹心饼干"), names(dealer, R.id.lv_search).subList(0, 3));
        assertEquals(10, names(dealer, R.id.lv_search).size());

        // A pull with false is a pull up, which appends the next page: rows 11 and 12 of 12.
        TestSupport.pull(dealer.findViewById(R.id.lv_search), false);
        assertEquals(Arrays.asList("溜溜梅 青梅", "太太乐 鸡精"), names(dealer, R.id.lv_search).subList(10, 12));
        // The product is renamed on the server so that a refresh can be seen to reload from it and
        // not from the cache.
        TestSupport.server.find("products", 1008).addProperty("name", "卫龙 大面筋 新装");
        TestSupport.pull(dealer.findViewById(R.id.lv_search), true);
        // The refresh reloads as many rows as were shown, so all 12 rows stay and the renamed one
        // comes first.
        assertEquals(12, names(dealer, R.id.lv_search).size());
        assertEquals("卫龙 大面筋 新装", names(dealer, R.id.lv_search).get(0));
        // after that refresh of 12 rows, a pull up on another sort of 10 rows gives its rows 11 and 12
        TestSupport.tap(dealer, R.id.llyt_search_result_sale);
        assertEquals(10, names(dealer, R.id.lv_search).size());
        TestSupport.pull(dealer.findViewById(R.id.lv_search), false);
        assertEquals(12, names(dealer, R.id.lv_search).size());

        // a first load that reached no server: a pull down loads the first page
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        SearchResultActivity failed = results(Robolectric.buildActivity(Activity.class).setup().get(), ",22,2");
        // The server address is restored before any assertion, so a failure here cannot leave
        // later tests pointing at the dead port.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + TestSupport.server.port());
        assertEquals(0, names(failed, R.id.lv_search).size());
        // A pull with true is a pull down, which refreshes the list and here loads the first page
        // that the failed load never got.
        TestSupport.pull(failed.findViewById(R.id.lv_search), true);
        assertEquals(10, names(failed, R.id.lv_search).size());
    }

    @Test
    public void rowQuantityGoesIntoTheCartWithinItsBounds() throws Exception {
        // Cart changes need a signed-in user, though no home screen is opened in this test.
        TestSupport.signIn();
        SearchResultActivity result = results(Robolectric.buildActivity(Activity.class).setup().get(), "卫龙,,0");
        View row = row(result, R.id.lv_search, "卫龙 大面筋");
        // the first "+" gives the lowest quantity (2), the next one more; the bottom bar follows the cart
        TestSupport.tap(row.findViewById(R.id.imb_good_num_add));
        TestSupport.tap(row.findViewById(R.id.imb_good_num_add));
        // Cart updates go to the server, so the test waits before checking the cart.
        TestSupport.pass(700, 0);
        assertEquals(3, TestSupport.inCart(1008));
        assertEquals("3", TestSupport.text(result, R.id.tv_search_result_num));
        // Three units give ¥216.00, so one unit costs ¥72.00, and 100 units below give ¥7200.00.
        assertEquals("¥216.00", TestSupport.text(result, R.id.tv_search_result_cart));

        // a typed quantity over the largest becomes the largest, with a warning
        EditText num = row.findViewById(R.id.tv_good_add_cart_num);
        // The typed value only counts while the field has focus.
        num.requestFocus();
        num.setText("150");
        // The product's largest quantity is 100, so 150 opens the over-maximum dialog and the
        // field is set to 100.
        assertEquals("超过最大订货量", TestSupport.dialogText(R.id.tv_dialog_title));
        TestSupport.pass(700, 0);
        assertEquals(100, TestSupport.inCart(1008));
        assertEquals("¥7200.00", TestSupport.text(result, R.id.tv_search_result_cart));

        // "−" below the lowest asks to delete; yes empties the row and the cart
        num.setText("2");
        TestSupport.pass(700, 0);
        TestSupport.tap(row.findViewById(R.id.imb_good_num_subtract));
        // The dialog text names the lowest quantity, 2, and asks whether to remove the product
        // from the cart.
        assertEquals("该商品起订量为2\n是否从购物车中删除？", TestSupport.dialogText(R.id.tv_delete_content));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        assertEquals(0, TestSupport.inCart(1008));
        assertEquals("0", TestSupport.text(result, R.id.tv_search_result_num));
        // At zero in the cart, the row hides its quantity field but keeps its space.
        assertEquals(View.INVISIBLE, num.getVisibility());

        // a quantity typed into a row view shown again for another product changes only that product
        SearchResultActivity dealer = results(Robolectric.buildActivity(Activity.class).setup().get(), ",22,2");
        View first = row(dealer, R.id.lv_search, "卫龙 大面筋");
        TestSupport.tap(first.findViewById(R.id.imb_good_num_add));
        EditText typed = first.findViewById(R.id.tv_good_add_cart_num);
        typed.requestFocus();
        typed.setText("4");
        TestSupport.pass(700, 0);
        assertEquals(4, TestSupport.inCart(1008));
        // Focus is cleared before scrolling, so the typed 4 is final for product 1008.
        typed.clearFocus();
        ListView list = ((PullToRefreshListView) dealer.findViewById(R.id.lv_search)).getRefreshableView();
        // Scrolling by one list height pushes the first row out of view, so ListView can reuse its
        // view for a later product.
        list.scrollListBy(list.getHeight());
        TestSupport.pass(100, 0);
        String other = TestSupport.text(first, R.id.tv_good_name);
        // The same view is now a child of the list again and names a product other than the first
        // one.
        assertTrue(first.getParent() == list && !other.startsWith("卫龙"));
        TestSupport.tap(first.findViewById(R.id.imb_good_num_add));
        typed.requestFocus();
        typed.setText("3");
        TestSupport.pass(700, 0);
        // Typing 3 into the reused view must not touch product 1008, which keeps the 4 it had.
        assertEquals(4, TestSupport.inCart(1008));
        // The reused view's product is looked up by name among the loaded rows, and its id is used
        // to check that the 3 went to that product.
        assertEquals(3, TestSupport.inCart(((TypeProductsBean) rowsOf(dealer, R.id.lv_search).get(names(dealer, R.id.lv_search).indexOf(other))).getId()));

        // a product the server gives no lowest quantity: a typed quantity still goes into the cart
        TestSupport.server.find("products", 1001).remove("lowestSaleQuantity");
        View cola = row(results(Robolectric.buildActivity(Activity.class).setup().get(), "可口可乐,,0"), R.id.lv_search, "可口可乐");
        TestSupport.tap(cola.findViewById(R.id.imb_good_num_add));
        EditText colaNum = cola.findViewById(R.id.tv_good_add_cart_num);
        colaNum.requestFocus();
        colaNum.setText("5");
        TestSupport.pass(700, 0);
        assertEquals(5, TestSupport.inCart(1001));
    }

    @Test
    public void resultRowOpensTheDetailWhoseCartChangeComesBackToTheRow() throws Exception {
        MainActivity main = TestSupport.open(TestSupport.signIn());
        // Type "1" with this param opens the keyword search in category 1313 from the home screen.
        CheckURLUtil.compareData(main, "1", "可乐,1313,0");
        SearchResultActivity result = TestSupport.open(TestSupport.nextScreen(main), 700, 0);
        View row = row(result, R.id.lv_search, "可口可乐");
        // The promotion name shows in the row of a product that is in a promotion.
        assertEquals("夏日饮品特惠", TestSupport.text(row, R.id.tv_sale_infor));
        TestSupport.tap(row.findViewById(R.id.rl_good_item));
        // The row starts the detail for a result, so the detail's changes can come back to this
        // screen.
        Intent open = shadowOf(result).getNextStartedActivityForResult().intent;
        // The id is put as a long, so it is compared as 1001L.
        assertEquals(1001L, open.getExtras().get("productId"));

        ProductDetailActivity detail = TestSupport.open(open, 700, 0);
        // The add button on the detail screen adds a single unit.
        TestSupport.tap(detail, R.id.btn_product_detail_add);
        TestSupport.pass(700, 0);
        shadowOf(result).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // The search has one matching row, so row 0 is product 1001, and the returned result
        // updates its cart quantity.
        assertEquals(1, ((TypeProductsBean) rowsOf(result, R.id.lv_search).get(0)).getQuantityInCart().intValue());
        assertEquals("1", TestSupport.text(row(result, R.id.lv_search, "可口可乐"), R.id.tv_good_add_cart_num));
        // "−" at the lowest in the detail takes it out of the cart, and that comes back too
        TestSupport.tap(detail, R.id.btn_product_detail_subtract);
        // The same request intent is reused, so the second result goes to the same results screen.
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        shadowOf(result).receiveResult(open, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals(0, ((TypeProductsBean) rowsOf(result, R.id.lv_search).get(0)).getQuantityInCart().intValue());

        // The bottom bar's cart button opens the home screen and sets fields on the MainActivity
        // opened earlier.
        TestSupport.tap(result, R.id.btn_search_result_cart);
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(result).getComponent().getClassName());
        assertEquals(2, main.nowMenuIndex);
        // The screen that opened the cart sets shopbackLabel: 2 from results, 3 from the detail
        // and 1 from the mini-site.
        assertEquals(2, main.shopbackLabel);
    }

    @Test
    public void productDetailShowsTheProductAndPutsItInTheCart() throws Exception {
        MainActivity main = TestSupport.open(TestSupport.signIn());
        // Type "0" takes a product id and opens its detail screen.
        CheckURLUtil.compareData(main, "0", "1001");
        ProductDetailActivity detail = TestSupport.open(TestSupport.nextScreen(main), 700, 0);
        // These field ids are read in this order, and the expected list below follows the same
        // order.
        int[] fields = {R.id.tv_product_detail_name, R.id.tv_product_detail_promotion_price, R.id.tv_product_detail_sale_price,
                R.id.tv_product_detail_saleSpecification, R.id.tv_product_detail_production_date, R.id.tv_product_detail_date,
                R.id.tv_product_detail_surplus_num, R.id.tv_product_detail_limited_num, R.id.tv_product_detail_mix,
                R.id.tv_product_detail_brand_name, R.id.tv_product_detail_server};
        List<String> shown = new ArrayList<>();
        for (int id : fields)
            shown.add(TestSupport.text(detail, id));
        assertEquals(Arrays.asList("可口可乐", "48.00", "52.00", "330ml*24罐", "2025-05-10", "365天", "剩余数量：500箱",
                "限购数量：100箱/单", "1", "可口可乐", "深圳鑫达商贸有限公司"), shown);
        // the promotion, its remaining time counting down
        assertEquals("夏日饮品特惠", ((TextView) ((ViewGroup) detail.findViewById(R.id.flyt_product_detail)).getChildAt(0)).getText());
        // The promotion list's first row holds the countdown fields read by secondsLeft.
        View countdown = ((ListView) detail.findViewById(R.id.lv_product_detail_promotion)).getChildAt(0);
        long left = secondsLeft(countdown);
        // After one second the shown time must be exactly one second less, which proves the
        // countdown ticks.
        TestSupport.pass(1000, 0);
        assertEquals(left - 1, secondsLeft(countdown));
        // the introduction comes with the pull up to the second page
        View pages = detail.findViewById(R.id.scrollViewContainer_product_detail);
        ViewGroup first = (ViewGroup) ((ViewGroup) pages).getChildAt(0);
        // The first page is scrolled to its bottom, and the drag after it turns to the second page
        // that holds the introduction.
        first.scrollTo(0, first.getChildAt(0).getHeight());
        TestSupport.drag(pages, 0, 400, 100);
        TestSupport.pass(700, 0);
        // TestSupport.text is used on the introduction view as well, and it must contain a phrase
        // from the product's body.
        assertTrue(TestSupport.text(detail, R.id.wb_product_detail_body).contains("冰镇后饮用口感更佳"));

        // a typed quantity goes to the cart once; "−" at the lowest asks, then takes it out for good
        TestSupport.type(detail, R.id.edt_product_detail_num, "5");
        TestSupport.pass(700, 0);
        assertEquals(5, TestSupport.inCart(1001));
        // typed on while the reply for 6 is on its way: the newer quantity stays and goes to the cart
        TestSupport.type(detail, R.id.edt_product_detail_num, "6");
        // The looper is idled directly here so that the reply to the earlier quantity is still due
        // when the next value is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestSupport.type(detail, R.id.edt_product_detail_num, "64");
        TestSupport.pass(700, 0);
        assertEquals(64, TestSupport.inCart(1001));
        // The box still shows 64 after the reply for the earlier quantity, so that late reply did
        // not overwrite the newer value.
        assertEquals("64", TestSupport.text(detail, R.id.edt_product_detail_num));
        // Product 1001's lowest quantity is 1, so subtract at 1 asks for deletion.
        TestSupport.type(detail, R.id.edt_product_detail_num, "1");
        TestSupport.pass(700, 0);
        TestSupport.tap(detail, R.id.btn_product_detail_subtract);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        // The delete is given two seconds, not the usual 700 ms, before the cart is checked.
        TestSupport.pass(2000, 0);
        assertEquals(0, TestSupport.inCart(1001));
        assertEquals("0", TestSupport.text(detail, R.id.edt_product_detail_num));

        TestSupport.tap(detail, R.id.btn_product_detail_cart);
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(detail).getComponent().getClassName());
        assertEquals(3, main.shopbackLabel);
        // The dealer button opens that dealer's mini-site, with dealer 21's id and name as the
        // extras.
        TestSupport.tap(detail, R.id.ib_dealer);
        Intent dealer = TestSupport.nextScreen(detail);
        assertEquals(MinisiteActivity.class.getName(), dealer.getComponent().getClassName());
        assertEquals(21L, dealer.getExtras().get("dealerId"));
        assertEquals("深圳鑫达商贸有限公司", dealer.getStringExtra("INTENT_EXTRA_ID"));
        TestSupport.tap(detail, R.id.ib_product_detail_more);
        // The more button shows a popup window, and its tv_more_type entry opens MenuActivity.
        TestSupport.tap(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_more_type));
        assertEquals(MenuActivity.class.getName(), TestSupport.nextScreen(detail).getComponent().getClassName());

        // goods put in the cart on another phone: "−" at the lowest takes them out of the detail too
        TestSupport.serverCart(1001, 1);
        CheckURLUtil.compareData(main, "0", "1001");
        // The detail is reopened from the home screen so that it loads the server cart again.
        ProductDetailActivity again = TestSupport.open(TestSupport.nextScreen(main), 700, 0);
        assertEquals("1", TestSupport.text(again, R.id.edt_product_detail_num));
        TestSupport.tap(again, R.id.btn_product_detail_subtract);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        TestSupport.pass(2000, 0);
        assertEquals(0, TestSupport.inCart(1001));
        assertEquals("0", TestSupport.text(again, R.id.edt_product_detail_num));
    }

    @Test
    public void minisiteShowsTheDealersCategoriesProductsAndCartCounts() throws Exception {
        MainActivity main = TestSupport.open(TestSupport.signIn());
        // The mini-site takes the dealer's id as a long under dealerId and its name under
        // INTENT_EXTRA_ID, the same extras the detail's dealer button gives.
        MinisiteActivity site = TestSupport.open(new Intent(main, MinisiteActivity.class)
                .putExtra("dealerId", 22L).putExtra("INTENT_EXTRA_ID", "广州粤丰食品批发部"), 700, 0);
        // The screen loads several parts from the server, so an extra wait is given after opening.
        TestSupport.pass(700, 0);
        assertEquals("满150元或5件起送", TestSupport.text(site, R.id.tv_delivery_price));
        ViewGroup promotions = site.findViewById(R.id.llyt_minisite_cu);
        assertEquals(2, promotions.getChildCount());
        assertEquals("休闲零食满100减10", ((TextView) promotions.getChildAt(0)).getText().toString());
        ListView drawer = site.findViewById(R.id.lv_minisite_sort);
        // The drawer holds 11 entries: 全部商品 (all products) at 0 and the dealer's categories after
        // it.
        assertEquals(11, drawer.getAdapter().getCount());
        assertEquals("全部商品", ((NavBean) drawer.getAdapter().getItem(0)).getName());
        assertEquals(10, names(site, R.id.lv_minisite_goods).size());

        // a row into the cart: the drawer's counts and the bottom bar follow
        TestSupport.tap(row(site, R.id.lv_minisite_goods, "卫龙 大面筋").findViewById(R.id.imb_good_num_add));
        TestSupport.pass(700, 0);
        // The all-products entry and the product's own category (entry 2) each count the units in
        // the cart.
        assertEquals(2, ((NavBean) drawer.getAdapter().getItem(0)).getCount().intValue());
        assertEquals("肉干豆制品", ((NavBean) drawer.getAdapter().getItem(2)).getName());
        assertEquals(2, ((NavBean) drawer.getAdapter().getItem(2)).getCount().intValue());
        // Two units at ¥72.00 each give ¥144.00.
        assertEquals("¥144.00", TestSupport.text(site, R.id.tv_minisite_result_cart));

        // the row's detail takes it out of the cart: the counts, the bottom bar and the row follow
        TestSupport.tap(row(site, R.id.lv_minisite_goods, "卫龙 大面筋").findViewById(R.id.rl_good_item));
        // The row opens the detail for a result from the mini-site.
        ProductDetailActivity detail = TestSupport.open(shadowOf(site).getNextStartedActivityForResult().intent, 700, 0);
        TestSupport.tap(detail, R.id.btn_product_detail_subtract);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        // No result is delivered to the mini-site here, yet its counts, total and row must follow
        // the delete made on the detail.
        TestSupport.pass(700, 0);
        assertEquals(0, ((NavBean) drawer.getAdapter().getItem(2)).getCount().intValue());
        assertEquals("¥0.00", TestSupport.text(site, R.id.tv_minisite_result_cart));
        View deleted = row(site, R.id.lv_minisite_goods, "卫龙 大面筋");
        assertEquals(View.INVISIBLE, deleted.findViewById(R.id.tv_good_add_cart_num).getVisibility());

        // a category chosen before the reply for the one chosen first: only its own products show
        drawer.performItemClick(null, 4, 4);
        drawer.performItemClick(null, 2, 2);
        TestSupport.pass(700, 0);
        assertEquals(Arrays.asList("卫龙 大面筋"), names(site, R.id.lv_minisite_goods));
        // a category shows its products from their first page
        drawer.performItemClick(null, 4, 4);
        TestSupport.pass(700, 0);
        assertEquals(Arrays.asList("奥利奥 夹心饼干", "好丽友 派"), names(site, R.id.lv_minisite_goods));
        // a category of one row refreshed, then 全部商品 pulled up: the rows that follow the 10 shown
        drawer.performItemClick(null, 2, 2);
        TestSupport.pass(700, 0);
        // A refresh of the one-row category must leave it at one row.
        TestSupport.pull(site.findViewById(R.id.lv_minisite_goods), true);
        assertEquals(Arrays.asList("卫龙 大面筋"), names(site, R.id.lv_minisite_goods));
        drawer.performItemClick(null, 0, 0);
        TestSupport.pass(700, 0);
        // Pulling up on all products after that refresh must append rows 11 and 12, so the small
        // category did not change its paging.
        TestSupport.pull(site.findViewById(R.id.lv_minisite_goods), false);
        assertEquals(12, names(site, R.id.lv_minisite_goods).size());
        // the dealer takes the category's one product off: a pull down empties it
        JsonObject offSale = TestSupport.server.find("products", 1008);
        // Taking the record out of the server list takes the product off sale.
        TestSupport.server.list("products").remove(offSale);
        drawer.performItemClick(null, 2, 2);
        TestSupport.pass(700, 0);
        TestSupport.pull(site.findViewById(R.id.lv_minisite_goods), true);
        assertEquals(Arrays.asList(), names(site, R.id.lv_minisite_goods));
        // and back on sale, the next pull down shows it again
        TestSupport.server.list("products").add(offSale);
        // The same record is added back, and a refresh shows it again.
        TestSupport.pull(site.findViewById(R.id.lv_minisite_goods), true);
        assertEquals(Arrays.asList("卫龙 大面筋"), names(site, R.id.lv_minisite_goods));

        // a search (here by hot word) stays within the dealer
        TestSupport.tap(site, R.id.tv_title_search);
        // The search screen opened from the mini-site carries the dealer, so its results below are
        // the dealer's alone.
        SearchActivity search = TestSupport.open(TestSupport.nextScreen(site), 700, 0);
        // Hot word 2 is the panel's third word.
        TestSupport.tap(hotWord(search.findViewById(R.id.flyt_search), 2));
        // The results keep to dealer 22, and only one of its products matches.
        assertEquals(Arrays.asList("康师傅 红烧牛肉面"), names(TestSupport.open(TestSupport.nextScreen(search), 700, 0), R.id.lv_search));

        // Tapping the delivery text opens the shop's information screen.
        TestSupport.tap(site, R.id.tv_delivery_price);
        ShopInfoActivity shop = TestSupport.open(TestSupport.nextScreen(site), 700, 0);
        List<String> shown = new ArrayList<>();
        // The shop's name, service note, creation date and QQ field are read in this order.
        for (int id : new int[] {R.id.tv_shop_name, R.id.tv_shopinfo_service, R.id.tv_shopinfo_createdate, R.id.tv_shopinfo_qq})
            shown.add(TestSupport.text(shop, id));
        assertEquals(Arrays.asList("广州粤丰食品批发部", "满150元起送，周日不配送", "2016-07-02", "2853301122"), shown);
        // The shop info lists the same two promotions as the mini-site header.
        assertEquals(2, ((ViewGroup) shop.findViewById(R.id.llyt_shopinfo_promotion)).getChildCount());

        TestSupport.tap(site, R.id.btn_search_result_cart);
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(site).getComponent().getClassName());
        assertEquals(1, main.shopbackLabel);
    }

    /** The results a link (an ad's or a notice's "type=1" param) opens. */
    private static SearchResultActivity results(Activity from, String param) {
        // Type "1" reads param as keyword, id and mode, and the screen it starts is opened and
        // given 700 ms to load.
        CheckURLUtil.compareData(from, "1", param);
        return TestSupport.open(TestSupport.nextScreen(from), 700, 0);
    }

    private static void press(View view) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so this is
        // a bare touch-down at the view's origin with no up after it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** The time a promotion row's countdown shows, in seconds. */
    private static long secondsLeft(View row) {
        // For example, fields showing 1, 2, 3 and 4 give 86400 + 7200 + 180 + 4 = 93784 seconds.
        long seconds = 0;
        int[] units = {R.id.tv_time_textview_day, R.id.tv_time_textview_hour, R.id.tv_time_textview_min, R.id.tv_time_textview_second};
        long[] size = {86400, 3600, 60, 1};
        for (int i = 0; i < units.length; i++)
            seconds += size[i] * Long.parseLong(((TextView) row.findViewById(units[i])).getText().toString());
        return seconds;
    }

    private static TextView hotWord(ViewGroup hot, int i) {
        // Each hot word sits in a container whose first child is the text view.
        return (TextView) ((ViewGroup) hot.getChildAt(i)).getChildAt(0);
    }

    /**
     * Unlike Runnable, a Step may throw checked exceptions, which the TestSupport calls in its
     * lambdas may need.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Types the keyword (if any), does the step and returns the keyword the results screen is opened with. */
    private static String searchBy(SearchActivity search, String keyword, Step step) throws Exception {
        // An empty keyword leaves the box's current text, which lets a test search with whatever
        // the box already holds.
        if (!keyword.isEmpty())
            TestSupport.type(search, R.id.edt_search, keyword);
        step.run();
        Intent next = TestSupport.nextScreen(search);
        // If the step started anything other than the results screen, the test fails here.
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("INTENT_EXTRA_ID");
    }

    private static List<String> historyOf(ListView history) {
        List<String> words = new ArrayList<>();
        // The history adapter's items are the stored SearchHistoryEntity rows, read in the order
        // the list shows them.
        for (int i = 0; i < history.getAdapter().getCount(); i++)
            words.add(((SearchHistoryEntity) history.getAdapter().getItem(i)).getSearchHistory());
        return words;
    }

    /** The list's rows (the pull-to-refresh header left out). */
    private static List<Object> rowsOf(Activity activity, int id) {
        // The refreshable view's adapter also covers the pull-to-refresh header, whose item is
        // null, and such null items are skipped below.
        Adapter adapter = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView().getAdapter();
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) != null)
                rows.add(adapter.getItem(i));
        return rows;
    }

    /**
     * Every kept row is cast to TypeProductsBean, so this serves only product lists.
     */
    private static List<String> names(Activity activity, int id) {
        List<String> names = new ArrayList<>();
        for (Object row : rowsOf(activity, id))
            names.add(((TypeProductsBean) row).getName());
        return names;
    }

    /** The row view showing the product, scrolled into view. */
    private static View row(Activity activity, int id, String name) {
        ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
        // The index counts rows without the header, so one is added to reach the ListView
        // position; an unknown name gives -1 and selects the header.
        list.setSelection(names(activity, id).indexOf(name) + 1);
        // The wait lets the list lay out the rows for the new selection before its children are
        // read.
        TestSupport.pass(100, 0);
        // Only the views on screen are searched, which is why the selection above brings the row
        // into view first.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tv_good_name);
            if (text != null && name.equals(text.getText().toString()))
                return list.getChildAt(i);
        }
        // Reached when no visible row shows the name, including when the name is not loaded at
        // all.
        throw new AssertionError("no row " + name);
    }
}

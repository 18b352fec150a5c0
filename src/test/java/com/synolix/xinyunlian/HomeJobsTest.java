/*
 * Robolectric tests drive the home tab of the main screen as a signed-in member: category tabs,
 * paging by pull-to-refresh, the ad carousel, row quantity controls and lists cached by the
 * loading screen. Each test first calls open, which signs in and stores the main screen in main,
 * then reaches a category list through tab, which taps an indicator entry and returns the
 * HomeSortFragment the pager now shows. Expected lists come from serverNames, which filters the
 * server's products with Shop and keeps the first n, so the checks follow the server data rather
 * than fixed names. The h4000dp qualifier gives a 4000dp-tall screen, so more product rows are
 * laid out as child views, which is what rows reads.
 */
package com.synolix.xinyunlian;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.synolix.xinyunlian.activity.LoadingActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.base.fragment.HomeSortFragment;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.utils.NavDataUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The home tab's jobs, from the main screen a signed-in member reaches, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class HomeJobsTest {

    @Rule
    public final TestRule app = TestSupport.runningApp();

    /**
     * Set only by open; tab, shown and badge read it, so each test must call open before them.
     */
    private MainActivity main;

    /** Signs in, and opens the main screen the login opens. */
    private void open() throws Exception {
        // The intent signIn returns is the one the login opens; it is handed on unchanged to
        // open(Intent).
        open(TestSupport.signIn());
    }

    private void open(Intent signedIn) {
        // Kept separate so the caching tests can start the main screen a second time with the same
        // signed-in intent.
        main = TestSupport.open(signedIn, 0, 100);
    }

    @Test
    public void eachCategoryTabShowsItsListFromTheServer() throws Exception {
        open();
        ViewPager pager = main.findViewById(R.id.viewPager);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.id_indicator)).getChildAt(0);
        List<NavigationBeanEntity> navs = NavDataUtil.initDatas();
        // Tabs are matched to NavDataUtil.initDatas by index, so both must hold seven entries in
        // the same order.
        assertEquals(7, tabs.getChildCount());
        // from the last tab back, so that each tap changes the page
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            TextView tab = (TextView) tabs.getChildAt(i);
            assertEquals(navs.get(i).getName(), tab.getText().toString());
            TestSupport.tap(tab);
            assertEquals(i, pager.getCurrentItem());
            // Each tab's first page must be the first five server names of its sisId, in monthly
            // sales order.
            assertEquals(serverNames(navs.get(i).getSisId(), 5), names(shown()));
        }
    }

    @Test
    public void pullUpAppendsTheNextPageAndPullDownReloadsPageOne() throws Exception {
        open();
        // Tab 1 is the drinks category, 1311 in serverNames.
        HomeSortFragment drinks = tab(1);
        assertEquals(serverNames(1311L, 5), names(drinks));
        // false is a pull up: it appends one name, taking the list from 5 to 6.
        TestSupport.pull(goods(drinks), false);
        assertEquals(serverNames(1311L, 6), names(drinks));
        // the server changes a product and drops an ad: a pull down shows both, the rows shown kept
        TestSupport.server.find("products", 1003).addProperty("name", "康师傅冰红茶 新装");
        TestSupport.server.list("ads").remove(0);
        // true is a pull down; the list keeps all 6 rows, not just page one, and picks up the
        // rename.
        TestSupport.pull(goods(drinks), true);
        assertEquals(serverNames(1311L, 6), names(drinks));
        assertTrue(names(drinks).contains("康师傅冰红茶 新装"));
        // With one ad removed on the server, the reloaded carousel must hold 3 pages.
        assertEquals(3, carousel(drinks).getAdapter().getCount());
    }

    @Test
    public void carouselShowsTheServersAdsAndATapFollowsTheAdsLink() throws Exception {
        open();
        ViewPager carousel = carousel(tab(0));
        // One carousel page for each ad the server lists.
        assertEquals(TestSupport.server.list("ads").size(), carousel.getAdapter().getCount());
        // ad 1 (orders 1) links to the promotion 301 results: skip=0&type=1&param=,301,1
        TestSupport.tap(page(carousel));
        Intent next = TestSupport.nextScreen(main);
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(301L, next.getLongExtra("selectedId", 0));
        assertEquals(1, next.getIntExtra("navType", -1));
        // the next page, ad 2, links to product 1013: skip=0&type=0&param=1013
        carousel.setCurrentItem(1, false);
        TestSupport.pass(0, 100);
        TestSupport.tap(page(carousel));
        next = TestSupport.nextScreen(main);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1013L, next.getLongExtra("productId", 0));
    }

    @Test
    public void rowPlusMinusAndTypedQuantityGoToTheCartAndTheBadge() throws Exception {
        // products the server gives no lowest quantity: it counts as 1
        for (JsonElement p : TestSupport.server.list("products"))
            p.getAsJsonObject().remove("lowestSaleQuantity");
        open();
        HomeSortFragment drinks = tab(1);
        List<View> rows = rows(drinks);
        View last = rows.get(rows.size() - 1);
        // Read before the taps, so the cart is checked by product id rather than by row.
        long id = idOf(drinks, last);
        tapAndWait(last, R.id.imb_good_num_add);
        assertEquals("1", quantity(last));
        assertEquals(1, TestSupport.inCart(id));
        assertEquals("1", badge());
        // Typing replaces the quantity: 1 becomes 7, and the badge shows the cart total.
        typeAndWait(last, "7");
        assertEquals(7, TestSupport.inCart(id));
        assertEquals("7", badge());
        tapAndWait(last, R.id.imb_good_num_subtract);
        // 7 minus one gives 6, in the field, the cart and the badge.
        assertEquals("6", quantity(last));
        assertEquals(6, TestSupport.inCart(id));
        assertEquals("6", badge());
    }

    @Test
    public void rowTapOpensTheProductsDetail() throws Exception {
        open();
        HomeSortFragment snacks = tab(2);
        View row = rows(snacks).get(2);
        TestSupport.tap(row.findViewById(R.id.rl_good_item));
        Intent next = TestSupport.nextScreen(main);
        assertEquals(ProductDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail must receive the id at this row's adapter position.
        assertEquals(idOf(snacks, row), next.getLongExtra("productId", 0));
    }

    @Test
    public void quantityRulesLowestAndMaximum() throws Exception {
        open();
        HomeSortFragment drinks = tab(1);
        // Product 1002 has a lowest quantity of 2 and 1005 a maximum of 20, as the assertions
        // below show.
        View lowestTwo = row(drinks, 1002), maxTwenty = row(drinks, 1005);
        // + from nothing gives the lowest quantity; - at the lowest asks, and deletes on yes
        tapAndWait(lowestTwo, R.id.imb_good_num_add);
        // A first + puts the lowest quantity, 2, in the cart rather than 1.
        assertEquals(2, TestSupport.inCart(1002));
        tapAndWait(lowestTwo, R.id.imb_good_num_subtract);
        assertEquals("该商品起订量为2\n是否从购物车中删除？", TestSupport.dialogText(R.id.tv_delete_content));
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_confirm));
        assertEquals(0, TestSupport.inCart(1002));
        assertEquals("", badge());
        // typed quantities are brought within lowest..maximum, with a warning
        tapAndWait(lowestTwo, R.id.imb_good_num_add);
        typeAndWait(lowestTwo, "1");
        assertEquals("起订量不足", TestSupport.dialogText(R.id.tv_dialog_title));
        assertEquals("2", quantity(lowestTwo));
        assertEquals(2, TestSupport.inCart(1002));
        // Typed 25 is cut to the maximum 20 and + is disabled; the badge is 2 + 20 = 22.
        tapAndWait(maxTwenty, R.id.imb_good_num_add);
        typeAndWait(maxTwenty, "25");
        assertEquals("超过最大订货量", TestSupport.dialogText(R.id.tv_dialog_title));
        assertEquals("20", quantity(maxTwenty));
        assertEquals(20, TestSupport.inCart(1005));
        assertFalse(maxTwenty.findViewById(R.id.imb_good_num_add).isEnabled());
        assertEquals("22", badge());
        // the server's order changes: a quantity typed into the row view now showing another
        // product follows that product's rules, and leaves the product shown before as it was
        TestSupport.server.find("products", 1002).addProperty("monthSales", 0);
        // With monthSales 0, 1002 sorts later, so after the reload the view lowestTwo shows
        // another product, found by idOf.
        TestSupport.pull(goods(drinks), true);
        long other = idOf(drinks, lowestTwo);
        tapAndWait(lowestTwo, R.id.imb_good_num_add);
        typeAndWait(lowestTwo, "1");
        assertEquals("1", quantity(lowestTwo));
        assertEquals(1, TestSupport.inCart(other));
        // The typed 1 applies to the other product only; 1002 keeps its 2.
        assertEquals(2, TestSupport.inCart(1002));
    }

    @Test
    public void pagingEndsAtTheLastPage() throws Exception {
        open();
        HomeSortFragment promotions = tab(0);
        TestSupport.pull(goods(promotions), false);
        TestSupport.pull(goods(promotions), false);
        // Two pulls up reach all 12 promoted products; a third must change nothing.
        assertEquals(serverNames(Shop.PROMOTION_NAV, 12), names(promotions));
        TestSupport.pull(goods(promotions), false);
        assertEquals(serverNames(Shop.PROMOTION_NAV, 12), names(promotions));
        // a list of one page ends at the first pull up, and a pull down still gives that page
        HomeSortFragment dairy = tab(4);
        TestSupport.pull(goods(dairy), false);
        assertEquals(serverNames(1155L, 5), names(dairy));
        TestSupport.pull(goods(dairy), true);
        assertEquals(serverNames(1155L, 5), names(dairy));
        // the server adds a product after the end was reached: a pull down and a pull up show it
        JsonObject added = TestSupport.server.find("products", 1023).deepCopy();
        added.addProperty("id", 1099);
        added.addProperty("name", "光明 优倍鲜牛奶");
        added.addProperty("monthSales", 10);
        TestSupport.server.list("products").add(added);
        TestSupport.pull(goods(dairy), true);
        // The pull down clears the reached end, so the following pull up loads the new product.
        TestSupport.pull(goods(dairy), false);
        assertEquals(serverNames(1155L, 6), names(dairy));
    }

    @Test
    public void listsShowWhatTheStartCachedWhenTheServerIsAway() throws Exception {
        // Sign in first, then run the loading screen, whose start fills the cache these tests
        // read.
        Intent signedIn = TestSupport.signIn();
        TestSupport.open(TestSupport.intentFor(LoadingActivity.class));
        // Port 1 on the local host takes no connection, so every later request fails.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        open(signedIn);
        // Offline, drinks still show 6 and promotions 12 names, more than one online page.
        assertEquals(serverNames(1311L, 6), names(tab(1)));
        assertEquals(serverNames(Shop.PROMOTION_NAV, 12), names(tab(0)));
    }

    @Test
    public void aCategoryTheServerEmptiedShowsNoGoodsAndDropsItsCache() throws Exception {
        Intent signedIn = TestSupport.signIn();
        TestSupport.open(TestSupport.intentFor(LoadingActivity.class));
        // Every product of category 1155 goes after the loading start has cached them.
        TestSupport.server.list("products").asList().removeIf(p -> Shop.inCategory(TestSupport.server, p.getAsJsonObject(), 1155L));
        open(signedIn);
        HomeSortFragment dairy = tab(4);
        assertEquals(0, names(dairy).size());
        assertEquals("该分类暂时没有商品", TestSupport.text(dairy.getView(), R.id.tv_no_products_in_type));
        // the next start without the server shows no cached dairy products either
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        open(signedIn);
        // The empty reply dropped the dairy cache, so the offline restart shows no products
        // either.
        assertEquals(0, names(tab(4)).size());
    }

    /** The category list of tab i, selected as a user does. */
    private HomeSortFragment tab(int i) throws Exception {
        // The indicator's first child holds the tab views, in the same order as the pager pages.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_indicator)).getChildAt(0)).getChildAt(i);
        TestSupport.tap(tab);
        // Lets the page change and its list load run before the fragment is looked up.
        TestSupport.pass(0, 100);
        return shown();
    }

    private HomeSortFragment shown() {
        // The home fragment must be the first fragment of the main screen's manager.
        Fragment home = main.getSupportFragmentManager().getFragments().get(0);
        assertTrue(home instanceof HomeFragment);
        int current = ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem();
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and
        // position, so the current item finds the page in view.
        return (HomeSortFragment) home.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + current);
    }

    /** The tab's pull-to-refresh list of products. */
    private static PullToRefreshListView goods(HomeSortFragment sort) {
        return sort.getView().findViewById(R.id.plv_goods_list);
    }

    /** The product rows the list shows. */
    private static List<View> rows(HomeSortFragment sort) {
        ListView list = goods(sort).getRefreshableView();
        List<View> rows = new ArrayList<>();
        // Goes over laid-out children, not the adapter; header and footer rows have no
        // tv_good_name and are left out.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.tv_good_name) != null)
                rows.add(list.getChildAt(i));
        return rows;
    }

    private static List<String> names(HomeSortFragment sort) {
        List<String> names = new ArrayList<>();
        for (View row : rows(sort))
            names.add(TestSupport.text(row, R.id.tv_good_name));
        return names;
    }

    /** The product shown in a row, by the list's own position of the row. */
    private static long idOf(HomeSortFragment sort, View row) {
        ListView list = (ListView) row.getParent();
        // The list position minus the header count indexes the adapter's list: a row at position 3
        // under one header is item 2.
        return sort.adapter.getAllList().get(list.getPositionForView(row) - list.getHeaderViewsCount()).getId();
    }

    private static View row(HomeSortFragment sort, long id) {
        for (View row : rows(sort))
            if (idOf(sort, row) == id)
                return row;
        // Fails the test when no laid-out row shows the product.
        throw new AssertionError("no row of " + id);
    }

    /** The first n names of the category's (or the promotions') products on the server, by monthly sales. */
    private static List<String> serverNames(long nav, int n) {
        List<String> names = new ArrayList<>();
        // PROMOTION_NAV selects promotion products (with 0); any other nav selects that category's
        // products.
        for (JsonObject p : Shop.products(TestSupport.server, p -> nav == Shop.PROMOTION_NAV
                ? Shop.inPromotion(TestSupport.server, p, 0) : Shop.inCategory(TestSupport.server, p, nav)))
            if (names.size() < n)
                names.add(p.get("name").getAsString());
        return names;
    }

    private static ViewPager carousel(HomeSortFragment sort) {
        return sort.getView().findViewById(R.id.vp_cycle);
    }

    /** The carousel page in view. */
    private static View page(ViewPager carousel) {
        for (int i = 0; i < carousel.getChildCount(); i++)
            if (carousel.getChildAt(i).getLeft() == carousel.getScrollX())
                return carousel.getChildAt(i);
        throw new AssertionError("no page in view");
    }

    private static void tapAndWait(View row, int button) throws Exception {
        TestSupport.tap(row.findViewById(button));
        // Both helpers pause after input so the row's cart update and the badge settle before the
        // checks.
        TestSupport.pass(700, 100);
    }

    private static void typeAndWait(View row, String text) {
        EditText field = row.findViewById(R.id.tv_good_add_cart_num);
        // The field must take focus before the text is set, as when a user types into it.
        assertTrue(field.requestFocus());
        field.setText(text);
        TestSupport.pass(700, 100);
    }

    private static String quantity(View row) {
        return TestSupport.text(row, R.id.tv_good_add_cart_num);
    }

    private String badge() {
        // The cart badge on the bottom bar; badge returns its text, empty when hidden, as the
        // assertions expect.
        return TestSupport.badge(main, R.id.ll_shopcart_small);
    }
}

/*
 * Drives the app's cart tab, order confirmation, cashier, order-finished screen and order list
 * through their views under Robolectric, as a signed-in member against the server data that
 * TestSupport holds. Each test fills the member's cart through the app's own HTTP cart call, opens
 * the cart tab on the MainActivity launched before it, then taps, types and pulls as a user would.
 * TestSupport.nextScreen reads the Intent a screen started, and TestSupport.open turns that Intent
 * into the next activity, so one flow passes from screen to screen. Asserts read both the views
 * and the server's JSON records (orders, products, member) to check what reached the server. The
 * private helpers share the main and mainScreen fields, which start sets before each test.
 */
package com.synolix.xinyunlian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synolix.pay.PayHost;
import com.synolix.xinyunlian.activity.CrashReceiverActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MinisiteActivity;
import com.synolix.xinyunlian.activity.MyOrderFragmentActivity;
import com.synolix.xinyunlian.activity.OrderConfirmationActivity;
import com.synolix.xinyunlian.activity.OrderDetailActivity;
import com.synolix.xinyunlian.activity.OrderFinishActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.ProductCartItem;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.CartCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart tab, checkout, the cashier, the finished order and my orders, as a signed-in member runs them against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderJobsTest {

    @Rule
    public final TestRule app = TestSupport.runningApp();

    /**
     * Kept so backToMain can pause and resume the main screen, which is how the tests bring it
     * back to the front after other screens were opened over it.
     */
    private ActivityController<MainActivity> mainScreen;
    /**
     * The launched MainActivity, set once per test by start; group, item, items, cart and checkout
     * all look up their views in it.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // Signs the member in and launches the main screen with the Intent that signIn returns;
        // pass(0, 100) then follows, as it does after most screen openings here.
        mainScreen = TestSupport.launch(TestSupport.signIn());
        main = mainScreen.get();
        TestSupport.pass(0, 100);
    }

    @Test
    public void cartTabShowsTheCartByDealerAndPullDownReloadsIt() throws Exception {
        // Arguments are product id, quantity pairs: 1001×5 and 1021×2 fall under dealer group 0
        // and 1007×1 under group 1, so the tab lists two dealer groups.
        cart(1001, 5, 1021, 2, 1007, 1);
        assertEquals("深圳鑫达商贸有限公司", TestSupport.text(group(0), R.id.tv_shopping_group_dealer_name));
        assertEquals(List.of("可口可乐 5", "伊利 纯牛奶 2"), items(0));
        // Row 0 shows two prices: 48.00 is the one the subtotal counts (5×48 = 240), and 52.00 is
        // the sale price shown beside it.
        assertEquals("48.00", TestSupport.text(item(0, 0), R.id.tv_shopping_cart_price));
        assertEquals("52.00", TestSupport.text(item(0, 0), R.id.tv_shopping_cart_sale_price));
        // The first child of the row's flyt_shopping_cart layout is a label with the promotion's
        // name.
        assertEquals("夏日饮品特惠", ((TextView) ((ViewGroup) item(0, 0).findViewById(R.id.flyt_shopping_cart)).getChildAt(0)).getText());
        // Subtotal of group 0: 5×48 for product 1001 plus 2×58 for 1021 (the 116 the next test
        // reads when 1021 is picked alone) gives 356.
        assertEquals("小计：¥356.00元", TestSupport.text(group(0), R.id.tv_shopping_cart_group_subtotal));
        assertEquals("满足最低起订量", TestSupport.text(group(0), R.id.tv_shopping_cart_group_more));
        assertEquals(List.of("溜溜梅 青梅 1"), items(1));
        // Every row starts picked, so the total is 356 plus 176 for 1007 = 532; after any checkbox
        // tap the next test reads the other label form, 结算¥….
        assertEquals("结算金额：¥532.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        // The badge counts pieces, not rows: 5 + 2 + 1 = 8.
        assertEquals("8", TestSupport.badge(main, R.id.ll_shopcart_small));
        // the member adds goods on another phone: a pull down shows them
        add(1003, 2);
        // add goes straight to the server's cart call, so the tab only shows product 1003 after
        // this pull down (true), which reloads the whole cart; 1003×2 adds 72, taking 532 to 604.
        TestSupport.pull(main.findViewById(R.id.pullToRefreshScrollView_shopping_cart), true);
        assertEquals(List.of("可口可乐 5", "伊利 纯牛奶 2", "康师傅冰红茶 2"), items(0));
        assertEquals("结算金额：¥604.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
    }

    @Test
    public void pickingItemsADealerOrAllRecountsTotalsAndTheDealerMinimum() throws Exception {
        cart(1001, 5, 1021, 2, 1007, 1);
        // Tapping row 0's checkbox unpicks product 1001, which leaves 1021 alone in group 0: 2×58
        // = 116.
        TestSupport.tap(item(0, 0).findViewById(R.id.cb_shopping_cart_item));
        assertEquals("小计：¥116.00元", TestSupport.text(group(0), R.id.tv_shopping_cart_group_subtotal));
        // The dealer's minimum is 200 yuan or 10 pieces, and the text reports both shortfalls: 200
        // − 116 = 84.0 and 10 − 2 = 8.
        assertEquals("再买84.0元或再买8件即可享受配送服务", TestSupport.text(group(0), R.id.tv_shopping_cart_group_more));
        // 116 from group 0 plus 176 from group 1 gives 292; the check-all box is cleared because a
        // row is unpicked.
        assertEquals("结算¥292.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        assertFalse(((CheckBox) main.findViewById(R.id.cb_shopping_cart_total_check)).isChecked());
        // Unpicking group 1's checkbox drops 1007 from the total, leaving 116.
        TestSupport.tap(group(1).findViewById(R.id.cb_shopping_cart_group));
        assertEquals("结算¥116.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        // Picks as stored in the local cart table, in cart order 1001, 1021, 1007: only 1021 is
        // still picked.
        assertEquals(List.of(0, 1, 0), picked());
        // Check-all picks every row, in the views and in the local table alike.
        TestSupport.tap(main, R.id.cb_shopping_cart_total_check);
        assertEquals("结算¥532.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        assertEquals(List.of(1, 1, 1), picked());
        // after quantities change, all unpicked and picked again counts the rows as they are now
        for (int i = 0; i < 4; i++) {
            // Four taps on minus take product 1001 from 5 to 1, and each edit is given time to
            // settle before the next tap.
            TestSupport.tap(item(0, 0).findViewById(R.id.imb_good_num_subtract));
            TestSupport.pass(700, 700);
        }
        // Two check-all taps, the first unpicking and the second picking all again, make the
        // totals count the quantities as they stand now.
        TestSupport.tap(main, R.id.cb_shopping_cart_total_check);
        TestSupport.tap(main, R.id.cb_shopping_cart_total_check);
        // 1×48 + 116 = 164, so the shortfalls are 200 − 164 = 36.0 and 10 − 3 = 7.
        assertEquals("小计：¥164.00元", TestSupport.text(group(0), R.id.tv_shopping_cart_group_subtotal));
        assertEquals("再买36.0元或再买7件即可享受配送服务", TestSupport.text(group(0), R.id.tv_shopping_cart_group_more));
        assertEquals("结算¥340.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        // Group 0 is still below its minimum, so the total button starts no screen.
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        assertNull(TestSupport.nextScreen(main));
    }

    @Test
    public void plusMinusAndATypedQuantityChangeTheCartOnTheServer() throws Exception {
        // Groups follow the dealer, not the order of adding: 1001's dealer is still group 0 and
        // 1007's is group 1.
        cart(1007, 1, 1001, 5);
        // The server's count is checked, not only the view, once the pass has let the pending plus
        // edit go through.
        TestSupport.tap(item(1, 0).findViewById(R.id.imb_good_num_add));
        TestSupport.pass(700, 700);
        assertEquals(2, TestSupport.inCart(1007));
        // 2×176 = 352.
        assertEquals("小计：¥352.00元", TestSupport.text(group(1), R.id.tv_shopping_cart_group_subtotal));
        TestSupport.tap(item(1, 0).findViewById(R.id.imb_good_num_subtract));
        TestSupport.pass(700, 700);
        assertEquals(1, TestSupport.inCart(1007));
        // The quantity field is edited directly: focus is taken first, as a user's tap on the
        // field would do.
        EditText typed = item(0, 0).findViewById(R.id.tv_good_add_cart_num);
        assertTrue(typed.requestFocus());
        typed.setText("12");
        TestSupport.pass(700, 700);
        assertEquals(12, TestSupport.inCart(1001));
        // 12×48 = 576, plus 176 for 1007, gives 752; the badge counts 12 + 1 = 13 pieces.
        assertEquals("结算¥752.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        assertEquals("13", TestSupport.badge(main, R.id.ll_shopcart_small));
        // a row's view drawn for the next item (as a list reuses it) after its field had focus: a quantity
        // typed there once the field is tapped again changes that next item alone
        add(1021, 2);
        // After this pull, group 0 lists 1001 and then 1021.
        TestSupport.pull(main.findViewById(R.id.pullToRefreshScrollView_shopping_cart), true);
        ListView rows = group(0).findViewById(R.id.lv_shopping_cart_group);
        typed = item(0, 0).findViewById(R.id.tv_good_add_cart_num);
        typed.requestFocus();
        // Has the adapter bind position 1 (product 1021) into row 0's view while its field holds
        // focus, the way a scrolling list hands a row view to another item.
        rows.getAdapter().getView(1, item(0, 0), rows);
        // Losing focus and taking it again stands for the user tapping the field once more; the 4
        // typed next must reach 1021 and leave 1001 at 12.
        typed.clearFocus();
        typed.requestFocus();
        typed.setText("4");
        TestSupport.pass(700, 700);
        assertEquals(4, TestSupport.inCart(1021));
        assertEquals(12, TestSupport.inCart(1001));
    }

    @Test
    public void longPressOrMinusAtZeroDeletesAndAnEmptyCartOffersOrdersAndShopping() throws Exception {
        cart(1001, 5, 1007, 1);
        // A long press on a row asks about deleting it in a dialog and does not open the product.
        longPress(item(0, 0));
        assertNull(TestSupport.nextScreen(main));
        dialogButton(R.id.btn_delete_confirm);
        // Confirming deletes on the server: product 1001 has no quantity there anymore.
        assertEquals(0, TestSupport.inCart(1001));
        // With the first dealer's group gone, 1007's dealer moves up to group 0.
        assertEquals(List.of("溜溜梅 青梅 1"), items(0));
        // Minus on a row at quantity 1 asks for deletion through the same dialog instead of going
        // to 0.
        TestSupport.tap(item(0, 0).findViewById(R.id.imb_good_num_subtract));
        dialogButton(R.id.btn_delete_confirm);
        // The member's server cart is now empty, so the empty-cart panel is shown.
        assertEquals(0, CartCalls.cart(TestSupport.member()).size());
        View empty = main.findViewById(R.id.no_goods_cart);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // One panel button opens the order list; the other switches the main screen to its first
        // tab (menu index 0).
        TestSupport.tap(main, R.id.bt_look_history_order);
        assertEquals(MyOrderFragmentActivity.class.getName(), TestSupport.nextScreen(main).getComponent().getClassName());
        TestSupport.tap(main, R.id.bt_buy_goods);
        assertEquals(0, main.nowMenuIndex);
    }

    @Test
    public void anItemOpensItsProductTheDealerItsMiniSiteAndAnItemOffShelfSimilarGoods() throws Exception {
        cart(1001, 5, 1007, 1);
        // Tapping a row's body opens the product detail, passing the product id as the productId
        // extra.
        TestSupport.tap(item(0, 0));
        Intent product = TestSupport.nextScreen(main);
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1001L, product.getLongExtra("productId", 0));
        // Tapping a dealer's name opens its mini site, passing the dealer id (22) and the dealer's
        // name as INTENT_EXTRA_ID.
        TestSupport.tap(group(1).findViewById(R.id.tv_shopping_group_dealer_name));
        Intent site = TestSupport.nextScreen(main);
        assertEquals(MinisiteActivity.class.getName(), site.getComponent().getClassName());
        assertEquals(22L, site.getLongExtra("dealerId", 0));
        assertEquals("广州粤丰食品批发部", site.getStringExtra("INTENT_EXTRA_ID"));
        // the dealer takes 溜溜梅 off the shelf: after a reload it can only lead to similar goods
        TestSupport.server.find("products", 1007).addProperty("isMarketable", false);
        // With isMarketable false on the server's product record, the reload no longer counts
        // 1007, so the total is 1001's 5×48 = 240 alone.
        TestSupport.pull(main.findViewById(R.id.pullToRefreshScrollView_shopping_cart), true);
        assertEquals("结算金额：¥240.00", TestSupport.text(main, R.id.tv_shopping_cart_total_cost));
        // The off-shelf label on the row leads to search results with selectedId 1355 and navType
        // 0, not to the product.
        TestSupport.tap(item(1, 0).findViewById(R.id.tv_has_off_shelf));
        Intent similar = TestSupport.nextScreen(main);
        assertEquals(SearchResultActivity.class.getName(), similar.getComponent().getClassName());
        assertEquals(1355L, similar.getLongExtra("selectedId", 0));
        assertEquals(0, similar.getIntExtra("navType", -1));
    }

    @Test
    public void checkoutWithCouponsRebateAndPointsPlacesTheOrderAndEmptiesThoseCartRows() throws Exception {
        // 1001×10 = 480 and 1021×2 = 116 are picked in group 0; group 1 (1007) is unpicked next,
        // so only group 0 goes to checkout.
        cart(1001, 10, 1021, 2, 1007, 1);
        TestSupport.tap(group(1).findViewById(R.id.cb_shopping_cart_group));
        // Receiver, phone and address come from the member's receiver record on the server, as the
        // missing-receiver test shows when it removes that record.
        OrderConfirmationActivity confirm = checkout();
        assertEquals("张伟", TestSupport.text(confirm, R.id.tv_receiver));
        assertEquals("13800000000", TestSupport.text(confirm, R.id.tv_contact_phone));
        assertEquals("广东省深圳市南山区粤海街道科技园南路18号", TestSupport.text(confirm, R.id.tv_address));
        View dealer = ((ListView) confirm.findViewById(R.id.lv_order_confirmation)).getChildAt(0);
        assertEquals("深圳鑫达商贸有限公司", TestSupport.text(dealer, R.id.tv_order_confirm_distributor));
        // Group 0's goods list has a row for each of its two products, and row 0 also shows a free
        // gift with its quantity.
        assertEquals(2, ((ListView) dealer.findViewById(R.id.nonScrollListView1)).getCount());
        View cola = ((ListView) dealer.findViewById(R.id.nonScrollListView1)).getChildAt(0);
        assertEquals("[赠品]康师傅 冰红茶 柠檬味 500ml*15瓶", TestSupport.text(cola, R.id.tv_order_detail_gift_info));
        assertEquals("x1箱", TestSupport.text(cola, R.id.tv_order_detail_gift_num));
        ((EditText) dealer.findViewById(R.id.edt_order_confirm_remark)).setText("下午送货");
        // 596 of goods; the self-run milk (116) takes up to 50 of the member's rebate
        assertEquals("50", TestSupport.text(confirm, R.id.edt_daijinbi));
        // 596 of goods less the 50 rebate gives 546 before any coupon.
        assertEquals("实付款：¥546.00", TestSupport.text(confirm, R.id.btn_pay_money));
        // Takes the coupon shown checked in each of the two coupon groups.
        pickFirstCoupon(confirm, 0);
        pickFirstCoupon(confirm, 1);
        // The two coupons (5 and 20, as the order's coupon field names them below) bring 546 down
        // to 521.
        assertEquals("实付款：¥521.00", TestSupport.text(confirm, R.id.btn_pay_money));
        // points: at most 10% of what the rebate leaves of the self-run goods, in hundreds (100 = 1 yuan)
        assertEquals("(订单可用积分:600)", TestSupport.text(confirm, R.id.tv_order_confirm_point));
        // Worked limit: 116 − 50 = 66 yuan, 10% is 6.6, so 600 points (6 yuan) is the most
        // allowed; typing 600 takes 521 to 515.
        TestSupport.type(confirm, R.id.edt_jifen, "600");
        assertEquals("实付款：¥515.00", TestSupport.text(confirm, R.id.btn_pay_money));
        // The discount adds up rebate, coupons and points: 50 + 25 + 6 = 81.
        assertEquals("优惠81.00元", TestSupport.text((View) confirm.findViewById(R.id.btn_pay_money).getParent(), R.id.tv_order_confirm_discount));
        // Pay on delivery is checked by default, and with it the submit goes straight to the
        // finished screen with payWayId 1.
        assertTrue(((CompoundButton) confirm.findViewById(R.id.rbtn_delivery_pay)).isChecked());
        assertEquals("在线支付", TestSupport.text(confirm, R.id.rbtn_online_pay));

        // Submitting creates the order on the server; the finished screen receives that order's
        // sn.
        Intent finished = submit(confirm);
        JsonObject order = lastOrder();
        assertEquals(OrderFinishActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(order.get("sn").getAsString(), finished.getStringExtra("sn"));
        assertEquals(1L, finished.getLongExtra("payWayId", 0));
        // The point extra holds 515, the same figure as the amount paid.
        assertEquals("515", finished.getStringExtra("point"));
        assertEquals("1.16", finished.getStringExtra("increaseRebate"));
        assertEquals("下午送货", order.get("remark").getAsString());
        assertEquals("可口可乐立减5元;全场满200减20", order.get("coupon").getAsString());
        assertEquals(1L, order.get("paymentMethodId").getAsLong());
        // The member's 50 rebate is spent, and 600 of the 1200 points are left.
        assertEquals(0, TestSupport.member().get("balance").getAsBigDecimal().signum());
        assertEquals(600, TestSupport.member().get("point").getAsLong());
        // back on the cart tab only the goods not ordered are left
        backToMain();
        // Ordered rows leave both the server cart and the local cart table, so only the unpicked
        // 1007 remains.
        assertEquals(List.of("溜溜梅 青梅 1"), items(0));
        assertEquals(1, TestSupport.db().findAll(ShoppingCartEntity.class).size());
    }

    @Test
    public void cashierLeavesTheOrderUnpaidUntilThePaymentHostPays() throws Exception {
        cart(1001, 5);
        OrderConfirmationActivity confirm = checkout();
        // Online payment changes the route: the submit now opens the cashier instead of the
        // finished screen.
        choose(confirm, R.id.rbtn_online_pay);
        assertEquals("实付款：¥240.00", TestSupport.text(confirm, R.id.btn_pay_money));
        Intent toCashier = submit(confirm);
        assertEquals(CrashReceiverActivity.class.getName(), toCashier.getComponent().getClassName());
        String sn = lastOrder().get("sn").getAsString();
        assertEquals(sn, toCashier.getStringExtra("sn"));
        // The cashier receives the order's sn and its amount as text: 5×48 gives 240.0 here.
        assertEquals("240.0", toCashier.getStringExtra("money"));

        CrashReceiverActivity cashier = TestSupport.open(toCashier, 0, 100);
        assertEquals("¥240.0", TestSupport.text(cashier, R.id.tv_crash_money));
        // The cashier offers two payment choices in its radio group.
        assertEquals(2, ((ViewGroup) cashier.findViewById(R.id.rg_crash_payment_plugin)).getChildCount());
        // Until PayHost answers paid, paying opens no screen, and the cashier reports the payment
        // unfinished in its status text and in a toast.
        assertNull(pay(cashier));
        assertEquals("支付未完成", TestSupport.text(cashier, R.id.tv_crash_pay_status));
        assertEquals("支付未完成", TestSupport.lastToast());
        // The order stays unpaid on the server until a paid answer arrives.
        assertEquals("unpaid", lastOrder().get("paymentStatus").getAsString());

        // From here PayHost answers paid: the cashier opens the finished screen with payWayId 5,
        // finishes itself, and the server marks the order paid.
        PayHost.setAnswerPaid(true);
        Intent finished = pay(cashier);
        assertEquals(OrderFinishActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(5L, finished.getLongExtra("payWayId", 0));
        assertEquals(sn, finished.getStringExtra("sn"));
        assertTrue(cashier.isFinishing());
        assertEquals("paid", lastOrder().get("paymentStatus").getAsString());
    }

    @Test
    public void orderFinishedShowsTheOrderAndLeadsToItOrHome() throws Exception {
        // Goods from two dealers make two orders from one submit.
        cart(1001, 5, 1007, 1);
        OrderConfirmationActivity confirm = checkout();
        // the first dealer's row drawn for the second dealer (as a list reuses it): a remark typed there is the second's
        ListView dealers = confirm.findViewById(R.id.lv_order_confirmation);
        // Binds position 1 (the second dealer) into the first dealer's row view, as a list reusing
        // its views would.
        View second = dealers.getAdapter().getView(1, dealers.getChildAt(0), dealers);
        ((EditText) second.findViewById(R.id.edt_order_confirm_remark)).setText("放门口");
        Intent split = submit(confirm);
        // The remark typed in the reused view lands on the second dealer's order, the last one
        // made.
        assertEquals("放门口", lastOrder().get("remark").getAsString());
        OrderFinishActivity finished = TestSupport.open(split, 0, 100);
        assertEquals("您的订单号：" + split.getStringExtra("sn"), TestSupport.text(finished, R.id.textView2));
        // textView3 shows 416, the two orders together (240 + 176), and textView4 shows 0.
        assertEquals("416", TestSupport.text(finished, R.id.textView3));
        assertEquals("0", TestSupport.text(finished, R.id.textView4));
        // two dealers, two orders: the view-order button leads to the list
        TestSupport.tap(finished, R.id.btn_check_order_detail);
        // With two orders, the view-order button opens the order list instead of a single detail.
        assertEquals(MyOrderFragmentActivity.class.getName(), TestSupport.nextScreen(finished).getComponent().getClassName());
        // Home opens the main screen and puts it on its first tab.
        TestSupport.tap(finished, R.id.btn_go_home);
        Intent home = TestSupport.nextScreen(finished);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(0, main.nowMenuIndex);

        // one order, paid online: the button leads to its detail
        add(1001, 5);
        // Opening the cart tab and then bringing the main screen back reloads the cart, so the
        // 1001×5 just added can be checked out.
        TestSupport.tap(main, R.id.ll_shopcart);
        backToMain();
        confirm = checkout();
        choose(confirm, R.id.rbtn_online_pay);
        PayHost.setAnswerPaid(true);
        // Submit, cashier, pay and finished screen in one chain, each Intent opening the next
        // screen.
        finished = TestSupport.open(pay(TestSupport.open(submit(confirm), 0, 100)), 0, 100);
        // With one order paid online, the button opens that order's detail, identified by its sn.
        TestSupport.tap(finished, R.id.btn_check_order_detail);
        Intent detail = TestSupport.nextScreen(finished);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(lastOrder().get("sn").getAsString(), detail.getStringExtra("sn"));

        // 首页 closes the detail shown with the other screens above the main one; a later order's
        // view-order button opens its detail again
        ActivityController<OrderDetailActivity> shown = TestSupport.launch(detail);
        TestSupport.tap(finished, R.id.btn_go_home);
        assertEquals(MainActivity.class.getName(), TestSupport.nextScreen(finished).getComponent().getClassName());
        shown.pause().stop().destroy(); // as CLEAR_TOP does
        // A third order, paid on delivery (1021×4 = 232 meets the 200 minimum), must still lead to
        // its own detail.
        add(1021, 4);
        TestSupport.tap(main, R.id.ll_shopcart);
        backToMain();
        finished = TestSupport.open(submit(checkout()), 0, 100);
        TestSupport.tap(finished, R.id.btn_check_order_detail);
        assertEquals(OrderDetailActivity.class.getName(), TestSupport.nextScreen(finished).getComponent().getClassName());
    }

    @Test
    public void myOrdersFiveTabsPageAndRefreshAndARowOpensItsDetail() throws Exception {
        // The first page lists three orders; a pull with false loads the next page and appends the
        // fourth.
        MyOrderFragmentActivity orders = myOrders();
        assertEquals(List.of("20250602001 已取消", "20250601001 待配货", "20250528001 待收货"), rows(orders));
        TestSupport.pull(orders(orders), false);
        assertEquals(List.of("20250602001 已取消", "20250601001 待配货", "20250528001 待收货", "20250520001 已完成"), rows(orders));
        // Each of these three tabs lists just the one order in that state.
        int[] tabs = {R.id.rbtn_my_order_wait_send, R.id.rbtn_my_order_wait_receive, R.id.rbtn_my_order_completed};
        String[] shown = {"20250601001 待配货", "20250528001 待收货", "20250520001 已完成"};
        for (int i = 0; i < tabs.length; i++) {
            choose(orders, tabs[i]);
            TestSupport.pass(600, 600);
            assertEquals(List.of(shown[i]), rows(orders));
        }
        // No order is unpaid, so that tab shows its empty panel.
        choose(orders, R.id.rbtn_my_order_no_payment);
        TestSupport.pass(600, 600);
        assertEquals(View.VISIBLE, TestSupport.shownFragment(orders).getView().findViewById(R.id.no_orders).getVisibility());
        // the dealer ships 20250601001: a pull down on all orders shows it
        choose(orders, R.id.rbtn_my_order_all);
        // Index 2 of the server's order list is 20250601001, which the list shows second, so
        // server order and display order differ (index 3 is 20250602001 in the next test).
        TestSupport.server.list("orders").get(2).getAsJsonObject().addProperty("orderStatus", "shipped");
        TestSupport.pull(orders(orders), true);
        assertEquals(List.of("20250602001 已取消", "20250601001 待收货", "20250528001 待收货", "20250520001 已完成"), rows(orders));
        ListView list = orders(orders).getRefreshableView();
        // Child 2 is the second order row, since rows begin after the list's header view; the
        // detail receives that row's sn.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent detail = TestSupport.nextScreen(orders);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("20250601001", detail.getStringExtra("sn"));
    }

    @Test
    public void anUnpaidOrderWithoutItemListOrPointsIsListedShownAndHandedToTheCashier() throws Exception {
        // Order 20250602001 is made unconfirmed and loses its items and point fields, so every
        // screen here must cope without them.
        JsonObject order = TestSupport.server.list("orders").get(3).getAsJsonObject();
        order.addProperty("orderStatus", "unconfirmed");
        order.remove("items");
        order.remove("point");
        MyOrderFragmentActivity orders = myOrders();
        assertEquals("20250602001 待付款", rows(orders).get(0));
        TestSupport.tap(row(orders, 0).findViewById(R.id.btn_continue_pay_order));
        // With no point field, the continue-pay Intent passes "0" as point.
        assertEquals("0", TestSupport.nextScreen(orders).getStringExtra("point"));
        TestSupport.tap(row(orders, 0).findViewById(R.id.btn_my_order_check_order));
        OrderDetailActivity detail = TestSupport.open(TestSupport.nextScreen(orders), 0, 100);
        // The detail still shows the net pay, 176.00, and its pay-again button also passes point
        // "0".
        assertEquals("176.00", TestSupport.text(detail, R.id.tv_order_detail_netPay));
        TestSupport.tap(detail, R.id.bt_again_pay);
        assertEquals("0", TestSupport.nextScreen(detail).getStringExtra("point"));
    }

    @Test
    public void myOrdersRecreatedShowsTheTabItShowedAlone() throws Exception {
        TestSupport.tap(main, R.id.ll_me);
        TestSupport.tap(main, R.id.rlyt_my_order);
        ActivityController<MyOrderFragmentActivity> orders = TestSupport.launch(TestSupport.nextScreen(main));
        choose(orders.get(), R.id.rbtn_my_order_completed);
        // Recreating must not add a second fragment: one fragment is shown, and it is still the
        // completed tab.
        orders.recreate();
        TestSupport.pass(600, 600);
        assertEquals(1, TestSupport.shownFragments(orders.get()).size());
        assertEquals(List.of("20250520001 已完成"), rows(orders.get()));
    }

    @Test
    public void orderDetailShowsTheOrderCancelsItAndReloadsTheList() throws Exception {
        // 1021×4 = 232, placed with one coupon, 600 points and online payment so that the order
        // stays unpaid.
        cart(1021, 4);
        OrderConfirmationActivity confirm = checkout();
        pickFirstCoupon(confirm, 0);
        TestSupport.type(confirm, R.id.edt_jifen, "600");
        choose(confirm, R.id.rbtn_online_pay);
        submit(confirm);
        MyOrderFragmentActivity orders = myOrders();
        String sn = lastOrder().get("sn").getAsString();
        assertEquals(sn + " 待付款", rows(orders).get(0));
        TestSupport.tap(row(orders, 0).findViewById(R.id.btn_my_order_check_order));
        OrderDetailActivity detail = TestSupport.open(TestSupport.nextScreen(orders), 0, 100);
        assertEquals(sn, TestSupport.text(detail, R.id.tv_order_detail_order_sn));
        assertEquals("待付款", TestSupport.text(detail, R.id.tv_order_detail_status));
        assertEquals("在线支付", TestSupport.text(detail, R.id.tv_order_detail_payment_status));
        assertEquals("张伟", TestSupport.text(detail, R.id.tv_order_detail_receiver));
        assertEquals("广东省深圳市南山区粤海街道科技园南路18号", TestSupport.text(detail, R.id.tv_order_detail_address));
        assertEquals("共1件商品", TestSupport.text(detail, R.id.tv_order_detail_item_size));
        // Net pay: 232 − 20 coupon − 50 rebate − 6 for 600 points = 156.
        assertEquals("232.00", TestSupport.text(detail, R.id.tv_order_detail_amount));
        assertEquals("20.00", TestSupport.text(detail, R.id.tv_order_detail_product_coupon));
        assertEquals("50.00", TestSupport.text(detail, R.id.tv_order_detail_useRebate));
        assertEquals("6.00", TestSupport.text(detail, R.id.tv_order_detail_point));
        assertEquals("156.00", TestSupport.text(detail, R.id.tv_order_detail_netPay));

        // continue paying hands the order to the cashier
        TestSupport.tap(detail, R.id.bt_again_pay);
        Intent toCashier = TestSupport.nextScreen(detail);
        assertEquals(CrashReceiverActivity.class.getName(), toCashier.getComponent().getClassName());
        // How the amount is written depends on the screen that sends it: 156 from the detail,
        // 240.0 after submit and 240.00 from the order list.
        assertEquals("156", toCashier.getStringExtra("money"));
        assertEquals(lastOrder().get("paymentSn").getAsString(), toCashier.getStringExtra("paymentSn"));

        // Cancelling asks for confirmation; the right-hand dialog button confirms it and closes
        // the detail.
        TestSupport.tap(detail, R.id.bt_cancel_order);
        dialogButton(R.id.btn_dialog_alipay_right);
        assertTrue(detail.isFinishing());
        TestSupport.pass(600, 600);
        // Once the detail closes, the list reloads and shows the order cancelled, and the server
        // returns the 50 rebate and the 600 points (1200 again).
        assertEquals(sn + " 已取消", rows(orders).get(0));
        assertEquals(50, TestSupport.member().get("balance").getAsInt());
        assertEquals(1200, TestSupport.member().get("point").getAsLong());

        // a later order's finished screen still leads to its detail
        add(1001, 5);
        TestSupport.tap(main, R.id.ll_shopcart);
        backToMain();
        // A later order paid on delivery still has a finished screen that opens its detail.
        OrderFinishActivity finished = TestSupport.open(submit(checkout()), 0, 100);
        TestSupport.tap(finished, R.id.btn_check_order_detail);
        assertEquals(OrderDetailActivity.class.getName(), TestSupport.nextScreen(finished).getComponent().getClassName());
    }

    @Test
    public void anUnpaidOrderPaidFromTheListReloadsTheList() throws Exception {
        cart(1001, 5);
        OrderConfirmationActivity confirm = checkout();
        choose(confirm, R.id.rbtn_online_pay);
        submit(confirm);
        MyOrderFragmentActivity orders = myOrders();
        // Continue-pay on the first row hands the order to the cashier, with the amount written as
        // 240.00.
        TestSupport.tap(row(orders, 0).findViewById(R.id.btn_continue_pay_order));
        Intent toCashier = TestSupport.nextScreen(orders);
        assertEquals("240.00", toCashier.getStringExtra("money"));
        PayHost.setAnswerPaid(true);
        OrderFinishActivity finished = TestSupport.open(pay(TestSupport.open(toCashier, 0, 100)), 0, 100);
        // Leaving the finished screen by its title-bar back button returns to the list, which
        // reloads and shows the order paid: 待配货, no continue-pay button, and the label 实付：.
        TestSupport.tap(finished, R.id.btn_title_left);
        TestSupport.pass(600, 600);
        String sn = lastOrder().get("sn").getAsString();
        assertEquals(sn + " 待配货", rows(orders).get(0));
        assertEquals(View.GONE, row(orders, 0).findViewById(R.id.btn_continue_pay_order).getVisibility());
        assertEquals("实付：", TestSupport.text(row(orders, 0), R.id.tv_my_order_pay_money));
    }

    @Test
    public void checkAllOrCheckoutAfterTheCartFailedToLoadDoNothing() throws Exception {
        TestSupport.serverCart(9999, 1); // a product the server no longer knows: the cart call fails
        TestSupport.tap(main, R.id.ll_shopcart);
        TestSupport.pass(0, 100);
        // With the cart never loaded, check-all and the total button must open no screen and not
        // fail.
        TestSupport.tap(main, R.id.cb_shopping_cart_total_check);
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        assertNull(TestSupport.nextScreen(main));
        // Once the server's cart holds a known product, a pull down loads it.
        TestSupport.serverCart(1001, 5);
        TestSupport.pull(main.findViewById(R.id.pullToRefreshScrollView_shopping_cart), true);
        assertEquals(List.of("可口可乐 5"), items(0));
    }

    @Test
    public void checkoutIsRefusedWhileAnEditIsPendingWithNothingPickedOrBelowADealersMinimum() throws Exception {
        cart(1001, 4, 1007, 1);
        // The minus tap starts an edit that is still pending when checkout is tapped right after,
        // so checkout opens nothing.
        TestSupport.tap(item(0, 0).findViewById(R.id.imb_good_num_subtract));
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        assertNull(TestSupport.nextScreen(main));
        // The pass lets the pending minus finish before checkout is tried again.
        TestSupport.pass(700, 700);
        // 3 cola (144) reach neither of 深圳鑫达's minimums (200 or 10 pieces)
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        assertNull(TestSupport.nextScreen(main));
        // The refusal is a dialog; its title and text are read from its views.
        assertEquals("起批价不足", TestSupport.dialogText(R.id.tv_dialog_title));
        assertEquals("未达到深圳鑫达商贸有限公司的起批价格", TestSupport.dialogText(R.id.tv_cart_name));
        // All rows were picked, so check-all unpicks them all, and checkout then refuses with a
        // toast.
        TestSupport.tap(main, R.id.cb_shopping_cart_total_check);
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        assertEquals("请至少勾选一个商品哦亲", TestSupport.lastToast());
        assertNull(TestSupport.nextScreen(main));
        // 溜溜梅 alone (176) meets 广州粤丰's minimum of 150
        TestSupport.tap(item(1, 0).findViewById(R.id.cb_shopping_cart_item));
        checkout();
    }

    @Test
    public void confirmationRefusesAMissingReceiverARebateOrPointsOverTheLimitAndPointsNotInHundreds() throws Exception {
        cart(1021, 4);
        // The receiver entry is taken off the member's record so the screen opens without one, and
        // it is put back before the next checkout.
        JsonElement receiver = TestSupport.member().remove("receiver");
        OrderConfirmationActivity confirm = checkout();
        assertEquals("", TestSupport.text(confirm, R.id.tv_receiver));
        submit(confirm);
        // Submitting without a receiver is refused with a toast about the empty phone number.
        assertEquals("电话号码为空", TestSupport.lastToast());
        TestSupport.member().add("receiver", receiver);
        backToMain();
        confirm = checkout();
        // A rebate above the 50 available is refused, and the field is set back to 50.
        TestSupport.type(confirm, R.id.edt_daijinbi, "60");
        assertEquals("最多可用代金币50", TestSupport.lastToast());
        assertEquals("50", TestSupport.text(confirm, R.id.edt_daijinbi));
        // 232 of self-run goods less 50 of rebate: at most 10% of 182 yuan, and the member has 1200 points
        TestSupport.type(confirm, R.id.edt_jifen, "1300");
        assertEquals("最多可用积分为1200", TestSupport.lastToast());
        // 150 is within the limit but not a multiple of 100: submit makes no order (the server
        // still holds 4), and the field is reset to 0.
        TestSupport.type(confirm, R.id.edt_jifen, "150");
        assertNull(submit(confirm));
        assertEquals("积分的使用必须为100的倍数", TestSupport.lastToast());
        assertEquals("0", TestSupport.text(confirm, R.id.edt_jifen));
        assertEquals(4, TestSupport.server.list("orders").size());
        TestSupport.type(confirm, R.id.edt_jifen, "1200");
        // 1200 points count 12 yuan: 232 − 50 − 12 = 170, and all of the member's points are used.
        assertEquals("实付款：¥170.00", TestSupport.text(confirm, R.id.btn_pay_money));
        assertEquals(OrderFinishActivity.class.getName(), submit(confirm).getComponent().getClassName());
        assertEquals(0, TestSupport.member().get("point").getAsLong());
    }

    @Test
    public void aSubmitTheServerRefusesReloadsTheOrderOnceAndTheRemarkTypedThenIsKept() throws Exception {
        cart(1001, 5);
        OrderConfirmationActivity confirm = checkout();
        // meanwhile others buy the cola: only 3 cases are left
        TestSupport.server.find("products", 1001).addProperty("inventoryAmount", 3);
        // With 3 in stock for the 5 ordered, the server refuses the order; no screen opens and a
        // toast gives the reason.
        assertNull(submit(confirm));
        assertEquals("库存不足", TestSupport.lastToast());
        TestSupport.server.find("products", 1001).addProperty("inventoryAmount", 500);
        // The dealer row is looked up again after the refusal, and the remark typed into it must
        // reach the order.
        View dealer = ((ListView) confirm.findViewById(R.id.lv_order_confirmation)).getChildAt(0);
        ((EditText) dealer.findViewById(R.id.edt_order_confirm_remark)).setText("放门口");
        assertEquals(OrderFinishActivity.class.getName(), submit(confirm).getComponent().getClassName());
        assertEquals("放门口", lastOrder().get("remark").getAsString());
    }

    // ---- helpers

    /** Puts goods in the member's cart with the server's cart call (product id, quantity pairs), as another screen does. */
    private void add(long... pairs) {
        // Steps two at a time over the id, quantity pairs; an odd count leaves the last id without
        // a quantity and throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            CartRequestBean add = new CartRequestBean();
            add.setCartEditType(CartRequestBean.CartEditType.indexAdd);
            add.setProductId(pairs[i]);
            // The quantity is narrowed from long to int.
            add.setQuantity((int) pairs[i + 1]);
            HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/cart/edit_cart_plus.jhtml",
                    RequestParamsEx.create(add), new ActionCallBackEx<ProductCartItem>(main, ProductCartItem.class) {
                        // The result needs no handling, because the tests read the server's cart
                        // directly.
                        public void onBizSuccess(ProductCartItem item) {
                        }
                    });
            TestSupport.settle();
        }
    }

    /** A finger held on the view past the long-press time, then lifted. */
    private static void longPress(View view) {
        // Both events share the down time; the up event's time is read after the looper has idled,
        // as a held finger's would be.
        long time = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Idling the main looper 200 ms past the long-press timeout lets the view's pending
        // long-press check run while the finger is still down.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.onTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.settle();
    }

    /** Fills the cart, then opens the cart tab. */
    private void cart(long... pairs) throws Exception {
        // The cart tab is opened only after the server cart is filled, so it loads the goods just
        // added.
        add(pairs);
        TestSupport.tap(main, R.id.ll_shopcart);
        TestSupport.pass(0, 100);
    }

    private View group(int i) {
        // getChildAt only reaches rows the list has laid out; the 2000dp-tall screen of the
        // class's @Config lets it reach the rows these tests read.
        return ((ListView) main.findViewById(R.id.lv_shopping_cart)).getChildAt(i);
    }

    private View item(int group, int i) {
        return ((ListView) group(group).findViewById(R.id.lv_shopping_cart_group)).getChildAt(i);
    }

    /** "name quantity" of each item of dealer group i. */
    private List<String> items(int group) {
        // Quantities are read from each row's editable quantity field, so they show what the view
        // holds.
        ListView list = group(group).findViewById(R.id.lv_shopping_cart_group);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            items.add(TestSupport.text(list.getChildAt(i), R.id.tv_shopping_cart_name) + " "
                    + TestSupport.text(list.getChildAt(i), R.id.tv_good_add_cart_num));
        return items;
    }

    /** isPicked of the local cart rows, in cart order. */
    private List<Integer> picked() throws Exception {
        List<Integer> picked = new ArrayList<>();
        // Reads the app's local cart table, not the server, so it shows the picks as the app
        // stored them.
        for (ShoppingCartEntity row : TestSupport.db().findAll(ShoppingCartEntity.class))
            picked.add(row.getIsPicked());
        return picked;
    }

    /** The member comes back to the main screen from the screens opened over it. */
    private void backToMain() {
        // A pause and resume stands for returning to the main screen; the resume is what brings
        // the cart tab up to date, as the checkout test shows.
        mainScreen.pause().resume();
        TestSupport.pass(0, 100);
    }

    /** Opens my orders from the member's tab, as the member does. */
    private MyOrderFragmentActivity myOrders() throws Exception {
        TestSupport.tap(main, R.id.ll_me);
        TestSupport.tap(main, R.id.rlyt_my_order);
        MyOrderFragmentActivity orders = TestSupport.open(TestSupport.nextScreen(main), 0, 100);
        TestSupport.pass(600, 600);
        return orders;
    }

    /** Taps the cart's total button and opens the confirmation screen it starts. */
    private OrderConfirmationActivity checkout() throws Exception {
        TestSupport.tap(main, R.id.llyt_shopping_cart_total_cost);
        return TestSupport.open(TestSupport.nextScreen(main), 0, 100);
    }

    /** Opens coupon group i of the confirmation screen and takes the coupon it shows checked. */
    private static void pickFirstCoupon(OrderConfirmationActivity confirm, int i) throws Exception {
        // Index 0 or 1 picks a coupon group under llyt_order_confirm_coupon: its title opens the
        // choices, and btn_coupon takes the one shown checked.
        View coupon = ((LinearLayout) confirm.findViewById(R.id.llyt_order_confirm_coupon)).getChildAt(i);
        TestSupport.tap(coupon.findViewById(R.id.tv_coupon_title));
        TestSupport.tap(coupon.findViewById(R.id.btn_coupon));
    }

    /** A user's tap on a radio button (a tab or a payment method). */
    private static void choose(Activity activity, int id) {
        // performClick goes through the button's click handling, so its listeners run as they
        // would for a user's tap.
        activity.findViewById(id).performClick();
        TestSupport.pass(600, 600);
    }

    /** Submits the order; returns the screen it opens. */
    private static Intent submit(OrderConfirmationActivity confirm) throws Exception {
        TestSupport.tap(confirm, R.id.btn_confirm);
        // nextScreen gives null when the submit is refused, and the tests assert on that.
        return TestSupport.nextScreen(confirm);
    }

    /** Pays at the cashier and waits for the payment host's answer; returns the screen then opened (null if none). */
    private static Intent pay(CrashReceiverActivity cashier) throws Exception {
        TestSupport.tap(cashier, R.id.btn_crash_pay);
        // The pay button is disabled while the payment host answers, so once it is enabled again
        // the answer has been handled.
        TestSupport.waitFor(() -> cashier.findViewById(R.id.btn_crash_pay).isEnabled());
        return TestSupport.nextScreen(cashier);
    }

    private static PullToRefreshListView orders(FragmentActivity orders) {
        return TestSupport.shownFragment(orders).getView().findViewById(R.id.lv_my_order);
    }

    private static View row(FragmentActivity orders, int i) {
        ListView list = orders(orders).getRefreshableView();
        // Adds the header count so that i counts order rows only.
        return list.getChildAt(i + list.getHeaderViewsCount());
    }

    /** "sn status" of the rows the shown tab lists. */
    private static List<String> rows(FragmentActivity orders) {
        ListView list = orders(orders).getRefreshableView();
        List<String> rows = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++)
            rows.add(TestSupport.text(list.getChildAt(i), R.id.tv_order_code).replace("订单编号：", "") + " "
                    + TestSupport.text(list.getChildAt(i), R.id.tv_order_status));
        return rows;
    }

    private static void dialogButton(int id) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must still be showing, so a tap never lands on a dialog that is
        // already closed.
        assertTrue(dialog.isShowing());
        TestSupport.tap(dialog.findViewById(id));
        TestSupport.pass(600, 600);
    }

    /** The order the server made last. */
    private static JsonObject lastOrder() {
        List<JsonElement> orders = TestSupport.server.list("orders").asList();
        // The last element is the order just submitted, as the tests that compare its sn with the
        // finished screen's show; an empty list throws here.
        return orders.get(orders.size() - 1).getAsJsonObject();
    }
}

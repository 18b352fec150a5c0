package com.synolix.xinyunlian;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.HttpUtils;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.MessageInforActivity;
import com.synolix.xinyunlian.activity.MyCouponFragmentActivity;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.activity.ServerPageActivity;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;
import com.synolix.xinyunlian.fragment.mycoupon.MyAllCouponFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static com.synolix.xinyunlian.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My coupons, the received-coupons popup and the message tab, run as a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class CouponJobsTest {
    /**
     * Each test starts from the app this rule runs. The fields below are filled again before every
     * test by signIn.
     */
    @Rule
    public final TestRule app = runningApp();

    /**
     * This is kept so a test can start the main screen again with open(mainIntent), the way a new
     * start of the app would.
     */
    private Intent mainIntent;
    /**
     * This is kept so openNotice and back can pause and resume the main screen around a notice's
     * detail, as leaving it for another screen does.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void signIn() throws Exception {
        mainIntent = TestSupport.signIn();
        // This launch raises the received-coupons popup that the tests read through
        // ShadowDialog.getLatestDialog().
        mainController = launch(mainIntent);
        main = mainController.get();
    }

    @Test
    public void receivedCouponsPopupShowsOnce() throws Exception {
        // the data file's member has two coupons not yet reported
        Dialog popup = ShadowDialog.getLatestDialog();
        // No tap is needed here because the launch in signIn already showed the popup.
        assertTrue(popup.isShowing());
        assertEquals("恭喜您获得2张优惠券", text(popup.getWindow().getDecorView(), R.id.tv_enter_coupon_title));
        ListView list = (ListView) popup.findViewById(R.id.lv_enter_coupon);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("20", text(row, R.id.tv_center_coupon_price));
        assertEquals("全场满200减20", text(row, R.id.tv_enter_coupon_name));
        assertEquals("2035-12-31前使用有效", text(row, R.id.tv_enter_coupon_date));
        assertEquals("可口可乐立减5元", text(list.getAdapter().getView(1, null, list), R.id.tv_enter_coupon_name));
        tap(popup.findViewById(R.id.ib_enter_coupon_close));
        assertFalse(popup.isShowing());

        // the next start of the app has nothing new to report
        open(mainIntent);
        // Because it is the same dialog, the second start created no popup at all. A closed popup
        // shown again would fail assertSame.
        assertSame(popup, ShadowDialog.getLatestDialog());

        // two coupons given since, the second without an amount: drawn into the first one's row, it shows none
        addCoupons(401, 440, 2, false);
        // addCoupons(401, 440, 2, false) made coupons 440 and 441, so 441 is the second of the
        // two.
        server.find("coupons", 441).remove("discount");
        // The two newest entries of the member's list are marked as not yet received, so the next
        // start reports them.
        for (int i = 1; i <= 2; i++)
            coupons().get(coupons().size() - i).getAsJsonObject().addProperty("received", false);
        open(mainIntent);
        list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_enter_coupon);
        // Row 0's view is passed as the view to reuse, so row 1 is bound over a row that already
        // shows an amount. The empty price shows that binding clears the amount rather than
        // leaving the old one.
        row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("", text(row, R.id.tv_center_coupon_price));
    }

    @Test
    public void myCoupons() throws Exception {
        // nine more coupons the member has used, so the whole list runs past one page (10)
        addCoupons(404, 411, 9, true);
        // both the popup's 查看 and the personal tab open my coupons
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_coupon_more));
        assertEquals(MyCouponFragmentActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        MyCouponFragmentActivity screen = openMyCoupons();

        // 未使用 (the tab shown first): amount, end date, type, limit and status of each coupon
        ListView list = shownList(screen);
        assertEquals(2, rows(list));
        View row = row(list, 0);
        assertEquals("20", text(row, R.id.tv_discount_price));
        assertEquals("有效期至：2035-12-31", text(row, R.id.tv_discount_end_date));
        assertEquals("全场适用", text(row, R.id.tv_discount_type));
        assertEquals("满200元可用", text(row, R.id.tv_discount_uselimittip));
        assertEquals("可使用", text(row, R.id.tv_discount_used));
        assertEquals("适用单品：可口可乐", text(row(list, 1), R.id.tv_discount_type));

        // 全部: one page; a pull-down reloads what is listed, a pull-up the rest
        list = showTab(screen, R.id.rb_coupon_all);
        assertEquals(10, rows(list));
        // After the pull-down, row 0 shows 已使用, so the pull-down reads the server again rather
        // than a kept copy.
        coupons().get(0).getAsJsonObject().addProperty("used", true);
        pull((PullToRefreshListView) list.getParent(), true);
        assertEquals(10, rows(list));
        assertEquals("已使用", text(row(list, 0), R.id.tv_discount_used));
        pull((PullToRefreshListView) list.getParent(), false);
        // That makes 13: the first page's 10 plus the 3 left.
        assertEquals(13, rows(list));
        assertEquals("已过期", text(row(list, 3), R.id.tv_discount_used));
        assertEquals("已使用", text(row(list, 12), R.id.tv_discount_used));

        // 线上券: the coupons usable in the app
        list = showTab(screen, R.id.rb_coupon_app);
        assertEquals(3, rows(list));
        assertEquals("多品适用", text(row(list, 2), R.id.tv_discount_type));
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.iv_coupon_sicon).getVisibility());
        // a coupon given meanwhile shows after a pull-down
        addCoupons(401, 420, 1, false);
        pull((PullToRefreshListView) list.getParent(), true);
        assertEquals(4, rows(list));
    }

    @Test
    public void myCouponsRecreatedShowsTheTabItShowedAlone() throws Exception {
        tap(main, R.id.ll_me);
        tap(main, R.id.rlyt_coupon_management);
        ActivityController<MyCouponFragmentActivity> screen = launch(nextScreen(main));
        showTab(screen.get(), R.id.rb_coupon_all);
        // After recreate, only the 全部 fragment may be shown, not both it and the default 未使用 one.
        // It still lists the member's 4 coupons.
        screen.recreate();
        pass(0, 600);
        List<Fragment> shown = shownFragments(screen.get());
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof MyAllCouponFragment);
        assertEquals(4, rows(shownList(screen.get())));
    }

    @Test
    public void myCouponsEmpty() throws Exception {
        // With the member's list cleared, every tab is empty.
        coupons().asList().clear();
        MyCouponFragmentActivity screen = openMyCoupons();
        View shown = shownFragment(screen).getView();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.no_coupons).getVisibility());
        // offline, a pull on the empty panel shows the network panel alone; 重新加载 online, the empty one again
        String online = System.getProperty(HttpUtils.SERVER_PROPERTY);
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        ConnectivityManager net = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        // Both the network and the server are taken away, so the pull fails the way it would with
        // no connection.
        shadowOf(net).setActiveNetworkInfo(null);
        View panel = shown.findViewById(R.id.no_data_tips), button = shown.findViewById(R.id.bt_coupons_back_home);
        // The drag starts 5 pixels inside the back-home button, measured from the panel's corner,
        // and moves 295 pixels down inside the refresh panel.
        int[] at = new int[2], panelAt = new int[2];
        button.getLocationInWindow(at);
        panel.getLocationInWindow(panelAt);
        layout(screen);
        int x = at[0] - panelAt[0] + 5, y = at[1] - panelAt[1];
        drag(panel, x, y + 5, y + 300, y + 300);
        pass(0, 600);
        // the spinner's animation end, which starts the refresh, is not run by Robolectric
        Field spinner = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        // mRefreshListener is not public, so it is read by reflection.
        spinner.setAccessible(true);
        ((Animation.AnimationListener) spinner.get(panel)).onAnimationEnd(null);
        pass(0, 600);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.no_coupons).getVisibility());
        // Both are put back before the tap, otherwise the reload would fail again and no_net would
        // stay shown.
        System.setProperty(HttpUtils.SERVER_PROPERTY, online);
        shadowOf(net).setActiveNetworkInfo(up);
        tap(shown.findViewById(R.id.bt_again_load));
        pass(0, 600);
        assertEquals(View.GONE, shown.findViewById(R.id.no_net).getVisibility());
        assertEquals(View.VISIBLE, shown.findViewById(R.id.no_coupons).getVisibility());
        tap(shown.findViewById(R.id.bt_coupons_back_home));
        Intent home = nextScreen(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // REORDER_TO_FRONT brings the existing main screen forward instead of stacking a new one,
        // and the coupon screen finishes.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(screen.isFinishing());
        assertEquals(0, main.nowMenuIndex);
    }

    @Test
    public void couponPagingRules() throws Exception {
        // eight more unused coupons: 未使用 has exactly one page (10), 全部 twelve
        addCoupons(401, 421, 8, false);
        MyCouponFragmentActivity screen = openMyCoupons();
        ListView list = shownList(screen);
        assertEquals(10, rows(list));
        // the page past the end is empty: nothing changes
        pull((PullToRefreshListView) list.getParent(), false);
        assertEquals(10, rows(list));

        // 全部: a coupon given between two pages moves the list on by one; the row seen twice shows once
        list = showTab(screen, R.id.rb_coupon_all);
        assertEquals(10, rows(list));
        // Coupon 430 goes to the front of the member's list, so the server's page 2 starts one
        // coupon earlier and repeats the last row of page 1.
        addCoupons(403, 430, 1, false);
        coupons().asList().add(0, coupons().remove(coupons().size() - 1));
        pull((PullToRefreshListView) list.getParent(), false);
        // Position 0 is the header, so the ids are gathered from position 1.
        Set<Long> ids = new HashSet<>();
        for (int i = 1; i < list.getAdapter().getCount(); i++)
            ids.add(((DiscountCouponBean) list.getAdapter().getItem(i)).getId());
        assertEquals(12, rows(list));
        // 12 rows with 12 distinct ids means the repeated row was dropped. Coupon 430 stays out
        // because page 1 is not read again.
        assertEquals(12, ids.size());
        assertFalse(ids.contains(430L));
    }

    @Test
    public void couponStatusStyling() throws Exception {
        // An end date of tomorrow makes coupon 403 show as 即将过期 instead of 可使用.
        server.find("coupons", 403).addProperty("usedEndDate",
                LocalDateTime.now().plusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        MyCouponFragmentActivity screen = openMyCoupons();
        ListView list = showTab(screen, R.id.rb_coupon_all);
        // held in this order: 401, 403 (ends tomorrow), 402 (used), 404 (expired, for the shop only);
        // each row is bound into the view of the row before, as a scrolled list recycles them
        String[] status = {"可使用", "即将过期", "已使用", "已过期"};
        // Usable and soon-expiring coupons share one price colour, and used and expired ones show
        // white.
        int[] price = {0xfff04c1a, 0xfff04c1a, Color.WHITE, Color.WHITE};
        int[] appIcon = {View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE};
        View row = null;
        for (int i = 0; i < 4; i++) {
            // Each row is bound into the previous row's view, so status, colour and icon must be
            // set on every bind, not only when they differ from the layout's defaults.
            row = list.getAdapter().getView(i + 1, row, list);
            assertEquals(status[i], text(row, R.id.tv_discount_used));
            assertEquals(status[i], text(row, R.id.tv_discount_state));
            assertEquals(price[i], ((TextView) row.findViewById(R.id.tv_discount_price)).getCurrentTextColor());
            assertEquals(appIcon[i], row.findViewById(R.id.iv_coupon_sicon).getVisibility());
        }
    }

    @Test
    public void messageTab() throws Exception {
        File picture = File.createTempFile("notice", ".jpg");
        // A real JPEG is written so the picture can be decoded and shown in the row.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        server.find("notices", 503).addProperty("image", picture.getPath());
        server.find("notices", 502).remove("image"); // a notice with no picture
        // This button closes the popup, as asserted next.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_coupon_main));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(main, R.id.ll_message);
        // The badge counts unread notices, and all 3 start unread.
        waitFor(() -> badge().equals("3"));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_message)).getRefreshableView();
        assertEquals(3, rows(list));
        assertEquals("关于发票开具的说明", text(row(list, 0), R.id.tv_message_desc));
        assertEquals("2025-05-28 10:00", text(row(list, 2), R.id.tv_message_time));
        // the row of the notice with a picture, scrolled away and reused for the one without, shows none
        View first = row(list, 0);
        ImageView firstPicture = first.findViewById(R.id.iv_message_pic);
        // The test waits for the picture to load, otherwise an empty picture after rebinding would
        // prove nothing.
        waitFor(() -> firstPicture.getDrawable() != null);
        // Notice 501 in row 2 has a picture, since only 502's was removed. A missing drawable
        // right after the rebind therefore shows the old picture was cleared.
        list.getAdapter().getView(2, first, list);
        assertNull(firstPicture.getDrawable());

        // the oldest notice: its detail, then its links (a search and a server page)
        MessageInforActivity detail = openNotice(list, 2, 501);
        assertEquals("端午节配送安排通知", text(detail, R.id.tv_message_title));
        assertEquals("新云联", text(detail, R.id.tv_message_author));
        assertEquals("2025-05-28 10:00", text(detail, R.id.tv_message_time));
        List<String> links = links(detail);
        assertTrue(content(detail).contains("5月30日17点前的订单节前送达"));
        // The links come back in document order, so index 0 is the search and index 1 is the
        // server page.
        Intent search = follow(detail, links.get(0), SearchResultActivity.class);
        assertEquals(301L, search.getLongExtra("selectedId", 0));
        assertEquals(1, search.getIntExtra("navType", 0));
        assertEquals(1, follow(detail, links.get(1), ServerPageActivity.class).getIntExtra("webId", 0));
        // back on the tab the badge is one lower, once
        back(detail);
        // The count is lower as soon as the main screen resumes, and waiting afterwards shows it
        // does not drop a second time.
        assertEquals("2", badge());
        waitFor(() -> badge().equals("2"));
        // Another pause and resume must not lower the count again.
        mainController.pause();
        mainController.resume();
        assertEquals("2", badge());

        // another notice links to a product
        detail = openNotice(list, 1, 502);
        assertEquals(1012L, follow(detail, links(detail).get(0), ProductDetailActivity.class).getLongExtra("productId", 0));
        back(detail);
        assertEquals("1", badge());
    }

    @Test
    public void unreadCountRules() throws Exception {
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_check_coupon_main));
        tap(main, R.id.ll_message);
        waitFor(() -> badge().equals("3"));
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_message)).getRefreshableView();
        // The newest notice, 503, is row 0.
        back(openNotice(list, 0, 503));
        waitFor(() -> badge().equals("2"));
        // a notice read before does not lower the count
        back(openNotice(list, 0, 503));
        assertEquals("2", badge());
        // the count is asked again when the tab is shown again: a new notice shows
        tap(main, R.id.ll_home);
        server.list("notices").add(JsonParser.parseString("{id: 504, title: '新通知', publishDate: '2025-07-01 08:00', content: ''}"));
        tap(main, R.id.ll_message);
        waitFor(() -> badge().equals("3"));
        // reading the last unread ones hides the badge
        back(openNotice(list, 0, 504));
        back(openNotice(list, 2, 502));
        back(openNotice(list, 3, 501));
        // With none unread, the badge shows an empty string, not "0".
        assertEquals("", badge());
        waitFor(() -> badge().equals(""));
    }

    /** The member's coupons on the server ({couponId, received, used}). */
    private static JsonArray coupons() {
        return member().getAsJsonArray("coupons");
    }

    /** count more coupons for the member, copies of coupon like with ids from id on. */
    private static void addCoupons(long like, int id, int count, boolean used) {
        for (int i = id; i < id + count; i++) {
            JsonObject coupon = server.find("coupons", like).deepCopy();
            coupon.addProperty("id", i);
            server.list("coupons").add(coupon);
            coupons().add(JsonParser.parseString("{couponId: " + i + ", received: true, used: " + used + "}"));
        }
    }

    /** My coupons, opened from the personal tab. */
    private MyCouponFragmentActivity openMyCoupons() throws Exception {
        tap(main, R.id.ll_me);
        tap(main, R.id.rlyt_coupon_management);
        return open(nextScreen(main), 0, 600);
    }

    /** Taps a tab of my coupons; returns the list it shows. */
    private static ListView showTab(MyCouponFragmentActivity screen, int tab) {
        screen.findViewById(tab).performClick();
        pass(0, 600);
        return shownList(screen);
    }

    private static ListView shownList(FragmentActivity activity) {
        return ((PullToRefreshListView) shownFragment(activity).getView().findViewById(R.id.lv_coupon_management)).getRefreshableView();
    }

    /** Rows of a pull-to-refresh list, without its header row. */
    private static int rows(ListView list) {
        // Position 0 of the adapter is the pull-to-refresh header, so 1 is subtracted here and
        // row(i) reads position i + 1.
        return list.getAdapter().getCount() - 1;
    }

    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    private String badge() {
        return TestSupport.badge(main, R.id.ll_message_small);
    }

    /** Taps the notice row, checks the id the detail gets, and opens the detail over the paused main screen. */
    private MessageInforActivity openNotice(ListView list, int i, long id) {
        settle();
        // Position i + 1 skips the header row.
        list.performItemClick(row(list, i), i + 1, 0);
        Intent notice = nextScreen(main);
        assertEquals(id, notice.getLongExtra("messageId", 0));
        mainController.pause();
        return open(notice);
    }

    /** Leaves the detail: the main screen shows again. */
    private void back(MessageInforActivity detail) {
        detail.finish();
        mainController.resume();
    }

    private static String content(MessageInforActivity detail) {
        return shadowOf((WebView) detail.findViewById(R.id.wv_message_infor)).getLastLoadDataWithBaseURL().data;
    }

    private static List<String> links(MessageInforActivity detail) {
        List<String> links = new ArrayList<>();
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(content(detail));
        while (m.find())
            links.add(m.group(1));
        return links;
    }

    /** A tap on a link in the detail's content; returns the screen it opened. */
    private static Intent follow(MessageInforActivity detail, String url, Class<?> screen) {
        WebView web = (WebView) detail.findViewById(R.id.wv_message_infor);
        // A true result means the app handled the link itself instead of loading it in the
        // WebView.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        Intent next = nextScreen(detail);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // One tap must start exactly one screen.
        assertNull(nextScreen(detail));
        return next;
    }
}

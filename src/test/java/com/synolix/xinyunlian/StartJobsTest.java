package com.synolix.xinyunlian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.HttpUtils;
import com.synolix.camera.ScanCamera;
import com.synolix.xinyunlian.activity.*;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.fragment.MessageFragment;
import com.synolix.xinyunlian.fragment.PersonInformationFragment;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static com.synolix.xinyunlian.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start as a user runs it, from the launcher: the first run's guide pages, later runs through
 * the loading screen, the main screen's tabs, badges and back key, and the home tab's menu and scan
 * entries.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * Before each test this starts a fresh server, points the app at it and clears the app's
     * statics; after each test it stops the server.
     */
    @Rule
    public final TestRule app = runningApp();

    /**
     * Kept by toMain() so that tests can pause, recreate or hand a new intent to the same main
     * screen.
     */
    private ActivityController<MainActivity> mainScreen;

    @After
    public void stop() {
        // scanResultIsToasted points the camera at a frame file; clearing it here means the next
        // test's scanner again sees no code.
        System.clearProperty(ScanCamera.FRAME_PROPERTY);
    }

    @Test
    public void firstRunGuidePagesLoadThenMain() throws Exception {
        // On a first run, the launcher goes to the guide pages and not to the loading screen.
        Intent guide = nextScreen(launcher());
        assertEquals(ViewFlipperActivity.class.getName(), guide.getComponent().getClassName());
        Activity pages = open(guide);
        // the guide pages cached the ads and every product for the home tab
        assertEquals(server.list("ads").size(), db().findAll(AdvertiseBeanEntity.class).size());
        assertEquals(server.list("products").size(), db().findAll(TypeProductsBeanEntity.class).size());

        ViewFlipper flipper = pages.findViewById(R.id.vf_activity);
        // A leftward swipe of 500 px (x from 600 to 100) moves to the next page, which is index 1.
        swipe(pages, 600, 100);
        assertEquals(1, flipper.getDisplayedChild());
        swipe(pages, 600, 100); // the last page stays
        assertEquals(1, flipper.getDisplayedChild());
        // This entry finishes the guide pages and starts the main screen, on its home tab.
        tap(pages, R.id.tvInNew);
        assertTrue(pages.isFinishing());
        MainActivity main = open(nextScreen(pages));
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void laterRunSignedOutGetsTokenAndLoadsThenLogin() throws Exception {
        // This first launcher run is what marks the app as run before; its guide screen is never
        // opened.
        launcher(); // the app has run before
        Intent next = laterRun();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The token the loading screen saved in the "TOKEN" file must be one the server issued.
        String token = pref("TOKEN").getToken();
        assertTrue(server.tokens.contains(token));
        assertEquals(server.list("navs").size(), db().findAll(NavigationBeanEntity.class).size());
        assertEquals(server.list("ads").size(), db().findAll(AdvertiseBeanEntity.class).size());
        assertEquals(server.list("products").size(), db().findAll(TypeProductsBeanEntity.class).size());
    }

    @Test
    public void laterRunSignedInWithAutoLoginGoesToMain() throws Exception {
        launcher();
        autoLogin("13800000000", "123456");
        String token = RequestParamsEx.getToken();
        // the app left by its back key on the home tab, which empties this phone's cart table;
        // meanwhile the member's cart changed on another phone
        db().deleteAll(ShoppingCartEntity.class);
        // Two lines with quantities 4 and 5, so the table should get 2 rows and the badge should
        // show 9.
        serverCart(1003, 4, 1010, 5);

        // This drops the in-memory token and member, so whatever the next run knows has to come
        // from saved state.
        resetStatics(); // the app closed; the next run is a new process
        Intent next = laterRun();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the token the member signed in with is kept, and the server still knows its member
        assertEquals(token, RequestParamsEx.getToken());
        // Exactly one token: the later run reused the saved token and did not ask for a new one.
        assertEquals(1, server.tokens.size());
        assertTrue(server.sessions.containsKey(token));
        // the member signed in shows on the personal tab, as after a login
        MainActivity main = open(next);
        // and the server's cart fills this phone's table and the badge before any cart tab
        assertEquals(2, db().findAll(ShoppingCartEntity.class).size());
        assertEquals("9", badge(main, R.id.ll_shopcart_small));
        tap(main, R.id.ll_me);
        assertEquals("张伟", text(main, R.id.tv_personal_name));
        assertEquals("(1200积分)", text(main, R.id.tv_personal_point));
    }

    @Test
    public void loadingAsksLoginWithoutAutoLoginAndGoesOnWithoutServer() throws Exception {
        launcher();
        signIn(); // auto-login left unticked
        resetStatics();
        assertEquals(LoginActivity.class.getName(), laterRun().getComponent().getClassName());

        // with auto-login ticked, leaving the first-login reminder by its back button signs out
        resetStatics();
        // A second member's first login with auto-login ticked leads to the reminder screen.
        RemindActivity remind = open(nextScreen(autoLogin("13900000001", "888888")));
        tap(remind, R.id.btn_title_left);
        resetStatics();
        assertEquals(LoginActivity.class.getName(), laterRun().getComponent().getClassName());

        // no server: the loading screen still moves on
        pref("TOKEN").setToken("");
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:1");
        resetStatics();
        assertEquals(LoginActivity.class.getName(), laterRun().getComponent().getClassName());
    }

    @Test
    public void mainTabsSwitchAndCartBadgeCountsRows() throws Exception {
        MainActivity main = toMain();
        // Each row holds the tab to tap, the fragment it should show, and the label that should
        // turn #F14C19. Home comes last because it is already on show at the start.
        Object[][] tabs = {{R.id.ll_message, MessageFragment.class, R.id.tv_message},
                {R.id.ll_shopcart, ShoppingCartFragment.class, R.id.tv_shopcart},
                {R.id.ll_me, PersonInformationFragment.class, R.id.tv_me},
                {R.id.ll_home, HomeFragment.class, R.id.tv_home}};
        for (Object[] tab : tabs) {
            tap(main, (Integer) tab[0]);
            assertEquals(tab[1], shownFragment(main).getClass());
            assertEquals(Color.parseColor("#F14C19"), ((TextView) main.findViewById((Integer) tab[2])).getCurrentTextColor());
        }

        // the badge sums the quantities of the cart rows, leaving out those marked 2 (not orderable)
        db().saveOrUpdate(cartRow(1001L, 3, 1));
        db().saveOrUpdate(cartRow(1002L, 4, 0));
        db().saveOrUpdate(cartRow(1005L, 5, 2));
        // A broadcast whose action is the receiver's class name makes the main screen recount the
        // badge.
        main.sendBroadcast(new Intent(MainActivity.ShoppingCartReceiver.class.getName()));
        settle();
        assertEquals("7", badge(main, R.id.ll_shopcart_small));
        db().deleteAll(ShoppingCartEntity.class);
        main.sendBroadcast(new Intent(MainActivity.ShoppingCartReceiver.class.getName()));
        settle();
        // With an empty table, no badge shows at all, rather than a 0.
        assertEquals("", badge(main, R.id.ll_shopcart_small));
    }

    @Test
    public void readingAMessageBeforeAnyCountLeavesTheBadgeAlone() throws Exception {
        MainActivity main = toMain();
        MessageFragment.isLookMsg = true; // as the message's page sets it
        // The pause and resume make the main screen read the flag again, before any message count
        // has arrived.
        mainScreen.pause().resume();
        assertEquals("", badge(main, R.id.ll_message_small));
    }

    @Test
    public void turningThePhoneShowsOneTab() throws Exception {
        server.data.add("ads", new JsonArray()); // a shop with no ads on show
        MainActivity main = toMain();
        tap(main, R.id.ll_message);
        // Recreating the screen is what turning the phone does; the restored fragments must not
        // show two tabs at once.
        main = mainScreen.recreate().get();
        settle();
        int shown = 0;
        // Null entries in the manager's list are skipped.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments())
            if (fragment != null && fragment.isVisible())
                shown++;
        assertEquals(1, shown);
        assertEquals(HomeFragment.class, shownFragment(main).getClass());
    }

    @Test
    public void backKeyGoesBackThroughTabsAndToTheCartsCaller() throws Exception {
        MainActivity main = toMain();
        // The tab history is home, message, me, so each back press steps one tab back through it.
        tap(main, R.id.ll_message);
        tap(main, R.id.ll_me);
        back(main);
        assertEquals(MessageFragment.class, shownFragment(main).getClass());
        back(main);
        assertEquals(HomeFragment.class, shownFragment(main).getClass());

        // the cart opened from a product's page: back brings that page forward
        Activity detail = open(new Intent(main, ProductDetailActivity.class).putExtra("productId", 1001L));
        tap(detail, R.id.btn_product_detail_cart);
        Intent toCart = nextScreen(detail);
        // With this flag, the running main screen comes forward instead of a new one being
        // started; newIntent delivers the intent the way that would.
        assertTrue((toCart.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        mainScreen.newIntent(toCart);
        settle();
        assertEquals(ShoppingCartFragment.class, shownFragment(main).getClass());
        back(main);
        // Back on a cart opened from a product's page does not change tab. It starts that page
        // again, with the same reorder flag.
        Intent again = nextScreen(main);
        assertEquals(ProductDetailActivity.class.getName(), again.getComponent().getClassName());
        assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        // After the caller has been brought forward once, back falls through to the home tab.
        back(main);
        assertEquals(HomeFragment.class, shownFragment(main).getClass());

        // on the home tab a second press within 2 s exits and drops the cached cart
        db().saveOrUpdate(cartRow(1001L, 3, 1));
        // The looper clock is not moved between the two presses, so the second falls within the 2
        // s window.
        back(main);
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
        assertEquals(0, db().findAll(ShoppingCartEntity.class).size());
    }

    @Test
    public void menuShowsPromotionsAndCategoriesAndOpensResults() throws Exception {
        MainActivity main = toMain();
        tap(main, R.id.iv_top_menu);
        Activity menu = open(nextScreen(main));
        AbsListView grid = menu.findViewById(R.id.gv_menu);
        // the server's running promotions first
        assertEquals(server.list("promotions").size(), grid.getAdapter().getCount());
        assertEquals("夏日饮品特惠", text(grid.getChildAt(0), R.id.tv_gv_name));
        Intent result = pick(menu, grid, 0);
        // A promotion opens results with navType 1; the category below gives navType 0 and flag 1.
        assertEquals(301L, result.getLongExtra("selectedId", 0));
        assertEquals(1, result.getIntExtra("navType", -1));

        // 休闲零食's sub-categories
        AbsListView titles = menu.findViewById(R.id.lv_menu);
        // The third title in the list (index 2).
        tap(titles.getChildAt(2).findViewById(R.id.tv_lv_menu_name));
        // The grid's new cells exist only after a layout pass, and getChildAt reads laid-out
        // cells.
        layout(menu);
        assertEquals("—类目—", text(menu, R.id.tv_menu_title));
        assertEquals("肉干豆制品", text(grid.getChildAt(1), R.id.tv_gv_name));
        result = pick(menu, grid, 1);
        assertEquals(1381L, result.getLongExtra("selectedId", 0));
        assertEquals(0, result.getIntExtra("navType", -1));
        assertEquals(1, result.getIntExtra("flag", 0));
    }

    @Test
    public void scanResultIsToasted() throws Exception {
        MainActivity main = toMain();
        tap(main, R.id.iv_top_scan);
        // The scan is started for a result, so the result has to come back to main through
        // receiveResult.
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the camera sees no code yet; the user holds one up and tries again
        Activity scanner = open(scan.intent);
        // With no frame property set, the camera sees no code, and the retry button shows.
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.btn_qrcode_retry).getVisibility());
        // The camera reads its frame from the file this property names.
        System.setProperty(ScanCamera.FRAME_PROPERTY, qrFrame("http://shop.example/p/1001").getPath());
        tap(scanner, R.id.btn_qrcode_retry);
        assertTrue(scanner.isFinishing());
        ShadowActivity result = Shadows.shadowOf(scanner);
        // The scanner's result is not routed back on its own; this hands it to main's result
        // handling.
        Shadows.shadowOf(main).receiveResult(scan.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("http://shop.example/p/1001", lastToast());
    }

    /** The launcher, as the system starts it. */
    private static Activity launcher() {
        return open(intentFor(OpenActivity.class));
    }

    /** A later run: the launcher opens the loading screen; returns the screen that one opens. */
    private Intent laterRun() throws Exception {
        // A later run goes from the launcher to the loading screen, whatever comes after it.
        Intent loading = nextScreen(launcher());
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        return nextScreen(open(loading));
    }

    /** A later run's login with auto-login ticked; returns the login screen. */
    private Activity autoLogin(String user, String password) throws Exception {
        Activity login = open(laterRun());
        type(login, R.id.edt_login_username, user);
        type(login, R.id.edt_login_password, password);
        // The box is clicked once, as one click toggles it; it is clicked directly and not through
        // tap().
        login.findViewById(R.id.cb_login_autologin).performClick();
        tap(login, R.id.btn_login);
        return login;
    }

    /** A first run from the launcher, skipping the guide pages, on to the main screen. */
    private MainActivity toMain() throws Exception {
        // On a first run the guide pages open, and tv_go_to_home skips past them.
        Activity pages = open(nextScreen(launcher()));
        tap(pages, R.id.tv_go_to_home);
        // launch() and not open(), so the controller is kept in mainScreen.
        mainScreen = launch(nextScreen(pages));
        return mainScreen.get();
    }

    private static void back(Activity activity) {
        // Only the key-down is dispatched; the back handling these tests check reacts to it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** A finger's horizontal swipe across the screen. */
    private static void swipe(Activity activity, float fromX, float toX) {
        // All three events share down time t and a fixed y of 800, 20 ms apart, so the motion is
        // horizontal only.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 800, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 800, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 800, 0));
    }

    /** Taps a cell of the menu's grid; returns the results screen it opened. */
    private static Intent pick(Activity menu, AbsListView grid, int position) {
        // This calls the grid's item listener directly, with no touch events and no ClickOnUtil
        // pause.
        grid.performItemClick(grid.getChildAt(position), position, grid.getAdapter().getItemId(position));
        Intent result = nextScreen(menu);
        assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** A camera frame showing a QR code of the text. */
    private static File qrFrame(String text) throws Exception {
        // The bitmap is the same 240 × 240 as the matrix, so each matrix cell maps to one pixel,
        // black where it is set.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++)
            for (int y = 0; y < 240; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        File file = File.createTempFile("frame", ".png");
        // The frame file goes when the JVM exits.
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the code's pixels reach the scanner unchanged; the quality value
            // of 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

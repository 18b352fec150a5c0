package com.synolix.xinyunlian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.pulltorefresh.library.PullToRefreshBase;
import com.synolix.pay.PayHost;
import com.synolix.xinyunlian.activity.LoginActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.PhoneLoginActivity;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.activity.SettingActivity;
import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.fragment.MessageFragment;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.widget.MyBadgeView;
import com.synolix.xinyunlian.widget.wheel.WheelView;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CartCalls;
import standin.ServerStandIn;

import static org.junit.Assert.assertTrue;

/**
 * What the tests share: a fresh server stand-in the app is pointed at, the app's static state
 * cleared as a fresh process would have it, the system's network broadcast, and waiting for the
 * replies that arrive on the main looper.
 */
public class TestSupport {

    /**
     * There is one server for the whole JVM; it is null between tests.
     */
    public static ServerStandIn server;

    /** Starts a fresh server stand-in, points the app at it, clears the app's statics and says the network is up. */
    public static ServerStandIn startApp() throws Exception {
        // Statics are reset first, so the wait for requests still in flight happens while the old
        // server, if any, can still answer them.
        resetStatics();
        stopServer();
        server = ServerStandIn.start(0);
        // The app takes its server address from this property, using the port the new server
        // reports.
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        // the system's sticky broadcast, which BaseActivity waits for before it lets a user act
        Context app = RuntimeEnvironment.getApplication();
        // A sticky broadcast also reaches receivers that register after it was sent, such as a
        // screen opened later.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    /** As a @Rule: startApp() before each test, stopServer() after it. */
    public static TestRule runningApp() {
        return new ExternalResource() {
            @Override
            protected void before() throws Throwable {
                startApp();
            }

            @Override
            protected void after() {
                stopServer();
            }
        };
    }

    /** Signs the data file's member in through the login screen, as a user does; returns the screen it opened. */
    public static Intent signIn() throws Exception {
        return signIn("13800000000", "123456");
    }

    /** Logs in on a fresh login screen, as a user does; returns the screen it opened, null if none. */
    public static Intent signIn(String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_login_username, user);
        type(login, R.id.edt_login_password, password);
        tap(login, R.id.btn_login);
        return nextScreen(login);
    }

    public static void stopServer() {
        // A null server is allowed, so this can run both in startApp() and after a test.
        if (server != null)
            server.stop();
        server = null;
        // Without the property, a request from the test that just ended cannot reach the next
        // test's server.
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        PayHost.setAnswerPaid(false);
        // The message tab's timer is static and outlives the test, so it is cancelled here.
        if (MessageFragment.mTimer != null)
            MessageFragment.mTimer.cancel();
    }

    public static void resetStatics() throws Exception {
        // a request of the test before must not answer into this one
        long end = System.currentTimeMillis() + 20000;
        while (HttpUtils.PENDING.get() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // Dropping the instance makes the next db() build a new one, as a new process would.
        setStatic(DbUtilsEx.class, "instance", null);
        RequestParamsEx.setToken(null);
        UserInfo.memberDetailBean = null;
        MainActivity.instance = null;
        MainActivity.numString = null;
        MainActivity.newCartNum = 0;
        LoginActivity.instance = null;
        PhoneLoginActivity.instance = null;
        SettingActivity.instance = null;
        RegisterActivity.instance = null;
        RegisterActivity.password = null;
        RegisterActivity.phoneNum = null;
        HomeFragment.advertiseBeans = null;
        HomeFragment.pager = null;
        HomeFragment.mChildFragmentManager = null;
        HomeFragment.isLoadAds = true;
        MessageFragment.isLookMsg = false;
        ShoppingCartFragment.needRefresh = false;
        MyOrderBaseFragment.needRefresh = false;
        ApplicationUtil.activities.clear();
        ApplicationUtil.activityTaskIDs.clear();
        ApplicationUtil.rgsActivities.clear();
        ApplicationUtil.isHasMyOrderFragmentActivity = false;
        ApplicationUtil.isHasOrderDetailActivity = false;
        // Zero means the first tap of a test is never refused as too soon.
        setStatic(ClickOnUtil.class, "lastClickTime", 0L);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null target means only static fields can be set this way.
        field.set(null, value);
    }

    /** Runs the main looper until every request sent has been answered there, answers that send more included. */
    public static void settle() {
        // Idling happens only once nothing is pending. The check is then repeated, because the
        // callbacks that just ran may have sent new requests.
        waitFor(() -> {
            if (HttpUtils.PENDING.get() > 0)
                return false;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return HttpUtils.PENDING.get() == 0;
        });
    }

    /** Runs the main looper (where the replies arrive) until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        // The wait is capped at 10 s of wall time, after which the assertion fails the test.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before the first check, so a condition met by queued work returns
            // without sleeping.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Waits for the replies, runs the main looper's clock on by ms (the app's timers), waits for the replies that
     * brings, then runs the clock on by after (what the replies delay, e.g. a list's redraw).
     */
    public static void pass(long ms, long after) {
        settle();
        // This moves the main looper's clock forward, running the posts delayed up to ms.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
    }

    /** An intent for the screen as the app's callers build it, without extras. */
    public static Intent intentFor(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Starts the screen the intent names as the system does and waits for its replies; the controller
     * pauses it, resumes it or gives it a new intent.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch(Intent intent) {
        Class<T> screen;
        try {
            // The intent must name its component; an implicit intent has none to load.
            screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup() takes the screen through create, start, resume and visible, as the system would.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** Opens the screen the intent names as the system does and waits for its replies. */
    public static <T extends Activity> T open(Intent intent) {
        return TestSupport.<T>launch(intent).get();
    }

    /** Opens the screen the intent names, then lets time pass as pass(ms, after) does. */
    public static <T extends Activity> T open(Intent intent, long ms, long after) {
        T activity = open(intent);
        pass(ms, after);
        return activity;
    }

    /** Lets the screen lay its views out again, as the next frame does. */
    public static void layout(Activity activity) {
        activity.getWindow().getDecorView().requestLayout();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The fragment on show (a tab of a screen that hides the others). */
    public static Fragment shownFragment(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment != null && fragment.isVisible())
                return fragment;
        // The test fails if no fragment is on show.
        throw new AssertionError("no fragment shown");
    }

    /** The fragments on show: one for a screen that shows one tab at a time. */
    public static List<Fragment> shownFragments(FragmentActivity activity) {
        List<Fragment> shown = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (fragment != null && fragment.isVisible())
                shown.add(fragment);
        return shown;
    }

    /** A finger put on the view at (x, ys[0]), moved through the other ys and lifted at the last. */
    public static void drag(View view, float x, float... ys) {
        // Every event carries the same time stamp.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, ys[0], 0));
        for (int i = 1; i < ys.length; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, x, ys[i], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, ys[ys.length - 1], 0));
    }

    /**
     * A pull on a pull-to-refresh view, down (after scrolling its list to the top) or up (after scrolling its list
     * to the last row), then the replies and the list's redraw.
     */
    public static void pull(PullToRefreshBase<?> view, boolean down) {
        if (view.getRefreshableView() instanceof AbsListView) {
            AbsListView list = (AbsListView) view.getRefreshableView();
            list.setSelection(down ? 0 : list.getCount() - 1);
            // This lets the selection's scroll finish before the drag starts.
            pass(100, 0);
        }
        // A 200 px drag: from y 100 to 300 pulls down, and from 300 to 100 pulls up.
        drag(view, 10, down ? 100 : 300, down ? 300 : 100);
        // 700 ms for the refresh's timers, then 700 ms for the list's redraw.
        pass(700, 700);
    }

    /** A user's tap, after the pause a user takes between taps (ClickOnUtil refuses taps within a second). */
    public static void tap(View view) throws Exception {
        // Clearing the last click time stands in for the pause a user takes, so taps in a row are
        // not refused.
        setStatic(ClickOnUtil.class, "lastClickTime", 0L);
        // performClick() returns false when the view has no click listener, which fails the test
        // here.
        assertTrue("not clickable: " + view, view.performClick());
        settle();
    }

    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    public static void type(Activity activity, int id, String text) {
        EditText edit = (EditText) activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A text of the dialog shown last, which must still show. */
    public static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the item of the action sheet showing. */
    public static void choose(String item) throws Exception {
        // The item's text must match exactly; if none does, the test fails.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        for (int i = 0; i < items.getChildCount(); i++)
            if (((TextView) items.getChildAt(i)).getText().toString().equals(item)) {
                tap(items.getChildAt(i));
                return;
            }
        throw new AssertionError("no item " + item);
    }

    /** Taps the field, turns the wheel of the dialog it opens to the row, and saves (保存). */
    public static void pickFromWheel(Activity activity, int field, int wheel, int row) throws Exception {
        tap(activity, field);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(row);
        tap(dialog.findViewById(R.id.btn_address_pos));
    }

    /** The number a badge on a bottom tab of MainActivity (e.g. R.id.ll_shopcart_small) shows, "" when none shows. */
    public static String badge(Activity main, int tab) {
        // The badge is a sibling of the tab view under the same parent, so a hidden badge counts
        // as none.
        ViewGroup frame = (ViewGroup) main.findViewById(tab).getParent();
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i) instanceof MyBadgeView && frame.getChildAt(i).getVisibility() == View.VISIBLE)
                return ((TextView) frame.getChildAt(i)).getText().toString();
        return "";
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen the activity started last, null if none. */
    public static Intent nextScreen(Activity activity) {
        // Each call takes the started intent off the queue, so a second call gives the next one,
        // or null.
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    /** The data file's first member (the one signIn() signs in) as the server holds it now. */
    public static JsonObject member() {
        return server.list("members").get(0).getAsJsonObject();
    }

    /** Goods the member put in the cart on another phone (product id, quantity pairs), in the server's cart. */
    public static void serverCart(long... pairs) {
        JsonArray cart = new JsonArray();
        // The pairs must come in twos; an odd count runs past the end of the array.
        for (int i = 0; i < pairs.length; i += 2) {
            JsonObject line = new JsonObject();
            line.addProperty("id", server.nextId());
            line.addProperty("productId", pairs[i]);
            line.addProperty("quantity", pairs[i + 1]);
            cart.add(line);
        }
        // This replaces the member's whole cart on the server.
        member().add("cart", cart);
    }

    /** The quantity of the product in that member's cart on the server. */
    public static long inCart(long productId) {
        return CartCalls.quantity(member(), productId);
    }

    /** The last SMS code the server sent to the phone. */
    public static String sms(String phone) {
        return server.data.getAsJsonObject("sms").get(phone).getAsString();
    }

    /** One of the app's preference files. */
    public static SharedPreferencesUtil pref(String file) {
        // A new helper is made on each call, over the same named preference file.
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication(), file);
    }

    /** The app's database. */
    public static DbUtils db() {
        return DbUtilsEx.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A local cart row as the app keeps it (isPicked 2: not orderable). */
    public static ShoppingCartEntity cartRow(long productId, int quantity, int isPicked) {
        ShoppingCartEntity row = new ShoppingCartEntity();
        row.setProductId(productId);
        row.setQuantity(quantity);
        row.setIsPicked(isPicked);
        return row;
    }
}

package com.synolix.xinyunlian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.synolix.pay.PayHost;
import com.synolix.xinyunlian.activity.LoginActivity;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.PhoneLoginActivity;
import com.synolix.xinyunlian.activity.RegisterActivity;
import com.synolix.xinyunlian.activity.SettingActivity;
import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.fragment.HomeFragment;
import com.synolix.xinyunlian.fragment.MessageFragment;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.widget.MyBadgeView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.ServerStandIn;

import static org.junit.Assert.assertTrue;

/**
 * What the tests share: a fresh server stand-in the app is pointed at, the app's static state
 * cleared as a fresh process would have it, the system's network broadcast, and waiting for the
 * replies that arrive on the main looper.
 */
public class TestSupport {

    public static ServerStandIn server;

    /** Starts a fresh server stand-in, points the app at it, clears the app's statics and says the network is up. */
    public static ServerStandIn startApp() throws Exception {
        resetStatics();
        stopServer();
        server = ServerStandIn.start(0);
        System.setProperty(HttpUtils.SERVER_PROPERTY, "http://127.0.0.1:" + server.port());
        // the system's sticky broadcast, which BaseActivity waits for before it lets a user act
        Context app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        return server;
    }

    /** Signs the data file's member in through the login screen, as a user does; returns the screen it opened. */
    public static Intent signIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_login_username, "13800000000");
        type(login, R.id.edt_login_password, "123456");
        tap(login, R.id.btn_login);
        return nextScreen(login);
    }

    public static void stopServer() {
        if (server != null)
            server.stop();
        server = null;
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
        PayHost.setAnswerPaid(false);
        if (MessageFragment.mTimer != null)
            MessageFragment.mTimer.cancel();
    }

    public static void resetStatics() throws Exception {
        // a request of the test before must not answer into this one
        long end = System.currentTimeMillis() + 20000;
        while (HttpUtils.PENDING.get() > 0 && System.currentTimeMillis() < end)
            Thread.sleep(10);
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
        HomeFragment.iSLoadAds = true;
        MessageFragment.isLookMsg = false;
        ShoppingCartFragment.needRefresh = false;
        MyOrderBaseFragment.needRefresh = false;
        ApplicationUtil.activities.clear();
        ApplicationUtil.activitieTaskIDs.clear();
        ApplicationUtil.rgsActivities.clear();
        ApplicationUtil.isHasMyOrderFragmentActivity = false;
        ApplicationUtil.isHasOrderDetailActivity = false;
        setStatic(ClickOnUtil.class, "lastClickTime", 0L);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until every request sent has been answered there, answers that send more included. */
    public static void settle() {
        waitFor(() -> {
            if (HttpUtils.PENDING.get() > 0)
                return false;
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return HttpUtils.PENDING.get() == 0;
        });
    }

    /** Runs the main looper (where the replies arrive) until the condition holds, for 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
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

    /** A user's tap, after the pause a user takes between taps (ClickOnUtil refuses taps within a second). */
    public static void tap(View view) throws Exception {
        setStatic(ClickOnUtil.class, "lastClickTime", 0L);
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

    /** The number a badge on a bottom tab of MainActivity (e.g. R.id.ll_shopcart_small) shows, "" when none shows. */
    public static String badge(Activity main, int tab) {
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
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }
}

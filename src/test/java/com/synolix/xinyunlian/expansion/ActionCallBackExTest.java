/*
 * Checks ActionCallBackEx by passing JSON strings straight to onSuccess through an anonymous
 * subclass that records each callback, in order, in calls. A failure code yields onBizFailure with
 * the server's message. Text that is not JSON yields only a false finally. Code 2 clears a stored
 * token and starts LoginActivity.
 */
package com.synolix.xinyunlian.expansion;

import android.app.Activity;

import com.lidroid.xutils.http.ResponseInfo;
import com.synolix.xinyunlian.TestSupport;
import com.synolix.xinyunlian.activity.LoginActivity;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** How a reply {"code","msg","object"} that is no success reaches the screens: a failure message, or a new login. */
@RunWith(RobolectricTestRunner.class)
public class ActionCallBackExTest {

    private Activity activity;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // resetStatics clears state left by other tests. The activity is built through setup and
        // gives the callback a context to start screens from.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T> void reply(Class<T> type, String json) {
        new ActionCallBackEx<T>(activity, type) {
            @Override
            public void onBizSuccess(T data) {
                // A member bean is recorded by its shop name, and any other data by its string
                // form.
                calls.add("success " + (data instanceof MemberDetailBean ? ((MemberDetailBean) data).getShopName() : data));
            }

            @Override
            public void onBizFailure(Exception error, String msg) {
                calls.add("failure " + msg);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                calls.add("finally " + isSuccess);
            }
        }.onSuccess(new ResponseInfo<>(json));
    }

    @Test
    public void failureGivesTheMessage() {
        reply(String.class, "{\"code\":0,\"msg\":\"密码错误\"}");
        reply(String.class, "not json");
        // A failure reply still ends in finally true, while the unparsable reply skips
        // onBizFailure and ends in finally false.
        assertEquals("[failure 密码错误, finally true, finally false]", calls.toString());
    }

    @Test
    public void needLoginClearsTheTokenAndOpensLogin() {
        new SharedPreferencesUtil(activity, "TOKEN").setToken("t1");
        reply(String.class, "{\"code\":2,\"msg\":\"请先登录\"}");
        // With a stored token, code 2 records no failure, only finally false. It also empties the
        // token and starts the login screen.
        assertEquals("[finally false]", calls.toString());
        assertEquals("", new SharedPreferencesUtil(activity, "TOKEN").getToken());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextScreen(activity).getComponent().getClassName());

        // without a token there is nobody to sign out
        calls.clear();
        reply(String.class, "{\"code\":2}");
        // The token was emptied above, so a second code 2 starts no screen.
        assertNull(TestSupport.nextScreen(activity));
    }
}

/*
 * Drives one StoredDataUtil through three markOpenApp calls on a Robolectric application context
 * and checks the returned mode, isFirstOpen and getLaunchMode after them; between the second and
 * third call the version code in the VERSION preferences is set to 0.9.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The launch modes OpenActivity routes by: first install, again, and again after an update. */
@RunWith(RobolectricTestRunner.class)
public class StoredDataUtilTest {

    @Test
    public void firstRunThenAgainThenUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        StoredDataUtil util = new StoredDataUtil();

        assertEquals(StoredDataUtil.LMODE_NEW_INSTALL, util.markOpenApp(context));
        assertTrue(util.isFirstOpen());

        assertEquals(StoredDataUtil.LMODE_AGAIN, util.markOpenApp(context));
        assertFalse(util.isFirstOpen());

        new SharedPreferencesUtil(context, SharedPreferencesUtil.VERSION).setVersionCode("0.9");
        // After that write, the return of markOpenApp and getLaunchMode disagree: the call still
        // returns LMODE_AGAIN, while getLaunchMode gives LMODE_UPDATE, and a further call with no
        // new write is plain LMODE_AGAIN.
        assertEquals(StoredDataUtil.LMODE_AGAIN, util.markOpenApp(context));
        assertEquals(StoredDataUtil.LMODE_UPDATE, util.getLaunchMode());
        assertEquals(StoredDataUtil.LMODE_AGAIN, util.markOpenApp(context));
    }
}

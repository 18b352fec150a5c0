/*
 * Tests CheckURLUtil through follow. follow parses the query with StringUtils.URLRequest, calls
 * compareData only when verifyURL and checkTypeRegion both accept, and returns the screen started,
 * or null.
 */
package com.synolix.xinyunlian.utils;

import android.app.Activity;
import android.content.Intent;

import com.synolix.xinyunlian.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The links in ads and notices that open nothing: a param short of its parts, an unknown type, no skip link; a blank last part left out. */
@RunWith(RobolectricTestRunner.class)
public class CheckURLUtilTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private Intent follow(String url) {
        Map<String, String> query = StringUtils.URLRequest(url);
        if (CheckURLUtil.verifyURL(url) && CheckURLUtil.checkTypeRegion(query.get("type")))
            CheckURLUtil.compareData(activity, query.get("type"), query.get("param"));
        return TestSupport.nextScreen(activity);
    }

    @Test
    public void otherLinksOpenNothing() {
        // A type 1 param with only a name and an id opens nothing. Type 3 opens nothing but toasts
        // the unknown-type message. Type 5 opens nothing, and neither does a plain page address.
        assertNull(follow("x.do?skip=0&type=1&param=可乐,1313"));
        assertNull(follow("x.do?skip=0&type=3&param=1"));
        assertEquals("未知的type值", TestSupport.lastToast());
        assertNull(follow("x.do?skip=0&type=5&param=1"));
        assertNull(follow("http://shop.example/news.html"));
    }

    @Test
    public void aBlankLastPartIsLeftOut() {
        Intent results = follow("x.do?skip=0&type=1&param=可乐,1313,");
        // The trailing comma adds an empty part that is dropped, so 1313 is still read as
        // selectedId and no navType extra is set.
        assertEquals(1313L, results.getLongExtra("selectedId", 0));
        assertEquals(false, results.hasExtra("navType"));
    }
}

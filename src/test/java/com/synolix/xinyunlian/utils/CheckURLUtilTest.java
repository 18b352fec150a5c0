package com.synolix.xinyunlian.utils;

import android.app.Activity;
import android.content.Intent;

import com.synolix.xinyunlian.TestSupport;
import com.synolix.xinyunlian.activity.ProductDetailActivity;
import com.synolix.xinyunlian.activity.SearchResultActivity;
import com.synolix.xinyunlian.activity.ServerPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** The links in ads and notices: skip/type/param open a product, a search or a server page. */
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
    public void eachTypeOpensItsScreen() {
        Intent product = follow("http://shop.example/app/skip.do?skip=0&type=0&param=1013");
        assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(1013L, product.getLongExtra("productId", 0));

        Intent search = follow("http://shop.example/app/skip.do?skip=0&type=1&param=可乐,1313,0");
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("可乐", search.getStringExtra("INTENT_EXTRA_ID"));
        assertEquals(1313L, search.getLongExtra("selectedId", 0));
        assertEquals(0, search.getIntExtra("navType", -1));

        // a blank keyword is left out
        assertFalse(follow("x.do?skip=0&type=1&param=,301,1").hasExtra("INTENT_EXTRA_ID"));

        Intent page = follow("x.do?skip=0&type=2&param=1");
        assertEquals(ServerPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("webId", 0));
    }

    @Test
    public void otherLinksOpenNothing() {
        assertNull(follow("x.do?skip=0&type=1&param=可乐,1313"));
        assertNull(follow("x.do?skip=0&type=3&param=1"));
        assertEquals("未知的type值", TestSupport.lastToast());
        assertNull(follow("x.do?skip=0&type=5&param=1"));
        assertNull(follow("http://shop.example/news.html"));
    }
}

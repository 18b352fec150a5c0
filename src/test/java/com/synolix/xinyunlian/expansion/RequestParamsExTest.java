/*
 * Checks RequestParamsEx and EncryptUtils. create adds a token header only when a token is set and
 * always adds a from header of android. It writes the bean as JSON, leaving out nulls and writing
 * nav types as their ids. The token is static, so clearToken resets it after every test to keep it
 * out of the next one. The sign is compared against a fixed MD5 hex string.
 */
package com.synolix.xinyunlian.expansion;

import com.lidroid.xutils.http.RequestParams;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.synolix.xinyunlian.been.viewmodels.NavigationBean;
import com.synolix.xinyunlian.been.viewmodels.OrderCreateReqestBean;

import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The headers and body every request carries, and the order's sign. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamsExTest {

    @After
    public void clearToken() {
        RequestParamsEx.setToken(null);
    }

    private static Map<String, String> headers(RequestParams params) {
        Map<String, String> map = new HashMap<>();
        // Header name and value pairs become a map, and a repeated name keeps its last value.
        for (String[] header : params.getHeaders())
            map.put(header[0], header[1]);
        return map;
    }

    @Test
    public void createSendsTokenFromAndJsonBody() throws Exception {
        RequestParamsEx.setToken("abc13800000000");
        OrderCreateReqestBean bean = new OrderCreateReqestBean();
        bean.setCartToken("ct");
        RequestParams params = RequestParamsEx.create(bean);

        Map<String, String> headers = headers(params);
        assertEquals("abc13800000000", headers.get("token"));
        assertEquals("android", headers.get("from"));
        assertEquals("application/json", params.getContentType());
        // nulls are left out of the body
        assertEquals("{\"cartToken\":\"ct\"}", EntityUtils.toString(params.getBodyEntity(), "UTF-8"));
    }

    @Test
    public void aNavTypeSentAsItsIdReadsBack() throws Exception {
        NavigationBean bean = new NavigationBean();
        bean.setNavType(EnumsNavType.CATEGORY_NAV);
        String body = EntityUtils.toString(RequestParamsEx.create(bean).getBodyEntity(), "UTF-8");
        // CATEGORY_NAV goes out as 1, and GsonEx reads 1 back as the same constant, so writing and
        // reading agree.
        assertEquals("{\"navType\":1}", body);
        assertEquals(EnumsNavType.CATEGORY_NAV, GsonEx.getInstance().fromJson(body, NavigationBean.class).getNavType());
    }

    @Test
    public void createWithoutTokenOrBodySendsNeither() {
        // A null bean gives no body entity, and since no token is set there is no token header.
        RequestParams params = RequestParamsEx.create(null);
        assertEquals(false, headers(params).containsKey("token"));
        assertNull(params.getBodyEntity());
    }

    @Test
    public void signIsMd5OfSortedKeysAndValuesBetweenTheSecret() {
        OrderCreateReqestBean bean = new OrderCreateReqestBean();
        bean.setCartToken("abc");
        // The empty memo and the unset usePoint both sign as empty values. Changing any field
        // value here changes the expected hash.
        bean.setMemo("");
        bean.setPaymentMethod("2");
        bean.setRebate(new java.math.BigDecimal("5"));
        // usePoint stays null and signs as ""
        assertEquals("495EF0CD9BABA6811AA00FDD3556BFC3",
                EncryptUtils.signTopRequest(EncryptUtils.transBeanToMap(bean)));
    }
}

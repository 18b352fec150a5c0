package com.synolix.xinyunlian;

import com.synolix.xinyunlian.expansion.DbUtilsEx;

import java.lang.reflect.Field;

/** What the tests share: the app's static state is cleared between tests, as a fresh process would have it. */
public class TestSupport {

    public static void resetStatics() throws Exception {
        setStatic(DbUtilsEx.class, "instance", null);
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}

/*
 * Debounces clicks app-wide, reporting any click within one second of the last accepted one as a
 * repeat.
 */
package com.synolix.xinyunlian.utils;

/**
 * @ClassName: ClickOnUtil
 * @Description: duplicate click
 */
public class ClickOnUtil {
    private static long lastClickTime = 0;

    public static boolean isDoubleClickQuickly() {
        long currentTime = System.currentTimeMillis();
        if ( (currentTime - lastClickTime) < 1000) {
            return true;
        }
        // Only accepted clicks move the timestamp: clicks at 0, 600 and 1100 ms give false, true
        // and false.
        lastClickTime = currentTime;
        return false;
    }
}

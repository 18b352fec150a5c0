/* Stand-in for xUtils' LogUtils (com.lidroid.xutils), written for this app: writes to
   android.util.Log; null messages and throwables are accepted. */
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    /**
     * A fixed tag; xUtils builds it from the caller.
     */
    private static final String TAG = "xUtils";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, String.valueOf(msg), tr);
    }
}

/*
 * Returns true for null or zero-length input; spaces count as content.
 */
package com.dalroro.android.common.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或长度为0时为空
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}

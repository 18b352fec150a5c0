/*
 * Input checks for form fields: emptiness with or without trimming, phone and six-digit code
 * formats, and a scan for emoji-like characters. None of them throws on null.
 */
package com.synolix.xinyunlian.utils;

import java.util.regex.Pattern;

/**
 * 字符串校验
 */
public class StringUtil {

    /** 大陆手机号: 1开头的11位数字, 第二位3-9 */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 短信验证码: 6位数字 */
    private static final Pattern CODE = Pattern.compile("^\\d{6}$");

    /** null 或 "" */
    public static boolean isBlank(String str) {
        return str == null || str.length() == 0;
    }

    /** null, 或去掉首尾空白后为 "" */
    public static boolean isTrimBlank(String str) {
        // trim removes spaces and control characters up to U+0020, so "  " counts as blank here
        // but not for isBlank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isPhone2(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    public static boolean isCode(String code) {
        return code != null && CODE.matcher(code).matches();
    }

    /**
     * 是否含有表情符号 (输入法的 emoji: 辅助平面的表情区, 杂项符号/装饰符号, 变体选择符, 不成对的代理字符)
     */
    public static boolean containsEmoji(String str) {
        if (str == null) {
            return false;
        }
        for (int i = 0; i < str.length(); ) {
            // codePointAt joins a surrogate pair into one value, e.g. U+1F600 falls in the first
            // range, while Chinese text such as 0x4E2D falls in none. Only an unpaired surrogate
            // reaches the 0xD800–0xDFFF test.
            int cp = str.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2300 && cp <= 0x23FF)
                    || (cp >= 0x2B00 && cp <= 0x2BFF) || (cp >= 0xFE00 && cp <= 0xFE0F) || cp == 0x200D || cp == 0x20E3
                    || (cp >= 0xD800 && cp <= 0xDFFF)) {
                return true;
            }
            // Stepping by charCount skips the low half of a pair, so it is not read again on its
            // own.
            i += Character.charCount(cp);
        }
        return false;
    }
}

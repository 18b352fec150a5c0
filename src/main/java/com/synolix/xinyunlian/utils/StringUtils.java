/*
 * Splits the part after the first '?' into a map from key to value; values are kept as written,
 * without URL decoding.
 */
package com.synolix.xinyunlian.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * URL 工具
 */
public class StringUtils {

    /**
     * 解析 URL 中的参数, 如 x.do?skip=0&type=1&param=1,2,3 得到 {skip=0, type=1, param=1,2,3}
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new HashMap<String, String>();
        int index = url.indexOf('?');
        String query = index >= 0 ? url.substring(index + 1) : url;
        // Empty pieces from "&&" are skipped, a key without '=' maps to "", and a repeated key
        // keeps its last value; "a.do?x=1&y&x=2=3" gives {x=2=3, y=}.
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }
}

/*
 * Builds MD5 request signatures as uppercase hexadecimal text. One signTopRequest wraps a session
 * ID between copies of a constant key; the other sorts a parameter map by key and joins key and
 * value pairs between the same key. transBeanToMap turns an order request into such a map.
 */
package com.synolix.xinyunlian.expansion;

import com.synolix.xinyunlian.been.viewmodels.OrderCreateReqestBean;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class EncryptUtils {
    public static String signTopRequest(String sessionID) {
        String api_key = "YOUR_SIGN_SECRET";
        sessionID = api_key + sessionID + api_key;
        byte[] result = null;
        try {
            result = encrypt(sessionID, "MD5");
        } catch (IOException e) {
        }
        return byte2hex(result);
    }
    /**
     * Digests the UTF-8 bytes of content with the named algorithm; an unknown algorithm name comes
     * out as an IOException.
     */
    public static byte[] encrypt(String content, String signMethod) throws IOException {
        try {
            MessageDigest md = MessageDigest.getInstance(signMethod);
            return md.digest(content.getBytes("utf-8"));
        } catch (GeneralSecurityException gse) {
            throw new IOException();
        }
    }
    public static String byte2hex(byte[] bytes) {
        StringBuilder sign = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF gives 0..255, so -1 becomes ff; one-digit values such as 0x0A get
            // a leading zero, giving 0A, and each byte yields exactly two characters.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sign.append("0");
            }
            sign.append(hex.toUpperCase());
        }
        return sign.toString();
    }
    public static String signTopRequest(Map<String,Object> params) {
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting makes the result independent of map order: {b=2, a=1} signs the key, then a1b2,
        // then the key again; a null value adds only its key name.
        Arrays.sort(keys);
        String api_key = "YOUR_SIGN_SECRET";
        StringBuilder query = new StringBuilder(api_key);
        for (String key : keys) {
            Object value = params.get(key)==null?"":params.get(key);
            query.append(key).append(value);
        }
        query.append(api_key);
        byte[] bytes = null;
        try {
            bytes = encrypt(query.toString(), "MD5");
        } catch (IOException e) {
        }
        return byte2hex(bytes);
    }

    public static Map<String, Object> transBeanToMap(OrderCreateReqestBean obj) {
        if (obj == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
            // These five key names are what the map-based signTopRequest sorts and joins.
            map.put("cartToken", obj.getCartToken());
            map.put("memo", obj.getMemo());
            map.put("paymentMethod", obj.getPaymentMethod());
            map.put("rebate", obj.getRebate());
            map.put("usePoint", obj.getUsePoint());

        return map;
    }
}

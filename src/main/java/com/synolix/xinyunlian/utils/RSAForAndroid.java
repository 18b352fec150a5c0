/*
 * Encrypts short strings with a fixed embedded RSA public key and returns the result as
 * single-line Base64 text.
 */
package com.synolix.xinyunlian.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 加密 (密码上传前加密, 服务器用私钥解密)
 */
public class RSAForAndroid {

    /** 服务器公钥 (X.509 DER, Base64) */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDleyWsZEYF4UDfI+QcmLtIQ6b4NE87KnRlSDqXVQeIIRALpcimGfaEjwE6aTyApVgMcemrkp8a3ixF3M8W+xN7v/Ydv/Cscmze0p0DnevV1muE0rwBLnAJmdKO8+62N3XZKqfJPtlXb9apMmstK0fuunARLAdxGc21TPRDgoIiTwIDAQAB";

    /** 用公钥做 RSA/ECB/PKCS1Padding 加密, 返回密文的 Base64 (不换行) */
    public static String encode(String data) throws Exception {
        // The key and cipher are rebuilt on every call, so the method keeps no state shared
        // between callers.
        byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 v1.5 padding is random, so the same input gives different output each time. The
        // UTF-8 bytes must fit one block, at most the modulus length minus 11 bytes.
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}

/*
 * Encodes an image file's bytes as one Base64 string without line breaks, for upload.
 */
package com.synolix.xinyunlian.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片 Base64 编码 (上传用)
 */
public class Base64Util {

    /** 读取图片文件, 返回其内容的 Base64 (不换行) */
    public static String imgToBase64(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // The whole file is gathered in memory in 8 KB reads; the stream is closed in finally
            // even if reading fails.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } finally {
            in.close();
        }
    }
}

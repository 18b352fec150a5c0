/*
 * Deletes a file or a whole directory tree depth first, so each directory is emptied before it is
 * removed.
 */
package com.synolix.xinyunlian.utils;

import java.io.File;

/**
 * 设备文件操作
 */
public class DeviceUtil {

    /** 删除文件或目录 (连同其内容); 不存在时什么也不做 */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        // listFiles returns null for a plain file, which ends the recursion there.
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}

/*
 * Helpers for camera photos: an album directory under the public Pictures folder, a downsampled
 * decode for display, removal of leftover files, and a media scan so saved photos appear in the
 * gallery. The methods share no state; each works only from the path it is given.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * 拍照图片的存放与压缩
 */
public class PictureUtil {

    /** 相册目录名; PersonalDataActivity 凭路径中的这个名字识别本地待上传的图片 */
    private static final String ALBUM_NAME = "xinyunlian_image";

    /** 存放照片的相册目录 (系统图片目录下), 不存在时创建 */
    public static File getAlbumDir() {
        // The folder is looked up on every call and created on demand, so the first call after it
        // was removed recreates it.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** 按 480x800 缩小读取图片 */
    public static Bitmap getSmallBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds only fills outWidth and outHeight without
        // allocating pixels; the second pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, 480, 800);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            // Each ratio is rounded and the smaller one is taken, e.g. a 3000x4000 photo gives
            // width ratio round(6.25)=6 and height ratio round(5.0)=5, so the sample size is 5. An
            // image too large on only one side can give 0, which BitmapFactory treats as 1.
            int heightRatio = Math.round((float) options.outHeight / reqHeight);
            int widthRatio = Math.round((float) options.outWidth / reqWidth);
            inSampleSize = Math.min(heightRatio, widthRatio);
        }
        return inSampleSize;
    }

    /** 删除临时图片 (如取消拍照后留下的空文件) */
    public static void deleteTempFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // A missing file is ignored, so a second call with the same path has no effect.
        if (file.exists()) {
            file.delete();
        }
    }

    /** 通知媒体库扫描, 使照片出现在系统相册中 */
    public static void galleryAddPic(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }
}

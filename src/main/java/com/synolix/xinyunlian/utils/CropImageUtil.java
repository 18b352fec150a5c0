/*
 * Builds the intents for picking an image from the gallery and for taking a photo into a given
 * file, and corrects photo orientation by reading the EXIF rotation and rotating the bitmap by
 * that angle.
 */
package com.synolix.xinyunlian.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * 选图/拍照的 Intent 及图片方向处理
 */
public class CropImageUtil {

    /** 从相册选择图片; 结果的 data 为所选图片的 content Uri */
    public static Intent gallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /** 调用相机拍照, 照片写入 output (其所在目录先建好) */
    public static Intent capture(Uri output) {
        // The Uri's path is used as a file path, and its folder is created so the camera app can
        // write the photo there.
        File dir = new File(output.getPath()).getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        return intent;
    }

    /** 读取照片 EXIF 中的旋转角度 (0, 90, 180, 270) */
    public static int readPicDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Flipped and other orientations, and a missing tag, all count as 0.
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is also treated as unrotated.
            return 0;
        }
    }

    /** 把图片旋转 degree 度 */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        // Nothing to rotate for 0 or null, so the same object comes back.
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Builds a new, filtered bitmap; width and height swap for 90 and 270, so 400x300 turned
        // 90 becomes 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

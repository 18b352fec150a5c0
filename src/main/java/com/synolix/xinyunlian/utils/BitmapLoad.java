/*
 * Loads one image for an ImageLoadTask, first from a local file recorded through ImagesDao and, on
 * a miss, over HTTP. load() drives the sequence and always hands its result, possibly null, to the
 * listener. When external storage is mounted, downloads are written to disk by saveImage and
 * decoded from the saved file; otherwise they are decoded straight from the response stream. Every
 * decode goes through readBitMap. Its sample size comes from the constructor, or is worked out
 * once from the byte size by calculateSize and then kept in inBitmapSize for later decodes by the
 * same instance.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.dalroro.android.common.dao.ImagesDao;
import com.dalroro.android.common.imageloader.ImageLoadTask;
import com.dalroro.android.common.imageloader.ImagesBean;
import com.dalroro.android.common.imageloader.OnLoadTaskListenter;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.Result;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 
 * 读取图片时先读取本地缓存，如果有，从本地读取，如果没有，下载后从其读取。<br/>
 * 
 */
public class BitmapLoad extends ImageLoadTask {

    public  static final int MB = 1024 * 1024;
    public  static final int KB600 = 600 * 1024;
    public  static final int KB300 = 300 * 1024;
    public  static final int KB100 = 100 * 1024;
    public  static final int KB50 = 50 * 1024;
    public  static final int MB3 = 3 * MB;
    public  static final int MB5 = 5 * MB;
    public  static final int MB8 = 8 * MB;
    /** BitmapLoad取图片过程中可能会用到inSampleSize的第一个缩放要求*/
    private int inBitmapSize;
    /**
     * When true, load() skips the local lookup and downloads straight away. The constructors reset
     * it to false, so it only takes effect when set after construction.
     */
    public boolean hasFindCache = false;

    public BitmapLoad(Context context, String imageUrl,
            String imagesDirRoot) {
        super(context, imageUrl, imagesDirRoot);
        hasFindCache = false;
    }

    public BitmapLoad(Context context, String imageUrl,
            String imagesDirRoot, boolean needReturn,
            OnLoadTaskListenter onLoadTaskListener) {
        super(context, imageUrl, imagesDirRoot, needReturn, onLoadTaskListener);
        hasFindCache = false;
    }

    /**
     * 构造函数
     * @param inBitmapSize 解码时使用的inSampleSize，小于等于0时按文件大小计算
     */
    public BitmapLoad(Context context, String imageUrl, String imagesDirRoot, boolean needReturn,int inBitmapSize,
            OnLoadTaskListenter onLoadTaskListener) {
        super(context, imageUrl,imagesDirRoot, needReturn, onLoadTaskListener);
        this.inBitmapSize = inBitmapSize;
        hasFindCache = false;
    }

    /**
     * @see ImageLoadTask#load()
     */
    @Override
    public Bitmap load() {
        ImagesDao imagesDao = new ImagesDao(context);
        Bitmap b = null;
        try {
            if(hasFindCache)
            {
                b = loadBitmapFromUrl(imageUrl, imagesDao, needReturn);
                return b;
            }

            // A cache hit returns here, and the finally block still runs, so the listener is also
            // told about cached bitmaps.
            b = loadBitmapFromNative(imageUrl, imagesDao);

            if (b != null) {
                return b;
            }

            // Reached on a cache miss or an unreadable cached file; it may still give null, for
            // example on a 404 or when needReturn is false.
            b = loadBitmapFromUrl(imageUrl, imagesDao, needReturn);


        } catch (IOException e) {
            LogCat.e("BitmapLoadTask run", "loadBitmapFromUrl error", e);
        }catch (OutOfMemoryError e) {
            LogCat.e("BitmapLoadTask run", "OutOfMemoryError error", e);
            // The bitmap assignment never completed, so b is still null and the listener receives
            // null.
            System.gc();
        }catch (Exception e) {
            LogCat.e("BitmapLoadTask run", "Exception error", e);
        }finally{
            // Runs on every exit from the try, including the early returns, so the listener is
            // called once per load() with whatever b holds.
            if(onLoadTaskListener != null){
                onLoadTaskListener.onBitmapLoaded(b, imageUrl);//通知图片加载完毕
            }
        }

        return b;
    }

    /**
     * 本地读取图像，先从数据库中查找图像记录，如果存在，就利用其路径读取文件。<br/>
     * 读取成功后更新该图像的读取时间。
     */
    public Bitmap loadBitmapFromNative(String imageUrl, ImagesDao imagesDao) {
        // A failed query returns null; a successful one with no record falls through and returns
        // b, which is still null.
        Result<ImagesBean> imagesBeanResult = imagesDao.getImage(this.imageUrl);
        if (imagesBeanResult.isSuccess()) {
            Bitmap b = null;
            ImagesBean imagesBean = imagesBeanResult.getRecord();
            if (imagesBean != null) {
                String fileName = imagesBean.getPath();
                File tmpFile = new File(fileName);
                // A missing file has length 0, which calculateSize maps to 1; opening it then
                // throws, the exception is swallowed and b stays null.
                long flen = tmpFile.length();
                FileInputStream fileIn = null;
                try {
                    fileIn = new FileInputStream(tmpFile);
                    // An inBitmapSize of 0 or less means no size has been chosen yet. The computed
                    // value is stored, so later decodes by this instance reuse it even for files
                    // of other sizes.
                    if(inBitmapSize <= 0){
                        inBitmapSize = calculateSize(flen);
                    }

                    b = readBitMap(fileIn, inBitmapSize);

                } catch (Exception e) {
                    // do nothing
                } finally {
                    if (fileIn != null) {
                        try {
                            fileIn.close();
                        } catch (Exception e) {/*Nothing*/ }
                    }
                }

                // The read time is refreshed only after a successful decode, and a failure here is
                // logged without dropping the bitmap.
                if (b != null) {
                    try{
                        imagesDao.updateReadTime(imagesBean.getId(), DateFormatUtils.formatDate(System.currentTimeMillis()));
                    }catch (Exception e) {
                        LogCat.e("BitmapLoadTask run", "updateReadTime Exception error", e);
                    }
                }
            }

            return b;
        } else {
            return null;
        }
    }

    public Bitmap loadBitmapFromUrl(String url, ImagesDao imagesDao, boolean needReturn)
            throws IOException {
        Bitmap bitmap = null;
        boolean needClose = false;
        BufferedInputStream urlStream = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) imgUrl
                    .openConnection();
            urlConn.setConnectTimeout(20000);
            urlConn.setReadTimeout(20000);
            urlConn.connect();
            int responseCode = urlConn.getResponseCode();
            // This is -1 when the server sends no length. It is used only when decoding straight
            // from the stream, where calculateSize(-1) gives 1.
            int len = urlConn.getContentLength();
            // A 406, a 404 or 400, or any other non-200 code each log and return null before a
            // stream is opened, so the finally block has nothing to close.
            if (responseCode == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
                LogCat.v("BitmapLoadTask loadBitmapFromUrl",
                        "图片加载失败!HttpURLConnection.HTTP_NOT_ACCEPTABLE url="
                                + this.imageUrl);
                return null;
            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND
                    || responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                LogCat.v("BitmapLoadTask loadBitmapFromUrl",
                        "图片加载失败!HttpURLConnection.HTTP_NOT_FOUND url="
                                + this.imageUrl);
                return null;
            } else if (responseCode != HttpURLConnection.HTTP_OK) {
                LogCat
                .v("BitmapLoadTask loadBitmapFromUrl", "图片加载失败! url="
                        + this.imageUrl);
                return null;
            }

                InputStream inputStream = urlConn.getInputStream();
                needClose = true;

                urlStream = new BufferedInputStream(inputStream, 8 * 1024);

                // With storage mounted, the body goes to disk first and is decoded from the saved
                // file only when needReturn is true. Without storage and without needReturn, the
                // body is never read and null is returned.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    ImagesBean imagesBean = new ImagesBean();
                    imagesBean.setUrl(url);
                    if (saveImage(url, urlStream, imagesDao, imagesBean)) {
                        if (needReturn) {
                            String fileName = imagesBean.getPath();
                            File tmpFile = new File(fileName);
                            long flen = tmpFile.length();
                            FileInputStream fileIn = null;
                            try {
                                fileIn = new FileInputStream(tmpFile);
                                if(inBitmapSize <= 0){
                                    inBitmapSize = calculateSize(flen);
                                }
                                bitmap = readBitMap(fileIn, inBitmapSize);
                            } catch (Exception e) {
                                LogCat.v("BitmapLoadTask", "Load Bitmap from path error, url="
                                        + this.imageUrl, e);
                            } finally {
                                if (fileIn != null) {
                                    try {
                                        fileIn.close();
                                    } catch (Exception e) {/*Nothing*/ }
                                }
                            }
                        }
                    }
                } else if (needReturn) {
                    // 没有外部存储时直接从网络流解码
                    if(inBitmapSize <= 0){
                        // No saved file exists on this path, so the Content-Length value picks the
                        // sample size.
                        inBitmapSize = calculateSize(len);
                    }
                    bitmap = readBitMap(urlStream, inBitmapSize);
                }

                return bitmap;

        } catch (IOException e) {
            // Rethrown so that load() logs it under its IOException handler; the finally block
            // still closes the stream.
            throw e;
        } finally {
            if (needClose && urlStream != null) {
                try {
                    urlStream.close();
                } catch (Exception e) {/*Nothing*/ }
            }
        }
    }

    /**
     * Decodes with RGB_565, two bytes per pixel, and the given inSampleSize. The decoder rounds
     * that down to a power of two, so 3 acts as 2 and 10 as 8, each shrinking width and height by
     * that factor.
     */
    public static Bitmap readBitMap(InputStream inputStream, int inSampleSize) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inSampleSize = inSampleSize;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        return BitmapFactory.decodeStream(inputStream, null, opt);
    }

    /**
     * Maps a byte count to a sample size. For example, 200 KB (204800 bytes) falls in the over-100
     * KB, up-to-300 KB band and gives 3. Anything above 3 MB gives 10, and zero or negative sizes
     * give 1.
     */
    public static int calculateSize(long imageSize) {
        int ret;

        if (imageSize <= KB50) {
            ret = 1;
        } else if (imageSize > KB50 && imageSize <= KB100) {
            ret = 2;
        } else if (imageSize > KB100 && imageSize <= KB300) {
            ret = 3;
        } else if (imageSize > KB300 && imageSize <= KB600) {
            ret = 4;
        } else if (imageSize > KB600 && imageSize <= MB) {
            ret = 5;
        } else if (imageSize > MB && imageSize <= MB3) {
            ret = 8;
        } else{
            ret = 10;
        }

        return ret;
    }

    public int getInBitmapSize() {
        return inBitmapSize;
    }

    /**
     * A value of 0 or less makes the next decode compute the size again from the file or response
     * length.
     */
    public void setInBitmapSize(int inBitmapSize) {
        this.inBitmapSize = inBitmapSize;
    }

}

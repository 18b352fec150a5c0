/* Stand-in for xUtils' BitmapUtils (com.lidroid.xutils), written for this app: loads an http(s)
   URL (through HttpUtils.resolveUrl) or a local file path on a background thread and shows it in
   the ImageView on the main looper; on failure, the configured load-failed image. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    /** The last uri asked for per view, so a late load never lands in a recycled list row. */
    private static final Map<View, String> PENDING = new WeakHashMap<>();

    private int loadFailedImage;

    /**
     * The context is ignored here. xUtils uses it for its memory and disk bitmap caches, which
     * this stub lacks, so every display loads again.
     */
    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        loadFailedImage = resId;
        return this;
    }

    public <T extends View> void display(final T view, final String uri) {
        final int failedImage = loadFailedImage;
        synchronized (PENDING) {
            PENDING.put(view, uri);
        }
        if (uri == null || uri.isEmpty()) {
            show(view, null, failedImage);
            return;
        }
        HttpUtils.EXECUTOR.execute(() -> {
            Bitmap bitmap = load(uri);
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (PENDING) {
                    if (!uri.equals(PENDING.get(view)))
                        return;
                    PENDING.remove(view);
                }
                show(view, bitmap, failedImage);
            });
        });
    }

    private static Bitmap load(String uri) {
        try {
            if (!uri.startsWith("http://") && !uri.startsWith("https://"))
                return BitmapFactory.decodeFile(uri);
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtils.resolveUrl(uri)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogUtils.e("load " + uri, e);
            return null;
        }
    }

    private static void show(View view, Bitmap bitmap, int failedImage) {
        if (!(view instanceof ImageView))
            return;
        if (bitmap != null)
            ((ImageView) view).setImageBitmap(bitmap);
        else if (failedImage != 0)
            ((ImageView) view).setImageResource(failedImage);
    }
}

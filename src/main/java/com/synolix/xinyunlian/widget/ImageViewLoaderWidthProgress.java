/*
 * An image view with a progress spinner that loads a bitmap by URL and shows a default drawable in
 * the meantime. loadImage checks a process-wide LRU memory cache first. On a miss it runs an
 * AsyncTask on a shared fixed pool that fetches through BitmapLoad. The result goes through a
 * Handler that hides the spinner, caches and shows the bitmap. Each new load cancels the view's
 * previous task, so a stale result is not shown when the view is reused.
 */
package com.synolix.xinyunlian.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.utils.BitmapLoad;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageViewLoaderWidthProgress extends RelativeLayout {

	/**
	 * Relative directory passed to BitmapLoad with every fetch.
	 */
	private String imagesDirRoot = "xinshangmeng/temp/img";
	private Context context;
	private ProgressBar progress;
	private ImageView image_iv;
	private static final int LOAD_SUCCESS = 0;
	private static final int LOAD_FAIL = 1;
	/**
	 * Static, so all instances share one cache keyed by URL.
	 */
	private static LruCache<String, Bitmap> mMemoryCache;
	static {
		// Set up the memory cache
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int size = memClass / 16;
		mMemoryCache = new LruCache<String, Bitmap>(
				size) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return getBitmapSize(bitmap) / 1024;
			}
		};
	}

	public ImageViewLoaderWidthProgress(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ImageViewLoaderWidthProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ImageViewLoaderWidthProgress(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * Returns the bitmap's size in bytes, by getByteCount on newer APIs or by row bytes times
	 * height on older ones.
	 */
	public static int getBitmapSize(Bitmap bitmap) {
		if (Integer.parseInt(Build.VERSION.SDK) > 12) {
			return bitmap.getByteCount();
		}
		// Up to HC-MR1
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * An existing entry is kept, so the first bitmap cached for a URL wins.
	 */
	private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		if (getBitmapFromMemCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}

	private Bitmap getBitmapFromMemCache(String key) {
		return mMemoryCache.get(key);
	}

	private void init() {
		View v = LayoutInflater.from(context).inflate(
				R.layout.imageview_load, null);
		progress = (ProgressBar) v.findViewById(R.id.loading);
		image_iv = (ImageView) v.findViewById(R.id.image);
		addView(v);
	}

	public void loadImage(String url, int defaultDrawable) {

		// The private cancel hides the spinner and sets a flag that onPostExecute checks;
		// cancel(true) also asks AsyncTask to interrupt the worker.
		if (task != null) {
			task.cancel();
			task.cancel(true);
		}

		// A null or empty URL shows the default drawable without starting a task or the spinner.
		if (TextUtils.isEmpty(url)) {
			image_iv.setImageDrawable(context.getResources().getDrawable(
					defaultDrawable));
		} else {
			if (getBitmapFromMemCache(url) != null) {
				image_iv.setImageBitmap(getBitmapFromMemCache(url));

			} else {
				progress.setVisibility(View.VISIBLE);
				image_iv.setImageDrawable(context.getResources().getDrawable(
						defaultDrawable));
				// A fresh task per load, since an AsyncTask instance can execute only once.
				task = new AsyncLoadImgTask();

				task.executeOnExecutor(pool, url);
			}

		}
	}
	
	 public void setImageDrawable(Drawable drawable){
		 image_iv.setImageDrawable(drawable);
	 }

	class ImageBean {
		String url;
		Bitmap bmp;
	}

	/**
	 * Shared by every view, so all of them load on the same eight threads.
	 */
	private static Executor pool = Executors.newFixedThreadPool(8);

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner hides on both outcomes; a failure leaves the default drawable in place.
			progress.setVisibility(View.GONE);
			switch (msg.what) {
			case ImageViewLoaderWidthProgress.LOAD_SUCCESS:
				ImageBean bean = (ImageBean) msg.obj;

				addBitmapToMemoryCache(bean.url, bean.bmp);
				image_iv.setImageBitmap(bean.bmp);

				break;
			case ImageViewLoaderWidthProgress.LOAD_FAIL:

				break;
			default:
				break;
			}

		}
	};

	private AsyncLoadImgTask task;

	class AsyncLoadImgTask extends AsyncTask<String, Integer, Object> {
		private String url;
		/**
		 * Set by cancel(); a true value makes onPostExecute post nothing.
		 */
		private boolean cancel = false;

		@Override
		protected Object doInBackground(String... params) {
			// Kept so the handler caches the bitmap under the same URL key that loadImage looks
			// up.
			url = params[0];

			BitmapLoad task = new BitmapLoad(context, params[0], imagesDirRoot);

			return task.load();

		}

		@Override
		protected void onPostExecute(Object result) {

			if (!cancel) {
				if (result != null) {
					ImageBean bean = new ImageBean();
					bean.url = url;
					bean.bmp = (Bitmap) result;
					Message msg = handler
							.obtainMessage(ImageViewLoaderWidthProgress.LOAD_SUCCESS);
					msg.obj = bean;
					handler.sendMessage(msg);
				} else {
					Message msg = handler
							.obtainMessage(ImageViewLoaderWidthProgress.LOAD_FAIL);
					handler.sendMessage(msg);
				}
			}

		}

		private void cancel() {
			progress.setVisibility(View.GONE);
			cancel = true;
		}

	}
}

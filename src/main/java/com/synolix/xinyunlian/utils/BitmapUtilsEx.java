/*
 * Offers two ways to load images: a single, lazily built xUtils BitmapUtils with a default failure
 * image, and display() through Universal Image Loader with shared options.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.synolix.xinyunlian.R;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class BitmapUtilsEx {

	public static BitmapUtils bitmapUtils;

	/**
	 * One placeholder covers loading, empty URLs and failures. Images are cached on disk,
	 * stretched to the view, decoded as RGB_565 and faded in over 100 ms.
	 */
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_product_notloading)
			.showImageForEmptyUri(R.drawable.ic_product_notloading)
			.showImageOnFail(R.drawable.ic_product_notloading).cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(100)).build();

	/**
	 * 获取 Bitmap Utils。
	 */
	public static BitmapUtils getInstance(Context context) {
		// Built on the first call; later calls get the same object, and their context is not used.
		if (null == bitmapUtils) {
			bitmapUtils = new BitmapUtils(context);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.ic_product_notloading);
		}
		return bitmapUtils;
	}

	public static void display(ImageView imageView, String url) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}

/*
 * A ViewPager whose scrolling can be switched off: scrollTo moves the content only while
 * isCanScroll is true. With isNeedControl on, every dispatched touch forces isCanScroll to false
 * and asks parents not to intercept the gesture. Otherwise touch handling defers to ViewPager,
 * logging each stage.
 */
package com.synolix.xinyunlian.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

public class GivenRegionViewPager extends ViewPager {

	private static final String TAG = "GivenRegionViewPager";
	/**
	 * Read on every scrollTo; stays false after a controlled touch until setCanScroll(true) is
	 * called.
	 */
	private boolean isCanScroll = true;

	/**
	 * Off by default, so the pager behaves as a plain ViewPager until setNeedControl(true).
	 */
	private boolean isNeedControl = false;

	public GivenRegionViewPager(Context context) {
		this(context, null);
	}

	public GivenRegionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public void setCanScroll(boolean isCanScroll) {
		this.isCanScroll = isCanScroll;
	}

	public boolean isCanScroll() {
		return isCanScroll;
	}

	public boolean isNeedControl() {
		return isNeedControl;
	}

	public void setNeedControl(boolean isNeedControl) {
		this.isNeedControl = isNeedControl;
	}

	@Override
	public void scrollTo(int x, int y) {
		// While off, every position change routed through scrollTo is dropped, so the pages stay
		// where they are.
		if (isCanScroll) {
			super.scrollTo(x, y);
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		Log.i(TAG, "====dispatchTouchEvent====事件分发");
		// With control on, the first touch turns scrolling off for good (until setCanScroll) and
		// keeps parents from stealing the gesture.
		if (isNeedControl) {
			isCanScroll = false;
			requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.i(TAG, "====onInterceptTouchEvent====事件拦截");
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i(TAG, "====onTouchEvent====事件响应");
		return super.onTouchEvent(event);
	}

}

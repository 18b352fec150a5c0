/*
 * Handler subclass that only adds an optional Context field; both constructors call the
 * no-argument Handler constructor, which binds to the calling thread's Looper.
 */
package com.synolix.xinyunlian.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context context) {
		super();
		this.context = context;
	}

	public CycleViewPagerHandler() {
		super();
	}

}

/*
 * Classifies each app launch as a first install, an update or an ordinary reopen by comparing the
 * version stored in preferences with the running version. markOpenApp must run before
 * getLaunchMode or isFirstOpen; until then both report a plain reopen.
 */
package com.synolix.xinyunlian.utils;

import android.content.Context;
import android.text.TextUtils;

public class StoredDataUtil {
	public static final int LMODE_NEW_INSTALL = 1;
	public static final int LMODE_UPDATE = 2;
	public static final int LMODE_AGAIN = 3;

	private static StoredDataUtil instance;

	public static StoredDataUtil getThis() {
		if (null == instance)
			instance = new StoredDataUtil();
		return instance;
	}

	private SharedPreferencesUtil share;
	private boolean isOpenMarked = false;
	private int launchMode = LMODE_AGAIN;// 每次点击图标(3)/首次安装(1)/更新(2)

	public int markOpenApp(Context mContext) {
		share = new SharedPreferencesUtil(mContext, SharedPreferencesUtil.VERSION);
		String lastVersion = share.getVersionCode();
		String thisVersion = ApplicationUtil.getVersion(mContext);
		int mode = -1;
		if (TextUtils.isEmpty(lastVersion)) {// 第一次安裝
			mode = LMODE_NEW_INSTALL;
			launchMode = LMODE_NEW_INSTALL;
			share.setVersionCode(thisVersion);
		} else if (!thisVersion.equals(lastVersion)) {// 更新
			mode = LMODE_AGAIN;
			launchMode = LMODE_UPDATE;
			share.setVersionCode(thisVersion);
		} else {// 再次进入APP
			mode = LMODE_AGAIN;
			launchMode = LMODE_AGAIN;
		}
		return mode;
	}
	public int getLaunchMode() {
		return launchMode;
	}

	public boolean isFirstOpen() {
		// True for both a new install and an update.
		return launchMode != LMODE_AGAIN;
	}
}

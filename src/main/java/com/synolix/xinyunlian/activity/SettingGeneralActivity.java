/*
 * Shows the General settings screen, setting only its layout and title, with no views looked up
 * and no listeners bound.
 */
package com.synolix.xinyunlian.activity;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;

/**
 * 通用
 * 
 */
public class SettingGeneralActivity extends BaseActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_general;
	}

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_general);
		setTitleLeftButton("");
	}

	@Override
	protected void initListener() {

	}
}

/*
 * Shows a payment screen whose WebView loads a fixed external page with pinch and on-screen zoom
 * enabled, under the title set in initData.
 */
package com.synolix.xinyunlian.activity;

import android.webkit.WebView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;

public class WebPageAipayActivity extends BaseActivity {

	
	private WebView mWvAlipay;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_webpage_alipay;
	}

	@Override
	protected void initView() {
		
		mWvAlipay = (WebView) findViewById(R.id.wv_alipay);  
		// The load starts as soon as the view is found; the zoom settings that follow still apply
		// to the page.
		mWvAlipay.loadUrl("https://www.alipay.com/");
        mWvAlipay.getSettings().setSupportZoom(true);  
        mWvAlipay.getSettings().setBuiltInZoomControls(true);  
	}

	@Override
	protected void initData() {

		setTitle("支付");
		setTitleLeftButton("");
	}
	
	
	@Override
	protected void initListener() {
		
		
	}
}

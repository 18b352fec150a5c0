/*
 * Shows one dealer's shop details: the dealer id arrives as the long intent extra INTENT_EXTRA_ID
 * and is posted to the dealer-info endpoint. The reply fills the name, service tip, creation date
 * and QQ views, and adds one label per promotion. The views must already be found in initView
 * before the asynchronous callback writes to them. A progress dialog stays up from the request
 * until onFinally.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.viewmodels.DealerInfoBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopInfoActivity extends BaseActivity {

	private TextView  mTvShopNameTitle, mTvShopName, mTvService, mTvCreateDate, mTvQQ;
	private LinearLayout mLlytPromotion;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_shop_info;
	}

	@Override
	protected void initView() {
		
		
		mTvShopNameTitle = (TextView) findViewById(R.id.tv_shopname_title);
		mLlytPromotion = (LinearLayout) findViewById(R.id.llyt_shopinfo_promotion);
	
		mTvShopName = (TextView) findViewById(R.id.tv_shop_name);
		mTvService = (TextView) findViewById(R.id.tv_shopinfo_service);
		mTvCreateDate = (TextView) findViewById(R.id.tv_shopinfo_createdate);
		mTvQQ = (TextView) findViewById(R.id.tv_shopinfo_qq);
	}

	@Override
	protected void initData() {
		
		setTitle("店铺信息");
		setTitleLeftButton("");
		
		Intent intent = this.getIntent();
		// Falls back to id 1 when the extra is absent, so a launch without INTENT_EXTRA_ID still
		// requests dealer 1 rather than failing.
		long id = intent.getLongExtra("INTENT_EXTRA_ID", 1);
		
		getDealerInfo(id);
	}
	
	
	@Override
	protected void initListener() {
		
		
	}
	
	private void getDealerInfo(long dealerId) {

		// Paired with dismissMyDialog in onFinally below.
		showMyDialog();

		RequestParams params = RequestParamsEx.create(dealerId);

		HttpUtilsEx httpUtils = HttpUtilsEx.newInstance();
		httpUtils.send(HttpRequest.HttpMethod.POST, "http://www.mall-server.example/xinyunlian-app-ecom/app/dealer/getDealerInfo.jhtml", params, new ActionCallBackEx<DealerInfoBean>(mContext, DealerInfoBean.class) {

			@Override
			public void onBizSuccess(DealerInfoBean bean) {
				
				// Null fields become empty strings, so a missing value clears the view instead of
				// passing null to setText; the name fills both the title view and the body view.
				mTvShopNameTitle.setText(bean.getName()!=null ? bean.getName() : "");
				mTvShopName.setText(bean.getName()!=null ? bean.getName() : "" );
				mTvService.setText(bean.getWarmTip()!=null ? bean.getWarmTip() : "");
				mTvCreateDate.setText(bean.getCreateDate()!=null ? bean.getCreateDate() : "");
				mTvQQ.setText(bean.getCustomerServiceQq()!=null ? bean.getCustomerServiceQq() : "");
				// Each promotion name becomes a white 12sp label with the promotion icon on its
				// left and is appended to mLlytPromotion, so three names yield three labels in
				// list order.
				for (String promotionName : bean.getPromotionNameList()) {
					TextView textView = new TextView(mContext);
					textView.setText(promotionName);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(12f);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					textView.setLayoutParams(layoutParams);
					textView.setPadding(2, 3, 3, 2);
					textView.setGravity(Gravity.CENTER_VERTICAL);
					
					Drawable drawable = getResources().getDrawable(R.drawable.ic_promotion_white);
					// setCompoundDrawables draws nothing unless the drawable has bounds, so they
					// are set to its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					textView.setCompoundDrawables(drawable, null, null, null);
					textView.setCompoundDrawablePadding(5);
					mLlytPromotion.addView(textView);
					
				}
			}
			
			@Override
			public void onBizFailure(Exception exception, String msg) {
				super.onBizFailure(exception, msg);
				
			}

			@Override
			public void onFinally(boolean isBizSuccess) {

				dismissMyDialog();

			}
		});
	
	}

}

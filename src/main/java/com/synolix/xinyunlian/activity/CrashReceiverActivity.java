/*
 * Runs checkout for one order. initData reads the order number, payment number and amount from the
 * launching intent, then fetches the available payment plugins into a radio group. Pressing pay
 * sends the chosen plugin id and the payment number to the server and hands the response to
 * PayHost.pay on a worker thread. The answer is handled back on the UI thread. A paid answer opens
 * OrderFinishActivity with the order extras passed on; any other answer keeps the user here to try
 * again.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.synolix.pay.PayHost;
import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.OnLinePayResponse;
import com.synolix.xinyunlian.been.net.PaymentPluginBeanResponse;
import com.synolix.xinyunlian.been.net.SelectPlayRequest;
import com.synolix.xinyunlian.been.viewmodels.PaymentPluginBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 收银台：选择在线支付方式，交给支付平台支付，支付成功后进入订单完成页
 */
public class CrashReceiverActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTvOrderSn;
	private TextView mTvMoney;
	private TextView mTvPayStatus;
	/** 支付方式，每个支付插件一个RadioButton，RadioButton的tag为插件Id **/
	private RadioGroup mRgPlugin;
	private Button mBtnPay;

	/**
	 * Order number shown on screen and forwarded to OrderFinishActivity after payment.
	 */
	private String sn;
	/**
	 * Sent with every selectPlay request to say which payment is being paid.
	 */
	private String paymentSn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_crash_receiver;
	}

	@Override
	protected void initView() {
		mTvOrderSn = (TextView) findViewById(R.id.tv_crash_order_sn);
		mTvMoney = (TextView) findViewById(R.id.tv_crash_money);
		mTvPayStatus = (TextView) findViewById(R.id.tv_crash_pay_status);
		mRgPlugin = (RadioGroup) findViewById(R.id.rg_crash_payment_plugin);
		mBtnPay = (Button) findViewById(R.id.btn_crash_pay);
	}

	@Override
	protected void initData() {
		setTitle("收银台");
		setTitleLeftButton("");
		sn = getIntent().getStringExtra("sn");
		paymentSn = getIntent().getStringExtra("paymentSn");
		mTvOrderSn.setText(getString(R.string.txt_your_order_number) + sn);
		mTvMoney.setText("¥" + getIntent().getStringExtra("money"));
		getPaymentPlugins();
	}

	@Override
	protected void initListener() {
		mBtnPay.setOnClickListener(this);
	}

	/** 获取可用的支付方式 */
	private void getPaymentPlugins() {
		showMyDialog();
		HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
				"http://shop.example/xinyunlian-app-ecom/app/payment/paymentPlugins.jhtml", RequestParamsEx.create(null),
				new ActionCallBackEx<PaymentPluginBeanResponse>(this, PaymentPluginBeanResponse.class) {

					@Override
					public void onBizSuccess(PaymentPluginBeanResponse obj) {
						// Clears buttons from any earlier load so each plugin appears once.
						mRgPlugin.removeAllViews();
						for (PaymentPluginBean plugin : obj) {
							RadioButton rb = new RadioButton(mContext);
							rb.setText(plugin.getName());
							rb.setTag(plugin.getId());
							// RadioGroup gives an added child an id when it has none, which
							// check() below and getCheckedRadioButtonId() in onClick depend on.
							mRgPlugin.addView(rb);
						}
						// 默认选中第一种支付方式
						if (mRgPlugin.getChildCount() > 0)
							mRgPlugin.check(mRgPlugin.getChildAt(0).getId());
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toast(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickOnUtil reports as a quick repeat are ignored.
		if (v.getId() == R.id.btn_crash_pay && !ClickOnUtil.isDoubleClickQuickly()) {
			// With nothing checked the id is -1, and findViewById answers that with null.
			View checked = mRgPlugin.findViewById(mRgPlugin.getCheckedRadioButtonId());
			if (checked == null) {
				toast("请选择支付方式");
				return;
			}
			// The tag is the plugin id set in getPaymentPlugins; the cast assumes that id is a
			// String.
			selectPlay((String) checked.getTag());
		}
	}

	/** 选择支付方式，获取支付平台所需的参数后交给支付平台 */
	private void selectPlay(String pluginId) {
		showMyDialog();
		SelectPlayRequest request = new SelectPlayRequest();
		request.setPluginId(pluginId);
		request.setPaymentSn(paymentSn);
		HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST,
				"http://shop.example/xinyunlian-app-ecom/app/payment/selectPlay.jhtml", RequestParamsEx.create(request),
				new ActionCallBackEx<OnLinePayResponse>(this, OnLinePayResponse.class) {

					@Override
					public void onBizSuccess(final OnLinePayResponse obj) {
						// Stays disabled until onPayResult, so a second payment cannot start while
						// one is running.
						mBtnPay.setEnabled(false);
						mTvPayStatus.setText("正在支付...");
						// 支付平台的调用会阻塞，放到子线程执行，结果回到主线程处理
						new Thread() {
							@Override
							public void run() {
								final String answer = PayHost.pay(obj);
								// Views may only be touched on the UI thread, hence the hop back
								// before onPayResult.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										onPayResult(answer);
									}
								});
							}
						}.start();
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toast(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});
	}

	private void onPayResult(String answer) {
		mBtnPay.setEnabled(true);
		// Only an answer equal to PayHost.PAID counts as paid; null or any other string takes the
		// not-finished branch.
		if (PayHost.PAID.equals(answer)) {
			Intent intent = new Intent(this, OrderFinishActivity.class);
			intent.putExtra("sn", sn);
			// Extras the caller passed in are forwarded unchanged for the finish page.
			intent.putExtra("point", getIntent().getStringExtra("point"));
			intent.putExtra("increaseRebate", getIntent().getStringExtra("increaseRebate"));
			intent.putExtra("orderSns", getIntent().getStringExtra("orderSns"));
			intent.putExtra("separateOrder", getIntent().getStringExtra("separateOrder"));
			intent.putExtra("payWayId", 5L);
			startActivity(intent);
			// Closes checkout so it is not left on the back stack under the finished order.
			finish();
		} else {
			// The button was re-enabled above, so the user can pay again with the same or another
			// plugin.
			mTvPayStatus.setText("支付未完成");
			toast("支付未完成");
		}
	}
}

/*
 * Shows the result screen after an order is placed, filling in the order number, points and rebate
 * balance from intent extras read in initData. The three buttons and the back key all leave or
 * move on from this screen. When payWayId is 5, the title button, the detail button and the back
 * key first send the order_on_line_pay_success broadcast through checkPayWayId. The detail button
 * picks between the order list and one order's detail screen, and starts either only if its
 * ApplicationUtil flag is false.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;

public class OrderFinishActivity extends BaseActivity  implements View.OnClickListener{

	private Button mBtnCheckOrderDetail;
	private Button mBtnTitleLeft;
	private Button mBtnHome;
	private TextView mTvOrderNumber;
	private TextView mTvPoint;
	private LinearLayout mLlytPoint;
	private TextView mTvBalance;
	private LinearLayout mLlytBalance;
	
	private String sn;
	private String point;
	private String increaseRebate;
	private String orderSns;
	private long payWayId;
	/**
	 * initData overwrites this default with the extra, which can leave it null when the extra is
	 * absent, so selectGoActivity checks for null before comparing.
	 */
	private String separateOrder = "false";
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_order_finish;
	}
	
	@Override
	protected void initView() {
		mBtnCheckOrderDetail = (Button)findViewById(R.id.btn_check_order_detail);
		mBtnTitleLeft = (Button)findViewById(R.id.btn_title_left);
		mBtnHome = (Button)findViewById(R.id.btn_go_home);
		mTvOrderNumber = (TextView)findViewById(R.id.textView2);
		mTvPoint = (TextView)findViewById(R.id.textView3);
		mLlytPoint = (LinearLayout) findViewById(R.id.llyt3);
		mTvBalance = (TextView)findViewById(R.id.textView4);
		mLlytBalance = (LinearLayout) findViewById(R.id.llyt4);
		
		mBtnTitleLeft.setVisibility(View.VISIBLE);
		mBtnTitleLeft.setText("");
	}

	@Override
	protected void initData() {
		setTitle("订单完成");
		setTitleLeftButton("");
		
		sn = getIntent().getStringExtra("sn");
		point = getIntent().getStringExtra("point");
		increaseRebate = getIntent().getStringExtra("increaseRebate");
		orderSns = getIntent().getStringExtra("orderSns");
		// A missing extra gives 0, which never matches 5, so no broadcast is sent in that case.
		payWayId = getIntent().getLongExtra("payWayId", 0);
		separateOrder = getIntent().getStringExtra("separateOrder");
		
		mTvOrderNumber.setText(getString(R.string.txt_your_order_number)+sn);
		
		// Both a null and an empty extra show "0", so the view never stays blank.
		if(point!=null&&!"".equals(point)){
			mTvPoint.setText(point);
		}else{
			mTvPoint.setText("0");
		}
		
		if(increaseRebate!=null&&!"".equals(increaseRebate)){
			mTvBalance.setText(increaseRebate);
		}else{
			mTvBalance.setText("0");
		}

	}

	@Override
	protected void initListener() {
		mBtnCheckOrderDetail.setOnClickListener(this);
		mBtnTitleLeft.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_title_left:
			// When ClickOnUtil.isDoubleClickQuickly returns true, the tap is dropped without
			// sending the broadcast or finishing.
			if(ClickOnUtil.isDoubleClickQuickly())break;			
			checkPayWayId();
			finish();
			break;
		case R.id.btn_check_order_detail:
			selectGoActivity();
			break;
		case R.id.btn_go_home:
			Intent intent = new Intent(this,MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Resets the menu index on the existing MainActivity instance before starting it; with
			// FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainActivity in the task
			// are cleared.
			MainActivity.getInstance().nowMenuIndex = 0;
			startActivity(intent);
			finish();
			break;
		}
	}
	private void goToMyOrderFragmentActivity(){
		if(!ApplicationUtil.isHasMyOrderFragmentActivity){
			Intent jumpIntent = new Intent(this,MyOrderFragmentActivity.class);
			startActivity(jumpIntent);
		}
		
	}
	private void goToOrderDetailActivity(){
		if(!ApplicationUtil.isHasOrderDetailActivity){
			Intent jumpIntent = new Intent(this,OrderDetailActivity.class);
			jumpIntent.putExtra("sn", sn);
			startActivity(jumpIntent);
		}
	}
	private void selectGoActivity(){
		// For payWayId 5, the broadcast goes out first; then a separateOrder of "true", after
		// trimming, opens the order list, and anything else opens the detail for sn. Other pay
		// ways choose by orderSns: null opens the detail, and any other value, even an empty one,
		// opens the list.
		if (payWayId == 5){
			checkPayWayId();
			if (separateOrder != null && separateOrder.trim().equals("true")) {
				goToMyOrderFragmentActivity();
			} else {
				goToOrderDetailActivity();
			}
		} else {
			if (orderSns == null) {
				goToOrderDetailActivity();
			} else {
				goToMyOrderFragmentActivity();
			}
		}
	}
	// Announces a successful online payment when the order was paid that way
	private void checkPayWayId(){
		if(payWayId == 5){
			Intent oIntent = new Intent("com.synolix.xinyunlian.order_on_line_pay_success");
			sendBroadcast(oIntent);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the screen after any broadcast, yet still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkPayWayId();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

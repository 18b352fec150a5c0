/*
 * Hosts five order lists as fragments in one container, switched by a radio group: 0 all, 1
 * awaiting dispatch, 2 awaiting receipt, 3 completed, 4 unpaid. Each checked change sets
 * nowMenuIndex, and onTabSelected runs one transaction in which showFragment hides the other four
 * lists and shows the chosen one. A list is added under its index as tag the first time it is
 * needed. On creation the activity registers itself and its task id with ApplicationUtil and sets
 * ApplicationUtil.isHasMyOrderFragmentActivity to true. On re-creation, fragments the manager has
 * restored are fetched by tag and reused.
 */
package com.synolix.xinyunlian.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.fragment.myorder.MyAllOrderFragment;
import com.synolix.xinyunlian.fragment.myorder.MyCompleteOrderFragment;
import com.synolix.xinyunlian.fragment.myorder.MyNoDispatchOrderFragment;
import com.synolix.xinyunlian.fragment.myorder.MyNoPayOrderFragment;
import com.synolix.xinyunlian.fragment.myorder.MyNoReceiveOrderFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;

public class MyOrderFragmentActivity extends FragmentActivity {
	
	private MyNoReceiveOrderFragment myNoReceiveOrderFragment;
	private MyAllOrderFragment myAllOrderFragment;
	private MyCompleteOrderFragment myCompleteOrderFragment;
	private MyNoDispatchOrderFragment myNoDispatchOrderFragment;
	private MyNoPayOrderFragment myNoPayOrderFragment;
	
	private FragmentManager mFragmentManager;
	
	private RadioGroup mRgMyOrder;
	/**
	 * Index of the visible tab and the branch showFragment takes. It starts at 0, the all-orders
	 * list.
	 */
	public int nowMenuIndex = 0; // 当前选中那个tab 默认选中0：全部 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order_fragment); 
		mRgMyOrder = (RadioGroup) findViewById(R.id.rg_my_order);
		
		ApplicationUtil.addActivity(this);
		ApplicationUtil.addActivityId(this.getTaskId());
        // The flag is cleared by the title back button, the back key and onDestroy, so a screen
        // closed any other way (such as CLEAR_TOP to the main screen) does not leave it set.
        ApplicationUtil.isHasMyOrderFragmentActivity = true;
		
		mFragmentManager = getSupportFragmentManager();
		// 重建时取回管理器已恢复的fragment (tag 为tab序号), 不另加新的
		myAllOrderFragment = (MyAllOrderFragment) mFragmentManager.findFragmentByTag("0");
		myNoDispatchOrderFragment = (MyNoDispatchOrderFragment) mFragmentManager.findFragmentByTag("1");
		myNoReceiveOrderFragment = (MyNoReceiveOrderFragment) mFragmentManager.findFragmentByTag("2");
		myCompleteOrderFragment = (MyCompleteOrderFragment) mFragmentManager.findFragmentByTag("3");
		myNoPayOrderFragment = (MyNoPayOrderFragment) mFragmentManager.findFragmentByTag("4");
		// Runs after the five lookups, so fragments found by tag are shown rather than added
		// again. Any field still null makes its branch add a fresh instance.
		onTabSelected();
		initListener();
	}

	private void initListener() {
		mRgMyOrder.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Button ids map to indices in this order: wait_send 1, all 0, no_payment 4,
				// wait_receive 2, completed 3. An unmatched id keeps the old index and shows the
				// same tab again.
				switch (checkedId) {
				case R.id.rbtn_my_order_wait_send:
					nowMenuIndex = 1;
					break;

				case R.id.rbtn_my_order_all:
					nowMenuIndex = 0;
					break;

				case R.id.rbtn_my_order_no_payment:
					nowMenuIndex = 4;
					break;

				case R.id.rbtn_my_order_wait_receive:
					nowMenuIndex = 2;
					break;

				case R.id.rbtn_my_order_completed:
					nowMenuIndex = 3;
					break;
				}
				onTabSelected();
			}
		});
		
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The flag is cleared before finish(), and only when the tap is not a quick
				// repeat.
				if(!ClickOnUtil.isDoubleClickQuickly()){
				    ApplicationUtil.isHasMyOrderFragmentActivity = false;
					finish();
				}
			}
		});
	}

	/**
	 * 当tab被选中
	 */
	private void onTabSelected() {
		// 开始一个fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Committed with commitAllowingStateLoss, so a tab switch after state is saved does not
		// throw. Such a switch may be dropped if the activity is later restored.
		showFragment(nowMenuIndex, transaction);
		// 提交一个事务
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 跟不同的index来显示不同的Fragment
	 * 
	 * @param index
	 * @param transaction
	 */
	public void showFragment(int index, FragmentTransaction transaction) {
		// Every case hides the four lists not chosen, skipping those still null, then adds or
		// shows the chosen one with its index as tag. For example, a first switch from 0 to 3
		// hides the all list and adds MyCompleteOrderFragment under "3"; the other three are null,
		// so they are left alone. An index outside 0 to 4 shows a toast and commits an empty
		// transaction.
		switch (index) {

		case 0:// 全部
			
			if (myCompleteOrderFragment != null) {
				transaction.hide(myCompleteOrderFragment);
			}

			if (myNoReceiveOrderFragment != null) {
				transaction.hide(myNoReceiveOrderFragment);
			}
			if (myNoDispatchOrderFragment != null) {
				transaction.hide(myNoDispatchOrderFragment);
			}
			if (myNoPayOrderFragment != null) {
				transaction.hide(myNoPayOrderFragment);
			}
			
			if (myAllOrderFragment == null) {
				myAllOrderFragment = new MyAllOrderFragment();
				transaction.add(R.id.fm_my_order_content, myAllOrderFragment, "0");
			} else {
				transaction.show(myAllOrderFragment);
			}
			break;

		case 1:// 待配货
			
			if (myCompleteOrderFragment != null) {
				transaction.hide(myCompleteOrderFragment);
			}
			if (myNoReceiveOrderFragment != null) {
				transaction.hide(myNoReceiveOrderFragment);
			}
			if (myNoPayOrderFragment != null) {
				transaction.hide(myNoPayOrderFragment);
			}
			if (myAllOrderFragment != null) {
				transaction.hide(myAllOrderFragment);
			}
			
			if (myNoDispatchOrderFragment == null) {
				myNoDispatchOrderFragment = new MyNoDispatchOrderFragment();
				transaction.add(R.id.fm_my_order_content, myNoDispatchOrderFragment, "1");
			} else {
				transaction.show(myNoDispatchOrderFragment);
			}
			break;

		case 2:// 待收货

			if (myCompleteOrderFragment != null) {
				transaction.hide(myCompleteOrderFragment);
			}
			if (myNoDispatchOrderFragment != null) {
				transaction.hide(myNoDispatchOrderFragment);
			}
			if (myNoPayOrderFragment != null) {
				transaction.hide(myNoPayOrderFragment);
			}
			if (myAllOrderFragment != null) {
				transaction.hide(myAllOrderFragment);
			}
			
			if (myNoReceiveOrderFragment == null) {
				myNoReceiveOrderFragment = new MyNoReceiveOrderFragment();
				transaction.add(R.id.fm_my_order_content, myNoReceiveOrderFragment, "2");
			} else {
				transaction.show(myNoReceiveOrderFragment);
			}
			break;


		case 3:// 已完成
			
			if (myNoReceiveOrderFragment != null) {
				transaction.hide(myNoReceiveOrderFragment);
			}
			if (myNoDispatchOrderFragment != null) {
				transaction.hide(myNoDispatchOrderFragment);
			}
			if (myNoPayOrderFragment != null) {
				transaction.hide(myNoPayOrderFragment);
			}
			if (myAllOrderFragment != null) {
				transaction.hide(myAllOrderFragment);
			}
			
			if (myCompleteOrderFragment == null) {
				myCompleteOrderFragment = new MyCompleteOrderFragment();
				transaction.add(R.id.fm_my_order_content, myCompleteOrderFragment, "3");
			} else {
				transaction.show(myCompleteOrderFragment);
			}
			break;

		case 4:// 未付款
			
			if (myCompleteOrderFragment != null) {
				transaction.hide(myCompleteOrderFragment);
			}
			if (myNoReceiveOrderFragment != null) {
				transaction.hide(myNoReceiveOrderFragment);
			}
			if (myNoDispatchOrderFragment != null) {
				transaction.hide(myNoDispatchOrderFragment);
			}
			if (myAllOrderFragment != null) {
				transaction.hide(myAllOrderFragment);
			}

			if (myNoPayOrderFragment == null) {
				myNoPayOrderFragment = new MyNoPayOrderFragment();
				transaction.add(R.id.fm_my_order_content, myNoPayOrderFragment, "4");
			} else {
				transaction.show(myNoPayOrderFragment);
			}
			break;

		default:
			Toast.makeText(this, "index错误，" + "index='" + index + "'", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Clears the flag and finishes on back, then still hands the event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
		    ApplicationUtil.isHasMyOrderFragmentActivity = false;
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs even when a back action has already cleared the flag; writing false again changes
		// nothing.
		ApplicationUtil.isHasMyOrderFragmentActivity = false;
	}

}

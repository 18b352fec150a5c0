/*
 * Hosts three coupon lists as fragments in one container and switches between them with a radio
 * group. The checked button sets nowMenuIndex (0 all, 1 unused, 2 app). onTabSelected then runs
 * one transaction in which showFragment hides the other two lists and shows the chosen one. The
 * first time a list is needed it is added, with its index as tag. Fragments are created lazily and
 * kept, so each list keeps its state while hidden. On creation, fragments the manager has restored
 * are first looked up by those tags, so they are reused instead of added twice.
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
import com.synolix.xinyunlian.fragment.mycoupon.MyAPPCouponFragment;
import com.synolix.xinyunlian.fragment.mycoupon.MyAllCouponFragment;
import com.synolix.xinyunlian.fragment.mycoupon.MyUnUseCouponFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;

public class MyCouponFragmentActivity extends FragmentActivity {
	
	private MyUnUseCouponFragment myUnUseCouponFragment;
	private MyAPPCouponFragment myAPPCouponFragment;
	private MyAllCouponFragment myAllCouponFragment;
	
	private FragmentManager mFragmentManager;
	
	private RadioGroup mRgType;
	/**
	 * Index of the visible tab and the branch showFragment takes. It starts at 1, so the unused
	 * list shows on first open.
	 */
	public int nowMenuIndex = 1; // 当前选中那个tab 默认选中1：未使用 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_coupon_fragment); 
		mRgType = (RadioGroup) findViewById(R.id.rg_coupon_management);
		
		ApplicationUtil.addActivity(this);
		
		mFragmentManager = getSupportFragmentManager();
		// 重建时取回管理器已恢复的fragment (tag 为tab序号), 不另加新的
		myAllCouponFragment = (MyAllCouponFragment) mFragmentManager.findFragmentByTag("0");
		myUnUseCouponFragment = (MyUnUseCouponFragment) mFragmentManager.findFragmentByTag("1");
		myAPPCouponFragment = (MyAPPCouponFragment) mFragmentManager.findFragmentByTag("2");
		// Must come after the tag lookups: a fragment found by tag is shown, while a null field
		// makes showFragment add a new instance.
		onTabSelected();
		initListener();
	}

	private void initListener() {
		mRgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A checked id outside these cases leaves nowMenuIndex unchanged, so the current
				// tab is shown again.
				switch (checkedId) {
				case R.id.rb_coupon_unused:
					nowMenuIndex = 1;
					break;

				case R.id.rb_coupon_all:
					nowMenuIndex = 0;
					break;

				case R.id.rb_coupon_app:
					nowMenuIndex = 2;
					break;

				}
				onTabSelected();
			}
		});
		
		findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes only when isDoubleClickQuickly reports false, so a rapid repeat tap
				// does nothing.
				if(!ClickOnUtil.isDoubleClickQuickly()){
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
		// All the hide, show and add steps go into one transaction. It is committed with
		// commitAllowingStateLoss, so a switch after state is saved does not throw, but that
		// switch may be lost if the activity is later restored.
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
		// Each case hides the other two lists, skipping any not yet created, then adds or shows
		// the chosen one. The tag passed to add is the index, which matches the lookups in
		// onCreate. Any other index only shows a toast and leaves the transaction empty.
		switch (index) {

		case 0:// 全部
			
			if (myUnUseCouponFragment != null) {
				transaction.hide(myUnUseCouponFragment);
			}

			if (myAPPCouponFragment != null) {
				transaction.hide(myAPPCouponFragment);
			}
			
			if (myAllCouponFragment == null) {
				myAllCouponFragment = new MyAllCouponFragment();
				transaction.add(R.id.fm_my_coupon_content, myAllCouponFragment, "0");
			} else {
				transaction.show(myAllCouponFragment);
			}
			break;

		case 1://未使用
			
			if (myAPPCouponFragment != null) {
				transaction.hide(myAPPCouponFragment);
			}
			if (myAllCouponFragment != null) {
				transaction.hide(myAllCouponFragment);
			}
			
			if (myUnUseCouponFragment == null) {
				myUnUseCouponFragment = new MyUnUseCouponFragment();
				transaction.add(R.id.fm_my_coupon_content, myUnUseCouponFragment, "1");
			} else {
				transaction.show(myUnUseCouponFragment);
			}
			break;

		case 2:// 应用

			if (myUnUseCouponFragment != null) {
				transaction.hide(myUnUseCouponFragment);
			}
			if (myAllCouponFragment != null) {
				transaction.hide(myAllCouponFragment);
			}

			if (myAPPCouponFragment == null) {
				myAPPCouponFragment = new MyAPPCouponFragment();
				transaction.add(R.id.fm_my_coupon_content, myAPPCouponFragment, "2");
			} else {
				transaction.show(myAPPCouponFragment);
			}
			break;

		default:
			Toast.makeText(this, "index错误，" + "index='" + index + "'", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// The back key finishes the activity, and the event is then still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

}

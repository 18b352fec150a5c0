/*
 * Drives a four-step registration flow inside one activity by swapping step fragments in a single
 * container and highlighting the matching step label. The current step lives in nowMenuIndex. The
 * title-bar back button, the system back key and a SHOW_SELECT_TAB broadcast each set it and then
 * call onTabSelected, which greys every label and lets showFragment highlight one label and show
 * one fragment. Step fragments are created on first visit and afterwards only hidden or shown, so
 * they stay alive while the user moves back and forth. Activity results are repackaged and handed
 * to whatever PhotoListener was registered.
 */
package com.synolix.xinyunlian.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.fragment.register.RegisterFirstFragment;
import com.synolix.xinyunlian.fragment.register.RegisterFourthFragment;
import com.synolix.xinyunlian.fragment.register.RegisterSecondFragment;
import com.synolix.xinyunlian.fragment.register.RegisterThirdFragment;
import com.synolix.xinyunlian.widget.DrawableCenterTextView;

public class RegisterActivity extends FragmentActivity {

	private RegisterFirstFragment registerFirstFragment;
	private RegisterSecondFragment registerSecondFragment;
	private RegisterThirdFragment registerThirdFragment;
	/**
	 * mFourthFragment receives the fourth-step fragment reference in onSaveInstanceState, and
	 * showFragment prefers it over registerFourthFragment when showing step four.
	 */
	private RegisterFourthFragment registerFourthFragment,mFourthFragment;
	private FragmentManager mFragmentManager;
	private TextView tvMFourth,mTvTitle;
	private DrawableCenterTextView tvMFirst,tvMSecond,tvMThird;
	public ShowTabReceiver showTabReceiver;//接收广播显示tab页面
	public static final String SHOW_SELECT_TAB = "com.synolix.xinyunlian.SHOW_SELECT_TAB";
	public int nowMenuIndex= 1;//当前注册步骤的位置
	public static RegisterActivity instance;
	/**
	 * password and phoneNum are static, so they outlive this activity and can be read from other
	 * screens; RegisterFinishActivity logs in with phoneNum.
	 */
	public static String password;
	public static String phoneNum;

    /**
     * 使用接口传递信息
     */
    private PhotoListener photoListener;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的步骤碎片: 重建后从第一步重新添加, 以免叠在恢复出的碎片上
		super.onCreate(null);
		Log.d("RegisterActivity", "onCreate");
		
		setContentView(R.layout.activity_register2);
		
		initView();
		initData();
		initListener();
		
		InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d("RegisterActivity", "onSaveInstanceState");
		// Keeps a reference to the fourth-step fragment so step four shows this instance rather
		// than adding a second one.
		mFourthFragment = registerFourthFragment;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("RegisterActivity", "onRestoreInstanceState");
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only records step four; no fragment switch happens here, so the screen changes on the
		// next onTabSelected call.
		nowMenuIndex = 4;
	}

	/**
	 * 初始化View
	 */
	public void initView() {
		tvMFirst = (DrawableCenterTextView) findViewById(R.id.tv_first_step);
		tvMSecond = (DrawableCenterTextView) findViewById(R.id.tv_second_step);
		tvMThird = (DrawableCenterTextView) findViewById(R.id.tv_third_step);
		tvMFourth = (TextView) findViewById(R.id.tv_fourth_step);
		mTvTitle = (TextView)findViewById(R.id.tv_title);
		mTvTitle.setText("注册");
		
		// Registered here and unregistered in onDestroy, so broadcasts can jump between steps for
		// the activity's whole lifetime.
		showTabReceiver = new ShowTabReceiver();
		this.registerReceiver(showTabReceiver, new IntentFilter(SHOW_SELECT_TAB));
		// Shows step 1 on creation, since nowMenuIndex starts at 1.
		onTabSelected(nowMenuIndex);
	}

	/**
	 * 当Tab点击    则Fragment进行跳转
	 */
	public void onTabSelected(int index) {
		// The index argument is not read; the step shown comes from nowMenuIndex, so callers must
		// set that field first, as every caller here does.
		mFragmentManager = getSupportFragmentManager();
		// 开启Fragment事务
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Greying all four labels first means only the label chosen in showFragment ends up
		// highlighted, and none at all for an invalid index.
		resetTextColor();
		showFragment(nowMenuIndex,transaction);
		// commitAllowingStateLoss lets a switch triggered by a broadcast after state has been
		// saved go through instead of throwing IllegalStateException.
		transaction.commitAllowingStateLoss();

	}

	//将步骤标题颜色重置为灰色
	public void resetTextColor() {
		tvMFirst.setTextColor(getResources()
				.getColor(R.color.gray));
		tvMSecond.setTextColor(getResources()
				.getColor(R.color.gray));
		tvMThird.setTextColor(getResources()
				.getColor(R.color.gray));
		tvMFourth.setTextColor(getResources()
				.getColor(R.color.gray));
	}
	
	/**
	 * Fragment切换
	 * @param index
	 * @param transaction
	 */
	public void showFragment(int index,FragmentTransaction transaction){
		// Each case hides whichever of the other three fragments exist, then adds its own fragment
		// to fl_register_content on first use or just shows it again. For example, going 1, 2,
		// then 1 adds the first, adds the second while hiding the first, then hides the second and
		// shows the first, keeping both instances.
		switch (index) {
		case 1:
			tvMFirst.setTextColor(getResources().getColor(R.color.top_menu_title_color));
			if (registerFourthFragment != null) {
				transaction.hide(registerFourthFragment);
			}
			if (registerSecondFragment != null) {
				transaction.hide(registerSecondFragment);
			}
			if (registerThirdFragment != null) {
				transaction.hide(registerThirdFragment);
			}
			// 如果面板碎片为null的话，就new一个出来
			if (registerFirstFragment == null) {
				registerFirstFragment = new RegisterFirstFragment();
				transaction.add(R.id.fl_register_content, registerFirstFragment);
			} else {
				// 如果此碎片已经存在，则只需要显示出来
				transaction.show(registerFirstFragment);
			}
			break;
		case 2:
			tvMSecond.setTextColor(getResources().getColor(R.color.top_menu_title_color));
			if (registerFourthFragment != null) {
				transaction.hide(registerFourthFragment);
			}
			if (registerFirstFragment != null) {
				transaction.hide(registerFirstFragment);
			}
			if (registerThirdFragment != null) {
				transaction.hide(registerThirdFragment);
			}
			// 如果发现碎片为null的话，就new一个出来
			if (registerSecondFragment == null) {
				registerSecondFragment = new RegisterSecondFragment();
				transaction.add(R.id.fl_register_content,
						registerSecondFragment);
			} else {
				// 如果此碎片已经存在，则只需要显示出来
				transaction.show(registerSecondFragment);
			}
			break;
		case 3:
			tvMThird.setTextColor(getResources().getColor(R.color.top_menu_title_color));
			if (registerFourthFragment != null) {
				transaction.hide(registerFourthFragment);
			}
			if (registerFirstFragment != null) {
				transaction.hide(registerFirstFragment);
			}
			if (registerSecondFragment != null) {
				transaction.hide(registerSecondFragment);
			}
			// 如果面板碎片为null的话，就new一个出来
			if (registerThirdFragment == null) {
				registerThirdFragment = new RegisterThirdFragment();
				transaction.add(R.id.fl_register_content, registerThirdFragment);
			} else {
				// 如果此碎片已经存在，则只需要显示出来
				transaction.show(registerThirdFragment);
			}
			break;
		case 4:
			tvMFourth.setTextColor(getResources().getColor(R.color.top_menu_title_color));
			if (registerThirdFragment != null) {
				transaction.hide(registerThirdFragment);
			}
			if (registerFirstFragment != null) {
				transaction.hide(registerFirstFragment);
			}
			if (registerSecondFragment != null) {
				transaction.hide(registerSecondFragment);
			}
			// 如果面板碎片为null的话，就new一个出来
			if (registerFourthFragment == null && mFourthFragment == null) {
				registerFourthFragment = new RegisterFourthFragment();
				transaction.add(R.id.fl_register_content, registerFourthFragment);
			} else {
				if (mFourthFragment != null) {
					transaction.show(mFourthFragment);
				} else {
					// 如果此碎片已经存在，则只需要显示出来
					if (registerFourthFragment != null) {
						transaction.show(registerFourthFragment);
					}
				}
			}
			break;
		default:
			// Reached for any value outside 1 to 4, such as 0 from a broadcast without the
			// nowMenuIndex extra.
			Toast.makeText(this, "index错误，" + "index='" + index + "'", Toast.LENGTH_SHORT).show();
		}
	}

	protected void initData() {
		setTitle("注册");
	}

	protected void initListener() {
		findViewById(R.id.btn_title_left).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_title_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dealWithBack();
					}
				});
	}

	protected void dealWithBack() {
		// Step 1 closes the activity; steps 2 to 4 go back one step. Any other value leaves the
		// screen unchanged.
		switch (nowMenuIndex) {
		case 1:
			finish();
			break;
		case 2:
			nowMenuIndex = 1;
			onTabSelected(nowMenuIndex);
			break;
		case 3:
			nowMenuIndex = 2;
			onTabSelected(nowMenuIndex);
			break;
		case 4:
			nowMenuIndex = 3;
			onTabSelected(nowMenuIndex);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			dealWithBack();
			// Returning true consumes the key, so back walks through the steps instead of closing
			// the activity straight away.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(showTabReceiver);
	}
	
	/**
	 * 接受广播 重定向到指定tab页面
	 *
	 */
	public class ShowTabReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				// A missing extra yields 0, which showFragment rejects with a toast while all
				// labels stay grey.
				nowMenuIndex = intent.getIntExtra("nowMenuIndex",0);
				onTabSelected(nowMenuIndex);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are forwarded; when data is null the forwarded intent carries no
		// URI.
		if(resultCode==RESULT_OK && photoListener != null){// 重建后回到第一步时没有照片的接收者
			Intent bData = new Intent();
			if(data!=null){
				bData.setData(data.getData());
			}

			// The original request and result codes travel as extras so the listener can tell
			// which request returned.
			bData.putExtra("requestCode",requestCode);
			bData.putExtra("resultCode",resultCode);
			photoListener.change(bData);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


    public PhotoListener getPhotoListener() {
        return photoListener;
    }

    public void setPhotoListener(PhotoListener photoListener) {
        this.photoListener = photoListener;
    }


    /**
     * Implemented by whatever object calls setPhotoListener; change receives a fresh intent
     * holding the result's data URI plus requestCode and resultCode extras.
     */
    public interface PhotoListener {
        void change(Intent data);
    }
}

/*
 * Lets the user enter a new phone number and a code, and runs a 60-second countdown on the
 * get-code button. The BaseActivity hooks supply the layout, look up the views, set the title and
 * make this activity the click listener for three buttons. A valid number starts a TimeThread,
 * which posts one MSG_UPDATE_TIME per second and then a MSG_COMPLETE_TIME to the handler. The
 * handler runs on the main thread: it relabels and disables the button during the count and
 * re-enables it at the end. mTimeThread holds the running countdown.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.CleanableEditText;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
	/** 发送验证码时间值，单位：s */
	public static final int SEND_CODE_TIME = 60;
	/** 更新时间显示 */
	public static final int MSG_UPDATE_TIME = 1;
	/** 获取验证码完成 */
	public static final int MSG_COMPLETE_TIME = 2;

	/**
	 * Set when a countdown starts and set back to null by the handler on MSG_COMPLETE_TIME.
	 */
	private TimeThread mTimeThread;

	private Button mBtnGetCode;
	private Button mBtnConfirm;
	private Button mBtnCancel;
	private CleanableEditText mEdtNewPhone;
	private CleanableEditText mEdtCode;
	private TextView mTvCodeWarn;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_modify_phone;
	}

	@Override
	protected void initView() {
		mBtnGetCode = (Button) findViewById(R.id.btn_modify_phone_get_code);
		mBtnConfirm = (Button) findViewById(R.id.btn_modify_phone_ok);
		mBtnCancel = (Button) findViewById(R.id.btn_modify_phone_cancel);
		mEdtNewPhone = (CleanableEditText) findViewById(R.id.edt_modify_phone_new_phone);
		mEdtCode = (CleanableEditText) findViewById(R.id.edt_modify_phone_code);
		mTvCodeWarn = (TextView) findViewById(R.id.tv_regedit_code_warn);
	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_modify_phone);
		setTitleLeftButton(R.string.txt_back);
	}

	@Override
	protected void initListener() {
		mBtnGetCode.setOnClickListener(this);
		mBtnConfirm.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify_phone_get_code:
			// The number is trimmed before the check, so spaces around it don't make it fail.
			if (StringUtil.isPhone2(mEdtNewPhone.getText().toString().trim())) {
				mTimeThread = new TimeThread();
				mTimeThread.setTime(SEND_CODE_TIME);
				mTimeThread.start();
			} else {
				Toast.makeText(this, R.string.txt_phone_illegal, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_modify_phone_ok:
			// An empty or blank code shows the warning and returns. Otherwise the warning is set
			// to INVISIBLE rather than GONE, so it keeps its place in the layout.
			if ("".equals(mEdtCode.getText().toString().trim())) {
				mTvCodeWarn.setVisibility(View.VISIBLE);
				return;
			} else {
				mTvCodeWarn.setVisibility(View.INVISIBLE);
			}

			break;
		case R.id.btn_modify_phone_cancel:
			finish();
			break;
		}
	}

	/**
	 * 发送验证码倒计时
	 */
	private class TimeThread extends Thread {
		/**
		 * Start value in seconds. It must be set through setTime before start(), because run reads
		 * it once to begin the loop.
		 */
		private int time;

		public void setTime(int time) {
			this.time = time;
		}

		@Override
		public void run() {
			// Counts from time down to 1 and sleeps one second after each message. With time = 60
			// the button first shows 60s, and the completion message follows about 60 seconds
			// later. An interrupt only cuts the current sleep short, and the loop goes on.
			for (int i = time; i > 0; i--) {
				Message msgTime = new Message();
				msgTime.what = MSG_UPDATE_TIME;
				msgTime.obj = i;
				// The thread never touches views itself; they change only in handleMessage, on the
				// thread that owns the handler.
				handler.sendMessage(msgTime);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
			Message msgComplete = new Message();
			msgComplete.what = MSG_COMPLETE_TIME;
			handler.sendMessage(msgComplete);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_TIME:
				mBtnGetCode.setTextColor(getResources().getColor(R.color.white));
				// msg.obj carries the remaining seconds as an Integer, appended in parentheses,
				// e.g. "(59s)".
				mBtnGetCode.setText(getResources().getString(R.string.txt_sended) + "(" + msg.obj + "s)");

				mBtnGetCode.setEnabled(false);
				break;
			case MSG_COMPLETE_TIME:
				mBtnGetCode.setText(R.string.txt_send_again);
				mBtnGetCode.setTextColor(getResources().getColor(R.color.black));
				mBtnGetCode.setEnabled(true);
				mTimeThread = null;
				break;
			default:
				break;
			}
		}

	};
}

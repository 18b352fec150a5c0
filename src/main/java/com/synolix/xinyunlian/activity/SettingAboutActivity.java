/*
 * Shows the About settings screen, which has four rows. initView looks the rows up and initData
 * binds this activity as their click listener, so initView has to run first or the fields are
 * still null. Only the newest-version row has a case in onClick. It opens a dialog built from a
 * layout, and its confirm button starts a background thread that moves a horizontal progress
 * dialog from 0 to 100, one step every 100 ms, and then cancels it. Taps on the other rows fall to
 * the default case and do nothing.
 */
package com.synolix.xinyunlian.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;

/**
 * 关于
 * 
 */
public class SettingAboutActivity extends BaseActivity implements View.OnClickListener {

	// 最新版本、版本信息、软件许可服务条款、关于新云联
	private RelativeLayout rlytNewVersion, rlytVersionInfo, rlytSoftwareLicense, rlytAboutXsm;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_about;
	}

	@Override
	protected void initView() {
		rlytNewVersion = (RelativeLayout) findViewById(R.id.rlyt_about_new_version);
		rlytVersionInfo = (RelativeLayout) findViewById(R.id.rlyt_about_version_info);
		rlytSoftwareLicense = (RelativeLayout) findViewById(R.id.rlyt_about_software_license);
		rlytAboutXsm = (RelativeLayout) findViewById(R.id.rlyt_about_xsm);
	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_about);
		setTitleLeftButton("");
		// 绑定事件
		rlytNewVersion.setOnClickListener(this);
		rlytVersionInfo.setOnClickListener(this);
		rlytSoftwareLicense.setOnClickListener(this);
		rlytAboutXsm.setOnClickListener(this);
	}

	@Override
	protected void initListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlyt_about_new_version:// 最新版本
			// The dialog is built fresh on every tap, so each tap inflates a new layout and
			// nothing is reused between taps.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = LayoutInflater.from(this);
			View layout = inflater.inflate(R.layout.dialog_new_version, null);
			builder.setView(layout);
			// 设置对话框的按钮
			builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int arg1) {// 点击确定后启动其他线程同时对话框显示进度条
					// A one-element array lets the anonymous thread below change a value that it
					// can only capture as final.
					final int[] progress = new int[1];// 进度值
					final ProgressDialog mDialog = new ProgressDialog(SettingAboutActivity.this); // 进度条对话框
					mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);// 设置对话框为水平进度条的实现方式
					mDialog.setMessage("正在更新");// 对话框显示的正文
					mDialog.setProgress(100);// 设置当前进度值
					mDialog.setButton("取消更新", new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							System.out.println("取消更新");
						}
					});
					// 设置对话框不确定进度，false：表示确定
					mDialog.setIndeterminate(false);
					// 设置一个取消：true
					mDialog.setCancelable(true);
					// 显示这个对话框
					mDialog.show();
					new Thread() {
						@Override
						public void run() {
							try {
								// The loop runs for 0 through 100, which is 101 setProgress calls
								// with a 100 ms sleep after each, about 10.1 seconds before the
								// cancel.
								while (progress[0] <= 100) {
									mDialog.setProgress(progress[0]++);// 设置当前进度显示
									Thread.sleep(100);// 使线程暂停100毫秒
								}
								mDialog.cancel();// 进度更新完毕后取消对话框显示
							} catch (Exception e) {
								// Any exception thrown in the loop, an interrupted sleep included,
								// still closes the dialog.
								mDialog.cancel();
							}
						}
					}.start();
				}
			});
			// 设置取消按钮
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			Dialog dialog = builder.create();
			dialog.show();
			break;

		default:
			break;
		}
	}
}

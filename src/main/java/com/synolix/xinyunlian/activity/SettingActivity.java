/*
 * Settings hub screen. It shows the app version, stores itself in the static instance field, and
 * sends taps to the password, general and about screens or to logout. onClick checks the inherited
 * netWorkState first, so no case runs while offline. Logout shows a dialog and posts to the
 * server. On business success it clears the login preference stores and every shopping-cart row,
 * opens the login screen, finishes this screen and calls exit on MainActivity's static instance.
 * onFinally hides the dialog.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	// 修改密码、通用、关于
	private TextView mTvModifyPassword, mTvGeneral;
	private LinearLayout mLlytAbout;
	// 当前版本
	private TextView mTvVersion;
	// 注销
	private Button mBtnSignOut;
	/**
	 * Set in initData. SettingModifyPasswordActivity finishes this screen through this field after
	 * a password change, which works because that screen is only opened from here.
	 */
	public static SettingActivity instance = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting;
	}

	@Override
	protected void initView() {
		mTvModifyPassword = (TextView) findViewById(R.id.tv_setting_modify_password);
		mTvGeneral = (TextView) findViewById(R.id.tv_setting_general);
		mLlytAbout = (LinearLayout) findViewById(R.id.llyt_setting_about);
		mTvVersion = (TextView) findViewById(R.id.tv_setting_current_version);
		mBtnSignOut = (Button) findViewById(R.id.btn_setting_sign_out);
		// 获取当前版本,并显示
		String version = ApplicationUtil.getVersion(this);
		// A version string of "1.2" is shown as "v1.2".
		mTvVersion.setText("v" + version);
	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_setting);
		setTitleLeftButton("");
		instance = this;
		// 绑定事件
		mTvModifyPassword.setOnClickListener(this);
		mTvGeneral.setOnClickListener(this);
		mLlytAbout.setOnClickListener(this);
		mBtnSignOut.setOnClickListener(this);
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onClick(View v) {
		if (!netWorkState) {
			toast("无网络，请先连接网络后再重试");
		} else {
			switch (v.getId()) {
			case R.id.tv_setting_modify_password:
				// 修改密码
				startActivity(new Intent(this, SettingModifyPasswordActivity.class));
				break;
			case R.id.tv_setting_general:
				// 通用
				startActivity(new Intent(this, SettingGeneralActivity.class));
				break;
			case R.id.llyt_setting_about:
				// 关于
				startActivity(new Intent(this, SettingAboutActivity.class));
				break;
			case R.id.btn_setting_sign_out:// 注销
				userLoginOut();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 用户退出登录
	 */
	private void userLoginOut() {
		// userLoginOut checks the network flag again on its own, so it does not rely on being
		// called from onClick.
		if (!netWorkState) {
			toast("无网络，请先连接网络");
		}else{
			showMyDialog();
			// No request object is passed, so the logout request carries no business fields of its
			// own.
			RequestParams params = RequestParamsEx.create(null);

			HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
			httpUtilsEx.send(HttpRequest.HttpMethod.POST,
					"https://www.mall.example/app-ecom/app/login/userLoginOut.jhtml", params,
					new ActionCallBackEx<Boolean>(this, Boolean.class) {
				@Override
				public void onBizSuccess(Boolean obj) {
					// 获取本地存储用来判断是否是登录状态的
					SharedPreferencesUtil spPassword = new SharedPreferencesUtil(mContext, "PASSWORD");
					SharedPreferencesUtil spIsLogin = new SharedPreferencesUtil(mContext, "FLAG");
					SharedPreferencesUtil spToken = new SharedPreferencesUtil(mContext, "TOKEN");
					// Clears the PASSWORD, FLAG and TOKEN stores, which hold the saved login
					// state.
					spPassword.clear();
					spIsLogin.clear();
					spToken.clear();

					// 退出时，删除购物车里所有数据
					DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
					try {
						// If deleteAll throws DbException, the three navigation calls below are
						// skipped. The stack trace is printed, the user stays on this screen, and
						// the preferences above are already cleared.
						dbUtils.deleteAll(ShoppingCartEntity.class);

						startActivity(new Intent(SettingActivity.this, LoginActivity.class));
						SettingActivity.this.finish();
						// Closes the main screen through its static instance, so that instance
						// must already be set when logout succeeds.
						MainActivity.instance.exit();
					} catch (DbException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFinally(boolean isSuccess) {
					super.onFinally(isSuccess);
					// Hides the dialog that showMyDialog opened before the request was sent.
					dismissMyDialog();
				}
			});
		}
	}
}

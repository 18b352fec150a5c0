/*
 * Lets the user change the password through three masked fields: old, new and confirm. Each field
 * has a checkbox that shows or hides its text and an image button that clears it; onTextChanged
 * shows that button only while its field has text. Losing focus checks a field and shows or hides
 * its error TextView. The confirm button repeats the new and confirm checks, goes on only if all
 * three error views are GONE, then checks for empty input and emoji before posting. A server
 * result of 1 closes this screen, MainActivity and SettingActivity and opens login. Failure
 * messages "0", "1" and "2" show the hint under the matching field.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.UpdateRequest;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 修改密码
 * 
 */
public class SettingModifyPasswordActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, CompoundButton.OnCheckedChangeListener, TextWatcher {

	// 确定、新输入框、原密码、确认密码
	private Button mBtnConfirmPassword, mBtnCancel;
	private EditText mEdtNewPsw, mEdtConfirmPsw, mEdtOldPsw;
	/**
	 * These are CheckBoxes despite their names. onCheckedChanged uses each one to switch masking
	 * on its field.
	 */
	private CheckBox mIvNewPswError, mIvConfirmPswError, mIvOldPswError;

	/**
	 * Clear buttons for the three fields. onClick empties the matching field when one is tapped.
	 */
	private ImageButton mIbtnOld, mIbtnNew, mIbtnConfirm;

	/** 旧密码，新密码，确定密码的输错提示 */
	private TextView mTvOldPsw, mTvNewPsw, mTvConfirmPsw;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_setting_modify_password;
	}

	@Override
	protected void initView() {
		mBtnConfirmPassword = (Button) findViewById(R.id.btn_setting_changepwd_confirm);
		mEdtNewPsw = (EditText) findViewById(R.id.edt_setting_new_password);
		mEdtConfirmPsw = (EditText) findViewById(R.id.edt_setting_confirm_password);
		mEdtOldPsw = (EditText) findViewById(R.id.edt_setting_old_password);
		mIvNewPswError = (CheckBox) findViewById(R.id.iv_new_password_error);
		mIvConfirmPswError = (CheckBox) findViewById(R.id.iv_confirm_password_error);
		mIvOldPswError = (CheckBox) findViewById(R.id.iv_old_password_error);
		mBtnCancel = (Button) findViewById(R.id.btn_setting_changepwd_cancel);
		mTvOldPsw = (TextView) findViewById(R.id.tv_modify_password_old);
		mTvNewPsw = (TextView) findViewById(R.id.tv_modify_password_new);
		mTvConfirmPsw = (TextView) findViewById(R.id.tv_modify_password_again);
		mIbtnOld = (ImageButton) findViewById(R.id.ib_setting_old_password);
		mIbtnNew = (ImageButton) findViewById(R.id.ib_setting_new_password);
		mIbtnConfirm = (ImageButton) findViewById(R.id.ib_setting_confirm_password);
	}

	@Override
	protected void initData() {
		setTitle(R.string.txt_modify_password);
		setTitleLeftButton("");
		//不让EditText显示数据
		mEdtOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mEdtNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mEdtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	@Override
	protected void initListener() {
		mEdtOldPsw.setOnFocusChangeListener(this);
		mEdtNewPsw.setOnFocusChangeListener(this);
		mEdtConfirmPsw.setOnFocusChangeListener(this);
		mBtnConfirmPassword.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mIvOldPswError.setOnCheckedChangeListener(this);
		mIvNewPswError.setOnCheckedChangeListener(this);
		mIvConfirmPswError.setOnCheckedChangeListener(this);
		mEdtOldPsw.addTextChangedListener(this);
		mEdtNewPsw.addTextChangedListener(this);
		mEdtConfirmPsw.addTextChangedListener(this);
		mIbtnOld.setOnClickListener(this);
		mIbtnNew.setOnClickListener(this);
		mIbtnConfirm.setOnClickListener(this);
	}

	/**
	 * 修改密码
	 */
	private void doModifyPassword(String oldPassword, String newPassword) throws Exception {
		// The dialog opened here is hidden in onFinally.
		showMyDialog();
		UpdateRequest request = new UpdateRequest();
		request.setOldPassword(oldPassword);
		request.setNewPassword(newPassword);

		// RequestParamsEx turns the request object holding both passwords into the HTTP
		// parameters.
		RequestParams params = RequestParamsEx.create(request);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://www.mall.example/app-ecom/app/member/update.jhtml",
				params, new ActionCallBackEx<Integer>(this, Integer.class) {
			@Override
			public void onBizSuccess(Integer obj) {
				// Unboxes the result. Any value other than 1 leaves every screen as it is.
				if (obj == 1) {
					// 当修改密码成功之后,跳转到登录页面,弹出登录框.关闭修改密码Activity
					SettingModifyPasswordActivity.this.finish();
					// 关闭设置Activity
					MainActivity.instance.finish();
					// This depends on SettingActivity.instance, which that screen sets in its
					// initData before it can open this one.
					SettingActivity.instance.finish();

					SettingModifyPasswordActivity.this.startActivity(new Intent(SettingModifyPasswordActivity.this,
							LoginActivity.class));
				}
			}

			@Override
			public void onBizFailure(Exception error, String msg) {
				super.onBizFailure(error, msg);
				// Maps the server message to a field: "0" marks the old password, "1" the new one
				// and "2" the confirm field. Any other message sets no hint here.
				if ("0".equals(msg)) {
					mTvOldPsw.setVisibility(View.VISIBLE);
					mTvOldPsw.setText("原密码不正确");
				} else if ("1".equals(msg)) {
					mTvNewPsw.setVisibility(View.VISIBLE);
					mTvNewPsw.setText("新密码不符合要求");
				} else if ("2".equals(msg)) {
					mTvConfirmPsw.setVisibility(View.VISIBLE);
					mTvConfirmPsw.setText("输入有误");
				}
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
		switch (v.getId()) {
		case R.id.ib_setting_old_password:
			// Setting empty text fires onTextChanged, which then hides this clear button.
			mEdtOldPsw.setText("");
			break;
		case R.id.ib_setting_new_password:
			mEdtNewPsw.setText("");
			break;
		case R.id.ib_setting_confirm_password:
			mEdtConfirmPsw.setText("");
			break;

		case R.id.btn_setting_changepwd_cancel:
			finish();

			break;
		case R.id.btn_setting_changepwd_confirm:// 确定
			// 清除对输入框的焦点
			mEdtNewPsw.clearFocus();
			mEdtOldPsw.clearFocus();
			mEdtConfirmPsw.clearFocus();
			// 新密码和确认密码按失去焦点时的规则再检查一次 (确认密码之后又改了新密码时)
			onFocusChange(mEdtNewPsw, false);
			onFocusChange(mEdtConfirmPsw, false);

			// 1.判断三个输入框是否都没有错误提示，如果满足，继续执行2
			if (mTvOldPsw.getVisibility() == View.GONE && mTvNewPsw.getVisibility() == View.GONE
					&& mTvConfirmPsw.getVisibility() == View.GONE) {
				// 2.获取原密码、新密码和确认密码
				String oldPassword = mEdtOldPsw.getText().toString().trim();
				String newPassword = mEdtNewPsw.getText().toString().trim();
				String confirmPassword = mEdtConfirmPsw.getText().toString().trim();
				try {
					// 3.如果原密码为空则提示输入到原密码框
					if ("".equals(oldPassword)) {
						mTvOldPsw.setVisibility(View.VISIBLE);
						mTvOldPsw.setText("原密码不能为空");
					}
					// 4.如果新密码为空则提示输入到新密码框
					else if ("".equals(newPassword)) {
						mTvNewPsw.setVisibility(View.VISIBLE);
						mTvNewPsw.setText("新密码不能为空");
					}
					// 5.如果确认密码为空则提示
					else if ("".equals(confirmPassword)) {
						mTvConfirmPsw.setVisibility(View.VISIBLE);
						mTvConfirmPsw.setText("确认密码不能为空");
					}
					// 6.如果新密码输入表情则提示
					else if (StringUtil.containsEmoji(newPassword)) {
						mTvNewPsw.setVisibility(View.VISIBLE);
						mTvNewPsw.setText("不能输入表情");
					} else {
						// Exceptions from this call are caught below and only printed, and no hint
						// is shown to the user.
						doModifyPassword(oldPassword, newPassword);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edt_setting_old_password:
			// The password saved at login in the PASSWORD preferences. When the trimmed input
			// equals it, the old-password hint is always hidden.
			String password = new SharedPreferencesUtil(this, "PASSWORD").getPassWord();
			// 原密码输入框,如果该原密码正确,则不提示密码错误
			if (!mEdtOldPsw.getText().toString().trim().equals(password)) {
				// 如果获取到焦点,则将密码错误提示隐藏掉
				if (hasFocus) {
					mTvOldPsw.setVisibility(View.GONE);
				}
				// 如果失去焦点
				else {
					// 当用户输入的为空的时候不显示错误提示
					if ("".equals(mEdtOldPsw.getText().toString().trim())) {
						mTvOldPsw.setVisibility(View.GONE);
					}
				}
			} else {
				mTvOldPsw.setVisibility(View.GONE);
			}
			break;

		case R.id.edt_setting_new_password:
			// Length is measured after trimming, so "  abc " counts as 3 and fails. Lengths from 4
			// to 16 inclusive pass.
			int num = mEdtNewPsw.getText().toString().trim().length();
			// 获取焦点，则将提示隐藏
			if (hasFocus) {
				mTvNewPsw.setVisibility(View.GONE);
			} else {
				// 当用户输入为空时不显示错误提示
				if ("".equals(mEdtNewPsw.getText().toString().trim())) {
					mTvNewPsw.setVisibility(View.GONE);
				} else if (num < 4 || num > 16) {
					// 失去焦点，如果密码输入的字符数小于4或者大于16，则显示密码输入错误提示
					mTvNewPsw.setVisibility(View.VISIBLE);
					mTvNewPsw.setText("新密码不符合要求");
				} else {
					mTvNewPsw.setVisibility(View.GONE);
				}
			}
			break;
		case R.id.edt_setting_confirm_password:
			// 确认密码输入框，当获取到焦点时不显示密码输入错误的提示
			if (hasFocus) {
				mTvConfirmPsw.setVisibility(View.GONE);
			} else {
				// 当用户输入为空时不显示错误提示
				if ("".equals(mEdtConfirmPsw.getText().toString().trim())) {
					mTvConfirmPsw.setVisibility(View.GONE);
				} else {
					// 当新密码为空且确认密码不为空时，提示请输入新密码
					if ("".equals(mEdtNewPsw.getText().toString().trim())) {
						mTvConfirmPsw.setVisibility(View.VISIBLE);
						mTvConfirmPsw.setText("请输入新密码");
						// 让焦点移动到新密码输入框，并且将确认密码输入框设置为空并且失去焦点
						// 获取到焦点，会显示下划线
						mEdtNewPsw.requestFocus();
						// 设置输入内容为空
						mEdtConfirmPsw.setText("");
						// 清除焦点
						mEdtConfirmPsw.clearFocus();
					} else if (!mEdtNewPsw.getText().toString().trim()
							.equals(mEdtConfirmPsw.getText().toString().trim())) {
						mTvConfirmPsw.setVisibility(View.VISIBLE);
						mTvConfirmPsw.setText("两次密码不一致");
					} else {
						mTvConfirmPsw.setVisibility(View.GONE);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.iv_old_password_error:
			if (isChecked) {
				// 显示密码
				mEdtOldPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				// 隐藏密码
				mEdtOldPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// 将光标移动到最后的位置
			mEdtOldPsw.setSelection(mEdtOldPsw.getText().toString().length());
			break;
		case R.id.iv_new_password_error:
			if (isChecked) {
				// 显示密码
				mEdtNewPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				// 隐藏密码
				mEdtNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// 将光标移动到最后的位置
			mEdtNewPsw.setSelection(mEdtNewPsw.getText().toString().length());
			break;
		case R.id.iv_confirm_password_error:
			if (isChecked) {
				// 显示密码
				mEdtConfirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				// 隐藏密码
				mEdtConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// 将光标移动到最后的位置
			mEdtConfirmPsw.setSelection(mEdtConfirmPsw.getText().toString().length());
			break;

		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	/**
	 * 根据各输入框是否为空，显示或隐藏对应的清空图标
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// All three fields are read on every change because one listener serves all three, and the
		// changed text s does not say which field it came from.
		String oldPsw = mEdtOldPsw.getText().toString().trim();
		String newPsw = mEdtNewPsw.getText().toString().trim();
		String confirmPsw = mEdtConfirmPsw.getText().toString().trim();
		// 当密码为空的时候，隐藏清空小图标，其他情况显示清空小图标
		if (TextUtils.isEmpty(oldPsw)) {
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			mIbtnOld.setVisibility(View.INVISIBLE);
		} else {
			mIbtnOld.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(newPsw)) {
			mIbtnNew.setVisibility(View.INVISIBLE);
		} else {
			mIbtnNew.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(confirmPsw)) {
			mIbtnConfirm.setVisibility(View.INVISIBLE);
		} else {
			mIbtnConfirm.setVisibility(View.VISIBLE);
		}
	}
}

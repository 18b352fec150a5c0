/*
 * Shows a post-login reminder screen that asks the member to change an initial password and/or
 * confirm a delivery address, pre-filled from a MemberDetailBean passed in the intent. The flags
 * indexConfirm and passwordFlag decide which sections are shown and what Save validates. On start,
 * getProvince, getCity, getArea and getStreet run as a chain of requests. They fill parallel
 * name-keyed and id-keyed caches, which the province/city/area wheel dialog and the street wheel
 * dialog read. The selected ids live in shared fields that Save sends. Save may first verify an
 * SMS code through checkCode before saveLoginUpdate posts the data and opens the main screen.
 * Leaving by back navigation returns to login and clears the stored token.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.net.PhoneCodeRequest;
import com.synolix.xinyunlian.been.viewmodels.AddressAreaBean;
import com.synolix.xinyunlian.been.viewmodels.AddressSecondAreaBean;
import com.synolix.xinyunlian.been.viewmodels.FindAreaBean;
import com.synolix.xinyunlian.been.viewmodels.LoginUpdateBean;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.been.viewmodels.ReceiverBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.utils.MySelectAddressDialog;
import com.synolix.xinyunlian.utils.MySelectAddressDialog2;
import com.synolix.xinyunlian.utils.RSAForAndroid;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.CleanableEditText;
import com.synolix.xinyunlian.widget.wheel.ArrayWheelAdapter;
import com.synolix.xinyunlian.widget.wheel.OnWheelChangedListener;
import com.synolix.xinyunlian.widget.wheel.WheelView;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for its own views, the change listener for every address wheel, and
 * the checked listener for both show-password boxes, so each callback dispatches on the view id or
 * wheel instance.
 */
public class RemindActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener,
		CompoundButton.OnCheckedChangeListener {
	private TextView mTvTitle;
	private LinearLayout mLlytPassword;
	private LinearLayout mLlytStatus;
	private CheckBox mCbPwd;
	private CheckBox mCbPwdConfirm;
	private CleanableEditText mEdtPwd;
	private CleanableEditText mEdtPwdConfirm;
	private CleanableEditText mEdtShopName;
	private CleanableEditText mEdtPhone;
	private CleanableEditText mEdtName;
	private CleanableEditText mEdtMobile;
	private Button mBtnSendCode;
	private CleanableEditText mEdtCode;
	private TextView mTvArea;
	private TextView mTvStreet;
	private CleanableEditText mEdtAddress;
	private ImageButton mBtnSave;
	private ImageButton mBtnCall;

	/**
	 * These wheels are re-created each time a selection dialog is built, so they refer to the
	 * views of the most recently opened dialog.
	 */
	private WheelView mProvince, mCity, mArea;
	private WheelView mStreet;
	/**
	 * Province names and ids are parallel arrays in server order, so a province wheel index
	 * selects both the name and the id.
	 */
	private String[] mProvinceDatas;
	private Long[] mProvinceIds;
	/**
	 * Name-keyed caches map a parent name to its child names, and each array has the same order
	 * and length as the matching id array in the id-keyed maps below, so one wheel index can be
	 * used in both.
	 */
	private Map<String, String[]> mCitiesDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mStreetDatasMap = new HashMap<String, String[]>();

	private String mCurrentProvinceName;
	private String mCurrentCityName;
	private String mCurrentStreetName = "";
	/**
	 * Id-keyed caches map a parent id to its child ids; lookups here use the shared id fields,
	 * while the name maps use the current name fields.
	 */
	private Map<Long, Long[]> mCitiesDatasIdMap = new HashMap<Long, Long[]>();
	private Map<Long, Long[]> mAreaDatasIdMap = new HashMap<Long, Long[]>();
	private Map<Long, Long[]> mStreetDatasIdMap = new HashMap<Long, Long[]>();
	/**
	 * A value of -1 means no selection yet; because areaId has no such default, it stays null
	 * until the receiver or the area dialog sets it.
	 */
	private Long provinceId = -1l;
	private Long cityId = -1l;
	private Long areaId;
	/**
	 * Remembers the area whose street was last cleared; it starts at -1, so the first save in the
	 * area dialog clears the street even if the chosen area equals the member's saved one.
	 */
	private Long preAreaId = -1l;
	/**
	 * This initial name is used as the street-map key until a receiver or the area dialog replaces
	 * it.
	 */
	private String mCurrentAreaName = "上城区";
	private Long streetId = -1l;
	private String indexConfirm;
	private String passwordFlag;

	/**
	 * A single countdown instance is reused; starting it again restarts the 60-second lock on the
	 * send-code button.
	 */
	private TimeCount timeCount = new TimeCount();

	@Override
	protected int getLayoutId() {

		return R.layout.activity_remind;
	}

	@Override
	protected void initView() {
		mTvTitle = (TextView) findViewById(R.id.tv_remind_title);
		mLlytPassword = (LinearLayout) findViewById(R.id.llyt_remind_password);
		mLlytStatus = (LinearLayout) findViewById(R.id.llyt_remind_status);

		mEdtPwd = (CleanableEditText) findViewById(R.id.edt_remind_password_one);
		mEdtPwdConfirm = (CleanableEditText) findViewById(R.id.edt_remind_password_two);
		mCbPwd = (CheckBox) findViewById(R.id.cb_remind_password_one);
		mCbPwdConfirm = (CheckBox) findViewById(R.id.cb_remind_password_two);
		mEdtShopName = (CleanableEditText) findViewById(R.id.edt_remind_shopname);
		mEdtPhone = (CleanableEditText) findViewById(R.id.edt_remind_phone);
		mEdtName = (CleanableEditText) findViewById(R.id.edt_remind_name);
		mEdtMobile = (CleanableEditText) findViewById(R.id.edt_remind_mobile);
		mBtnSendCode = (Button) findViewById(R.id.btn_remind_send_code);
		mEdtCode = (CleanableEditText) findViewById(R.id.edt_remind_code);
		mTvArea = (TextView) findViewById(R.id.tv_remind_area);
		mTvStreet = (TextView) findViewById(R.id.tv_remind_street);
		mEdtAddress = (CleanableEditText) findViewById(R.id.edt_remind_address);
		mBtnSave = (ImageButton) findViewById(R.id.btn_remind_save);
		mBtnCall = (ImageButton) findViewById(R.id.btn_remind_call);
	}

	@Override
	protected void initData() {
		// 设置返回键
		setTitleLeftButton("返回");
		// The title back button does the same as onBackPressed: it returns to an existing login
		// screen by clearing the activities above it, and it wipes the token both in preferences
		// and in the request helper.
		mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, LoginActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// 清空token
				SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
						mContext, "TOKEN");
				preferencesUtil.setToken("");
				RequestParamsEx.setToken("");
			}
		});
		// 设置标题
		setTitle("温馨提示");

		// 获取传过来的数据
		MemberDetailBean data = (MemberDetailBean) getIntent()
				.getSerializableExtra("INTENT_EXTRA_OBJECT");
		// The intent must carry a MemberDetailBean under that key, because data is dereferenced
		// without a null check; each null field is shown as an empty string.
		mEdtShopName.setText(data.getShopName() != null ? data.getShopName()
				: "");
		mEdtPhone.setText(data.getPhone() != null ? data.getPhone() : "");
		ReceiverBean receiver = data.getReceiver();
		if (receiver != null) {
			mEdtName.setText(receiver.getName() != null ? receiver.getName()
					: "");
			mEdtMobile.setText(receiver.getPhone() != null ? receiver
					.getPhone() : "");
			// Nulls become spaces rather than disappearing; for example, province "A", city null
			// and area "C" yield "A  C".
			mTvArea.setText((receiver.getProvince() != null ? receiver
					.getProvince() + " " : " ")
					+ (receiver.getCity() != null ? receiver.getCity() + " "
							: " ")
					+ (receiver.getArea() != null ? receiver.getArea() : ""));
			mTvStreet.setText(receiver.getStreet() != null ? receiver
					.getStreet() : "");
			mEdtAddress.setText(receiver.getAddress() != null ? receiver
					.getAddress() : "");
			// These receiver ids seed the selection that the getProvince chain tries to match;
			// without a receiver, provinceId and cityId stay -1 and the chain falls back to first
			// entries.
			provinceId = receiver.getProvinceId();
			cityId = receiver.getCityId();
			areaId = receiver.getAreaId();
			streetId = receiver.getStreetId();
			mCurrentAreaName = receiver.getArea();
			mCurrentProvinceName = receiver.getProvince();
			mCurrentCityName = receiver.getCity();
		}

		passwordFlag = data.getPasswordFlag();
		indexConfirm = data.getIndexConfirm();
		// 如果indexConfirm为1
		if ("1".equals(indexConfirm)) {
			mLlytPassword.setVisibility(View.VISIBLE);
			mLlytStatus.setVisibility(View.VISIBLE);
			mTvTitle.setText("为了您的账户安全及顺利收货，请修改账户初始密码，并确认地址");
		} else {
			// 如果passwordFlag=0
			if ("0".equals(passwordFlag)) {
				// 不显示
				mLlytPassword.setVisibility(View.GONE);
			} else {// 否则显示密码框
				mLlytPassword.setVisibility(View.VISIBLE);
				mTvTitle.setText("为了您的账户安全，请修改账户初始密码");
			}
			// 地址必编的隐藏
			mLlytStatus.setVisibility(View.GONE);
		}

		// Both password fields start masked; onCheckedChanged switches them between masked and
		// plain text.
		mEdtPwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		mEdtPwdConfirm.setTransformationMethod(PasswordTransformationMethod
				.getInstance());

		// This starts the request chain that fills the address caches used by both selection
		// dialogs.
		getProvince();
	}

	@Override
	protected void initListener() {
		mTvArea.setOnClickListener(this);
		mTvStreet.setOnClickListener(this);
		mBtnSave.setOnClickListener(this);
		mBtnCall.setOnClickListener(this);
		mCbPwd.setOnCheckedChangeListener(this);
		mCbPwdConfirm.setOnCheckedChangeListener(this);
		mBtnSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remind_send_code:// 发送验证码
			// Sending a code first validates the number locally, then checkPhone asks the server
			// about it, and only on success getCode sends the message and starts the countdown.
			String mobileTemp = mEdtMobile.getText().toString().trim();
			if (StringUtil.isTrimBlank(mobileTemp)) {
				toastCenter("请填写手机号码");
			} else if (!StringUtil.isPhone2(mobileTemp)) {
				toastCenter("手机号码填写有误");
			} else {
				// 检查手机号码是否被多个账号绑定
				checkPhone(mobileTemp);
			}
			break;

		case R.id.tv_remind_area:
			// The area dialog needs the area list for the current cityId, which only getArea puts
			// into the cache.
			if (mAreaDatasIdMap.get(cityId) == null) {// 地区没有取到
				toastCenter("暂无地区信息");
			} else {
				showSelectDialog();
			}
			break;

		case R.id.tv_remind_street:
			if (areaId == null) {
				toastCenter("请选择省 市 区/县");
			} else {
				// Both the id-keyed and the name-keyed street lists must exist and be non-empty,
				// because the street dialog reads names by mCurrentAreaName and ids by areaId.
				if (mStreetDatasIdMap.get(areaId) == null
						|| mStreetDatasIdMap.get(areaId).length == 0
						|| mStreetDatasMap.get(mCurrentAreaName) == null
						|| mStreetDatasMap.get(mCurrentAreaName).length == 0) {
					toastCenter(mCurrentAreaName + "下暂无街道信息，请重新选择");
				} else {
					showStreetSelectDialog();
				}
			}
			break;

		case R.id.btn_remind_save:// 保存并返回
			// 取得输入的密码
			String password = mEdtPwd.getText().toString().trim();
			String confirm = mEdtPwdConfirm.getText().toString().trim();
			// 如果indexConfirm为1或者passwordFlag为1
			if ("1".equals(indexConfirm) || "1".equals(passwordFlag)) {
				// Both fields left empty pass these checks and send an empty password; a non-empty
				// password must be 4 to 16 characters, so "abc" (3) is rejected.
				if (!password.equals(confirm)) {
					toastCenter("两次密码输入不一致");
				} else if (!"".equals(password)
						&& (password.length() < 4 || password.length() > 16)) {
					toastCenter("密码长度需为4-16位");
				} else {
					// When the address must be confirmed, fields are checked in screen order and
					// only the first problem is toasted; the code check then runs on the server
					// before anything is saved.
					if ("1".equals(indexConfirm)) {
						if (StringUtil.isTrimBlank(mEdtShopName.getText()
								.toString())) {
							toastCenter("请填写店铺名称");
						} else if (StringUtil.isTrimBlank(mEdtName.getText()
								.toString())) {
							toastCenter("请填写收货姓名");
						} else if (StringUtil.isTrimBlank(mEdtMobile.getText()
								.toString())) {
							toastCenter("请填写手机号码");
						} else if (!StringUtil.isPhone2(mEdtMobile.getText()
								.toString())) {
							toastCenter("手机号码填写有误");
						} else if (StringUtil.isTrimBlank(mTvArea.getText()
								.toString())) {
							toastCenter("请选择所在区域");
						} else if (StringUtil.isTrimBlank(mTvStreet.getText()
								.toString())) {
							toastCenter("请选择所属街道");
						} else if (StringUtil.isTrimBlank(mEdtAddress.getText()
								.toString())) {
							toastCenter("请填写详细地址");
						} else if (StringUtil.isTrimBlank(mEdtCode.getText()
								.toString())) {
							toastCenter("请输入验证码");
						} else {
							// 验证码由服务器核对，通过后保存
							checkCode();
						}
					} else {
						saveLoginUpdate();
					}
				}
			}
			break;

		case R.id.btn_remind_call:// 拨打电话，固定值

			// ACTION_CALL dials directly instead of opening the dialer, which requires the
			// CALL_PHONE permission on the device.
			Intent phone = new Intent(Intent.ACTION_CALL);
			phone.setData(Uri.parse("tel:" + "4000000000"));
			startActivity(phone);

			break;

		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_remind_password_one:
			if (isChecked) {
				mEdtPwd.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				mEdtPwd.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}

			// Moves the cursor back to the end of the text after the transformation is swapped, so
			// typing continues after the last character.
			mEdtPwd.setSelection(mEdtPwd.getText().toString().length());
			break;
		case R.id.cb_remind_password_two:
			if (isChecked) {
				mEdtPwdConfirm
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				mEdtPwdConfirm
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			mEdtPwdConfirm.setSelection(mEdtPwdConfirm.getText().toString()
					.length());
			break;
		default:
			break;
		}

	}

	// 保存个人信息，并跳转到下一个界面
	private void saveLoginUpdate() {
		showMyDialog();
		LoginUpdateBean object = new LoginUpdateBean();
		object.setAddress(mEdtAddress.getText().toString().trim());
		object.setAreaId(areaId);
		object.setMobile(mEdtMobile.getText().toString().trim());
		object.setName(mEdtName.getText().toString().trim());
		String passwordTemp = mEdtPwd.getText().toString().trim();
		// An empty password is sent as empty text. A non-empty one is RSA-encoded, and if encoding
		// throws, the request still goes out with an empty password.
		if ("".equals(passwordTemp)) {
			object.setPassword("");
		} else {
			try {
				object.setPassword(RSAForAndroid.encode(passwordTemp));
			} catch (Exception e) {
				e.printStackTrace();
				object.setPassword("");
			}
		}
		object.setPhone(mEdtPhone.getText().toString().trim());
		object.setShopName(mEdtShopName.getText().toString().trim());
		object.setAreaId(areaId);
		object.setStreetId(streetId);

		// Both flags are passed back unchanged, as they were received in the intent.
		object.setPasswordFlag(passwordFlag);
		object.setIndexConfirm(indexConfirm);

		// 发起网络请求
		RequestParams params = RequestParamsEx.create(object);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://www.mall-server.example/app-ecom/app/member/loginUpdate.jhtml", params,
				new ActionCallBackEx<MemberDetailBean>(mContext,
						MemberDetailBean.class) {

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(MemberDetailBean obj) {
						// 存入会员信息的对象
						UserInfo.setMemberDetailBean(obj);
						// 跳转到主界面
						startActivity(new Intent(mContext, MainActivity.class));
						finish();
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});

	}

	/**
	 * Posts the number to be checked; success continues with getCode, while any failure shows a
	 * fixed message and ignores the server text.
	 */
	private void checkPhone(String phone) {
		showMyDialog();
		RequestParams params = RequestParamsEx.create(phone);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://www.mall-server.example/app-ecom/app/login/checkMobile.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {

					@Override
					public void onBizSuccess(String token) {
						getCode();
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter("该手机号已被多个账号绑定");
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});
	}

	// 服务器核对填写的手机号和验证码
	private void checkCode() {
		showMyDialog();
		PhoneCodeRequest phoneCodeRequest = new PhoneCodeRequest();
		phoneCodeRequest.setMobile(mEdtMobile.getText().toString().trim());
		phoneCodeRequest.setSecurity(mEdtCode.getText().toString().trim());
		RequestParams params = RequestParamsEx.create(phoneCodeRequest);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://www.mall-server.example/app-ecom/app/register/checkSecurity.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {

					@Override
					public void onBizSuccess(String token) {
						// 进度框留给保存请求关闭
						saveLoginUpdate();
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						// On a failure this callback closes the dialog, and onFinally closes it
						// again whenever isSuccess is false.
						dismissMyDialog();
						toastCenter(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						if (!isSuccess) {
							dismissMyDialog();
						}
					}
				});
	}

	/**
	 * Requests the SMS code without a progress dialog, using the untrimmed mobile text, and starts
	 * the countdown only when the server reports success.
	 */
	private void getCode() {
		RequestParams params = RequestParamsEx.create(mEdtMobile.getText()
				.toString());
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://www.mall-server.example/app-ecom/app/register/sendMessage.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {

					@Override
					public void onBizSuccess(String token) {
						timeCount.start();
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						toastCenter(msg);
					}
				});
	}

	/**
	 * Locks the send-code button for 60 seconds, updating once per second.
	 */
	private class TimeCount extends CountDownTimer {

		public TimeCount() {
			// 参数分别为总时长,时间间隔
			super(60000, 1000);
		}

		@Override
		public void onFinish() {
			mBtnSendCode.setText("重获验证码");
			mBtnSendCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mBtnSendCode.setEnabled(false);
			// The remaining time is shown in whole seconds by integer division, so 59999 ms shows
			// 59.
			mBtnSendCode.setText("重新获取(" + millisUntilFinished / 1000 + ")");
		}

	}

	/**
	 * Returns to the login screen and clears the token, the same as the title back button.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		// 清空token
		SharedPreferencesUtil preferencesUtil = new SharedPreferencesUtil(
				mContext, "TOKEN");
		preferencesUtil.setToken("");
		RequestParamsEx.setToken("");
	}

	/**
	 * First link of the address chain: fetches the top-level list with a null parent and flag "0",
	 * fills the province arrays, and finds the index of provinceId.
	 */
	private void getProvince() {
		showMyDialog();
		FindAreaBean areaBean = new FindAreaBean(null, "0");
		RequestParams params = RequestParamsEx.create(areaBean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/app-ecom/app/member/findAreas.jhtml", params,
				new ActionCallBackEx<AddressSecondAreaBean>(mContext,
						AddressSecondAreaBean.class) {

					@Override
					public void onBizSuccess(AddressSecondAreaBean obj) {
						if (obj == null || obj.size() == 0) {
							return;
						}
						int pLen = obj.size();
						mProvinceDatas = new String[pLen];
						mProvinceIds = new Long[pLen];
						int position = -1;
						for (int i = 0; i < pLen; i++) {
							mProvinceDatas[i] = obj.get(i).getName();
							mProvinceIds[i] = obj.get(i).getId();
							if (obj.get(i).getId().equals(provinceId)) {
								position = i;
							}
						}
						// When the saved provinceId is not in the list (for example -1 with no
						// receiver), the first province and its id are selected.
						if (position == -1) {// 未设置地区的会员从第一个省开始选
							position = 0;
							provinceId = mProvinceIds[0];
						}
						getCity(position);
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);

					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// The dialog stays open while getCity runs, and getCity closes it; it is
						// closed here only when no province arrays were built.
						if (mProvinceIds == null) {// 没有省份可取市区时在此关闭进度框
							dismissMyDialog();
						}
					}
				});
	}

	/**
	 * Fetches the cities of provinceId and caches them under the province name and id at the given
	 * position; it shows no dialog of its own and closes the one getProvince opened.
	 */
	private void getCity(final int position) {
		FindAreaBean areaBean = new FindAreaBean(provinceId, "0");
		RequestParams params = RequestParamsEx.create(areaBean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/app-ecom/app/member/findAreas.jhtml", params,
				new ActionCallBackEx<AddressSecondAreaBean>(mContext,
						AddressSecondAreaBean.class) {

					@Override
					public void onBizSuccess(AddressSecondAreaBean obj) {
						if (obj == null || obj.size() == 0) {
							return;
						}
						int pLen = obj.size();
						String[] mCitiesDatas = new String[pLen];
						Long[] mCitiesIdDatas = new Long[pLen];
						for (int i = 0; i < pLen; i++) {
							mCitiesDatas[i] = obj.get(i).getName();
							mCitiesIdDatas[i] = obj.get(i).getId();
						}
						mCitiesDatasMap.put(mProvinceDatas[position],
								mCitiesDatas);
						mCitiesDatasIdMap.put(mProvinceIds[position],
								mCitiesIdDatas);
						// If cityId is not among the returned ids, the first city is selected; for
						// example, -1 is never matched, so ids [5,7] select 5 and its name.
						if (!Arrays.asList(mCitiesIdDatas).contains(cityId)) {// 及其第一个市
							cityId = mCitiesIdDatas[0];
							mCurrentCityName = mCitiesDatas[0];
						}
						getArea(cityId);
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);

					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});
	}

	/**
	 * The parameter shadows the cityId field; the area list is cached under the current city name
	 * and under this id.
	 */
	private void getArea(final Long cityId) {
		showMyDialog();
		FindAreaBean areaBean = new FindAreaBean(cityId, "0");
		RequestParams params = RequestParamsEx.create(areaBean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/app-ecom/app/member/findAreas.jhtml", params,
				new ActionCallBackEx<AddressSecondAreaBean>(mContext,
						AddressSecondAreaBean.class) {

					@Override
					public void onBizSuccess(AddressSecondAreaBean obj) {
						if (obj == null || obj.size() == 0) {
							return;
						}
						int pLen = obj.size();
						String[] mAreasDatas =new String[pLen];
						Long[] mAreasIdDatas =new Long[pLen];
						for (int i = 0; i < pLen; i++) {
							mAreasDatas[i]=obj.get(i).getName();
							mAreasIdDatas[i]=obj.get(i).getId();
						}						
						mAreaDatasMap.put(mCurrentCityName,mAreasDatas);
						mAreaDatasIdMap.put(cityId, mAreasIdDatas);
						// This passes the areaId field, not an area from this response, and no
						// fallback area is chosen here, so with no receiver the field is still
						// null.
						getStreet(areaId);
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});

	}

	/**
	 * Fetches the streets under one area using flag "1" instead of the "0" used for the upper
	 * levels.
	 */
	private void getStreet(final Long areaId) {
		showMyDialog();
		FindAreaBean areaBean = new FindAreaBean(areaId, "1");
		RequestParams params = RequestParamsEx.create(areaBean);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://www.mall-server.example/app-ecom/app/member/findAreas.jhtml", params,
				new ActionCallBackEx<AddressSecondAreaBean>(mContext,
						AddressSecondAreaBean.class) {

					@Override
					public void onBizSuccess(AddressSecondAreaBean obj) {
						if (obj == null || obj.size() == 0) {
							return;
						}
						int pLen = obj.size();
						String[] mStreetDatas =new String[pLen];
						Long[] mStreetIdDatas =new Long[pLen];
						for (int i = 0; i < pLen; i++) {
							mStreetDatas[i]=obj.get(i).getName();
							mStreetIdDatas[i]=obj.get(i).getId();
						}						
						// Streets are keyed by the current area name and by the areaId parameter,
						// which match the two lookups the street button checks.
						mStreetDatasMap.put(mCurrentAreaName, mStreetDatas);
						mStreetDatasIdMap.put(areaId, mStreetIdDatas);
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);

					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});

	}

	/**
	 * 解析省市区街道的数据
	 */
	private void initAreaDatas(AddressSecondAreaBean addressSecondAreaBean) {
		try {
			if (addressSecondAreaBean == null
					|| addressSecondAreaBean.isEmpty()) {
				return;
			}
			int pLen = addressSecondAreaBean.size();
			mProvinceDatas = new String[pLen];
			mProvinceIds = new Long[pLen];
			for (int i = 0; i < pLen; i++) {
				mProvinceDatas[i] = addressSecondAreaBean.get(i).getName();
				mProvinceIds[i] = addressSecondAreaBean.get(i).getId();
				List<AddressAreaBean> cAddressAreaBean = addressSecondAreaBean
						.get(i).getChildren();
				if (cAddressAreaBean == null || cAddressAreaBean.isEmpty()
						|| cAddressAreaBean.size() == 0) {
					continue;
				}
				int cLen = cAddressAreaBean.size();
				String[] mCitiesDatas = new String[cLen];
				Long[] mCitiesIdDatas = new Long[cLen];
				for (int j = 0; j < cLen; j++) {
					mCitiesDatas[j] = cAddressAreaBean.get(j).getName();
					mCitiesIdDatas[j] = cAddressAreaBean.get(j).getId();
					List<AddressAreaBean> areaAddressAreaBean = cAddressAreaBean
							.get(j).getChildren();
					if (areaAddressAreaBean == null
							|| areaAddressAreaBean.isEmpty()
							|| areaAddressAreaBean.size() == 0) {
						continue;
					}
					int areaLen = areaAddressAreaBean.size();
					String[] mAreasDatas = new String[areaLen];
					Long[] mAreasIdDatas = new Long[areaLen];
					for (int k = 0; k < areaLen; k++) {
						mAreasDatas[k] = areaAddressAreaBean.get(k).getName();
						mAreasIdDatas[k] = areaAddressAreaBean.get(k).getId();
						List<AddressAreaBean> streetAddressAreaBean = areaAddressAreaBean
								.get(k).getChildren();
						if (streetAddressAreaBean == null
								|| streetAddressAreaBean.isEmpty()
								|| streetAddressAreaBean.size() == 0) {
							continue;
						}
						int streetLen = streetAddressAreaBean.size();
						String[] mStreetDatas = new String[streetLen];
						Long[] mStreetIdDatas = new Long[streetLen];
						for (int l = 0; l < streetLen; l++) {
							mStreetDatas[l] = streetAddressAreaBean.get(l)
									.getName();
							mStreetIdDatas[l] = streetAddressAreaBean.get(l)
									.getId();
						}
						mStreetDatasMap.put(mAreasDatas[k], mStreetDatas);
						mStreetDatasIdMap.put(mAreasIdDatas[k], mStreetIdDatas);
					}
					mAreaDatasMap.put(mCitiesDatas[j], mAreasDatas);
					mAreaDatasIdMap.put(mCitiesIdDatas[j], mAreasIdDatas);
				}
				mCitiesDatasMap.put(mProvinceDatas[i], mCitiesDatas);
				mCitiesDatasIdMap.put(mProvinceIds[i], mCitiesIdDatas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View createCityDialogView() {
		View selectRegion = LayoutInflater.from(mContext).inflate(
				R.layout.wheelcity_cities_layout, null);
		mProvince = (WheelView) selectRegion
				.findViewById(R.id.wheelcity_country);
		// Province and city wheels are disabled and only the area wheel is enabled; change
		// listeners are still attached to all three.
		mProvince.setEnabled(false);
		mCity = (WheelView) selectRegion.findViewById(R.id.wheelcity_city);
		mCity.setEnabled(false);
		mArea = (WheelView) selectRegion.findViewById(R.id.wheelcity_ccity);
		mProvince.setViewAdapter(new ArrayWheelAdapter<>(mContext,
				mProvinceDatas));
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
		mProvince.setVisibleItems(5);
		mCity.setVisibleItems(5);
		mArea.setVisibleItems(5);
		// The province wheel is placed on the entry matching provinceId; if none matches, it stays
		// at its default position.
		for (int i = 0; i < mProvinceIds.length; i++) {
			if (mProvinceIds[i].equals(provinceId)) {
				mProvince.setCurrentItem(i);
				break;
			}
		}
		// Passing true asks the city and area wheels to preselect the current cityId and areaId
		// instead of resetting to the first item.
		updateCities(true);
		return selectRegion;
	}

	private View createStreetDialogView() {
		View streetView = LayoutInflater.from(mContext).inflate(
				R.layout.wheel_street_layout, null);
		mStreet = (WheelView) streetView.findViewById(R.id.wheel_street);
		// The street names shown are those cached under mCurrentAreaName, in the same order as the
		// ids under areaId.
		mStreet.setViewAdapter(new ArrayWheelAdapter<>(mContext, mStreetDatasMap
				.get(mCurrentAreaName)));
		mStreet.addChangingListener(this);
		mStreet.setVisibleItems(5);
		updateStreet();
		return streetView;
	}

	/**
	 * Rebuilds the city wheel for the province at the wheel's current index. City names are looked
	 * up by that province's name, but city ids are looked up by the provinceId field.
	 */
	private void updateCities(boolean hasSelect) {
		int pCurrent = mProvince.getCurrentItem();
		mCurrentProvinceName = mProvinceDatas[pCurrent];
		String[] cities = mCitiesDatasMap.get(mCurrentProvinceName);
		// A missing city list becomes a single blank item, so the wheel is never given a null
		// array.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mCity.setViewAdapter(new ArrayWheelAdapter<>(mContext, cities));
		Long[] cityIds = mCitiesDatasIdMap.get(provinceId);
		if (hasSelect) {
			// Each non-matching entry resets the wheel to 0 until a match overwrites it; for
			// example, ids [5,7,9] with cityId 9 set the wheel to 0, 0, then 2.
			for (int i = 0; i < cities.length; i++) {
				if (cityIds[i].equals(cityId)) {
					mCity.setCurrentItem(i);
					break;
				} else {
					mCity.setCurrentItem(0);
				}
			}
		} else {
			mCity.setCurrentItem(0);
		}
		updateAreas(hasSelect);
	}

	/**
	 * Rebuilds the area wheel for the city at the wheel's current index, using area names keyed by
	 * that city's name and area ids keyed by the cityId field, then preselects areaId the same way
	 * updateCities preselects cityId.
	 */
	private void updateAreas(boolean hasSelect) {
		int cCurrent = mCity.getCurrentItem();
		mCurrentCityName = mCitiesDatasMap.get(mCurrentProvinceName)[cCurrent];
		String[] areas = mAreaDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mArea.setViewAdapter(new ArrayWheelAdapter<>(mContext, areas));
		Long[] areaIds = mAreaDatasIdMap.get(cityId);
		if (hasSelect) {
			for (int i = 0; i < areas.length; i++) {
				if (areaIds[i].equals(areaId)) {
					mArea.setCurrentItem(i);
					break;
				} else {
					mArea.setCurrentItem(0);
				}
			}
		} else {
			mArea.setCurrentItem(0);
		}
	}

	/**
	 * Preselects the street wheel on streetId; with -1 or no match, the wheel keeps its default
	 * position.
	 */
	private void updateStreet() {
		Long[] streetIds = mStreetDatasIdMap.get(areaId);
		if (mStreet != null) {
			for (int i = 0; i < streetIds.length; i++) {
				if (streetIds[i].equals(streetId)) {
					mStreet.setCurrentItem(i);
					break;
				}
			}
		}
	}

	/**
	 * Opens the province/city/area picker; Cancel only closes it, and Save commits the current
	 * wheel positions.
	 */
	private void showSelectDialog() {
		View view = createCityDialogView();

		MySelectAddressDialog dialogBuilder = new MySelectAddressDialog(
				mContext).builder().setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		dialogBuilder.setPositiveButton("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each wheel index is turned into an id through the id maps and into a name
				// through the parallel name maps, so both kinds of cache must have the same order.
				provinceId = mProvinceIds[mProvince.getCurrentItem()];
				cityId = mCitiesDatasIdMap.get(provinceId)[mCity
						.getCurrentItem()];
				areaId = mAreaDatasIdMap.get(cityId)[mArea.getCurrentItem()];

				String pArea = mProvinceDatas[mProvince.getCurrentItem()];
				String cArea = mCitiesDatasMap.get(pArea)[mCity.getCurrentItem()];
				mCurrentAreaName = mAreaDatasMap.get(cArea)[mArea.getCurrentItem()];

				StringBuffer sBuffer = new StringBuffer();
				sBuffer.append(pArea + " ");
				sBuffer.append(cArea + " ");
				sBuffer.append(mCurrentAreaName);

				mTvArea.setText(sBuffer.toString());

				// 区域变化时清空已选街道
				if (preAreaId == null ? areaId != null : !preAreaId.equals(areaId)) {
					streetId = -1l;
					mTvStreet.setText("");
					preAreaId = areaId;
				}
				// Fetches the areas again and then the streets of the newly chosen areaId, so the
				// street button finds a street list for the new area.
				getArea(cityId);

			}
		});
		dialogBuilder.show();
	}

	/**
	 * Opens the street picker; Save turns the wheel index into both the street id and its name
	 * through the parallel street caches.
	 */
	private void showStreetSelectDialog() {
		View view = createStreetDialogView();

		MySelectAddressDialog2 dialogBuilder = new MySelectAddressDialog2(
				mContext).builder().setView(view)
				.setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		dialogBuilder.setPositiveButton("保存", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				streetId = mStreetDatasIdMap.get(areaId)[mStreet
						.getCurrentItem()];
				mCurrentStreetName = mStreetDatasMap.get(mCurrentAreaName)[mStreet
						.getCurrentItem()];
				mTvStreet.setText(mCurrentStreetName);

			}
		});
		dialogBuilder.show();
	}

	/**
	 * Changing the province resets the city and area wheels to their first items, and changing the
	 * city resets the area wheel; the area wheel needs no follow-up, and the street wheel only
	 * updates the current street name.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities(false);
		} else if (wheel == mCity) {
			updateAreas(false);
		} else if (wheel == mArea) {
		} else if (wheel == mStreet) {
			mCurrentStreetName = mStreetDatasMap.get(mCurrentAreaName)[newValue];
		}
	}

}

/*
 * Runs SMS-code login: typing a valid number makes the server check it and, if accepted, sends a
 * code, while a 60-second timer throttles the resend button. Pressing login makes sure a token
 * exists first, creating and saving one if either stored copy is empty, then posts the phone and
 * code. On success it saves login preferences, clears cached categories and ads when the phone
 * differs from the last login, and opens the next screen. It also reloads ads and the cart into
 * the local database and broadcasts a cart refresh. The phone and code fields carry the input from
 * the click handler into the asynchronous token callback.
 */
package com.synolix.xinyunlian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.PhoneLoginRequest;
import com.synolix.xinyunlian.been.viewmodels.CartBean;
import com.synolix.xinyunlian.been.viewmodels.CartItemBean;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 手机验证码登录页面
 * **/
public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener {

	private Button mBtnBack,mBtnLogin,mBtnSendCode;
	private EditText mEdtPhone, mEdtCode;
	private TextView mTvForgetPassword, mTvCurVersion,mTvRegedit,mTvCity;
	private LinearLayout mLlytUserName;


	/**
	 * Raw token returned by createToken, kept only until resetToken appends the phone number to
	 * it.
	 */
	private String mToken;

	//自动登录checkbox
	private CheckBox mCbAutoLogin;
	
	 /**
	  * One timer for the activity's lifetime; getCode's callbacks restart or cancel it.
	  */
	 private MyCountDownTimer countDownTimer = new MyCountDownTimer(); 


	/** SharedPreferencesUtil类的引用,用于操作SharedPreference */
	private SharedPreferencesUtil sharedPreferencesUtil;
	/**
	 * Set when login is pressed so that doLogin can still be reached with them from createToken's
	 * callback.
	 */
	String code, phone;

	/**
	 * Set to the current activity in initData.
	 */
	public static Activity instance;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_phone_login;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void initView() {

		mBtnBack = (Button) findViewById(R.id.btn_phone_login_left);
		mEdtPhone = (EditText) findViewById(R.id.edt_login_username);
		mEdtCode = (EditText) findViewById(R.id.edt_login_password);
		
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);
		mTvCurVersion = (TextView) findViewById(R.id.tv_current_version);
		mCbAutoLogin = (CheckBox) findViewById(R.id.cb_login_autologin);
		mTvCurVersion.setText("v" + ApplicationUtil.getVersion(this));
		mTvRegedit=(TextView) findViewById(R.id.tv_register);
		mBtnSendCode=(Button) findViewById(R.id.btn_login_code);
		mTvCity=(TextView) findViewById(R.id.tv_phone_login_city);
		mLlytUserName=(LinearLayout) findViewById(R.id.llyt_phone_login);
	}

	@Override
	protected void initData() {

		instance = this;
		sharedPreferencesUtil = new SharedPreferencesUtil(this,
				"TOKEN");

		SharedPreferencesUtil spPhone = new SharedPreferencesUtil(this,
				"telephone");
		// Prefills the number saved by the last successful login (see doLogin).
		mEdtPhone.setText(spPhone.getPhone());

	}

	@Override
	protected void initListener() {
		mBtnBack.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvForgetPassword.setOnClickListener(this);
		mTvRegedit.setOnClickListener(this);
		mBtnSendCode.setOnClickListener(this);
		mLlytUserName.setOnClickListener(this);
		mEdtPhone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the trimmed field text rather than s, so surrounding spaces do not stop
				// the phone check.
				String phone = mEdtPhone.getText().toString().trim();
				if (StringUtil.isPhone2(phone)) {
					// Runs on every edit that yields a valid number, so each valid number typed
					// sends a check request and, if accepted, a code.
					checkPhone(phone);
				} else {
					mTvCity.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
			}
			
			@Override
			public void afterTextChanged(Editable s) {
										
			}
			});
	}

	@Override
	public void onClick(View v) {
		// netWorkState is inherited; without a network every click, including back and focusing
		// the phone field, stops here.
		if (!netWorkState) {
			toast("无网络，请先连接网络");
			return;
		}

		switch (v.getId()) {
		
		/** 注册点击事件 */
		case R.id.tv_register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_login_regedit:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.btn_login:// 登陆
			
			try {
				if (TextUtils.isEmpty(mEdtPhone.getText())||TextUtils.isEmpty(mEdtCode.getText())) {
					Toast.makeText(this, "手机号或验证码不能为空", Toast.LENGTH_SHORT).show();
					dismissAlertDialog();
					return;
				}
				phone = mEdtPhone.getText().toString().trim();
				code = mEdtCode.getText().toString().trim();
				showMyDialog();

				// Both the saved token and the in-memory token must be present; if either is empty
				// a new token is created and doLogin runs from its callback instead.
				if (!TextUtils.isEmpty(sharedPreferencesUtil.getToken())
						&& !TextUtils.isEmpty(RequestParamsEx.getToken())) {

					doLogin(phone,code);

				} else {
					createToken();
				}
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
			break;
		case R.id.btn_phone_login_left:
			startActivity(new Intent(mContext,LoginActivity.class));
			finish();
			break;
		case R.id.llyt_phone_login:
			mEdtPhone.requestFocus();
			//弹出软键盘
	        InputMethodManager inputManager =
	                (InputMethodManager)mEdtPhone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        inputManager.showSoftInput(mEdtPhone, 0);
	        mEdtPhone.setSelection(mEdtPhone.getText().toString().length());
	        break;
		case R.id.btn_login_code:
	        // This local phone shadows the field, so requesting a code leaves the field used by
	        // login unchanged.
	        String phone=mEdtPhone.getText().toString().trim();
			if(StringUtil.isPhone2(phone)){
			getCode(phone);
			}else{
				toast("手机号输入有误,请重试");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 创建用户token方法
	 */
	private void createToken() {

		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx
				.send(HttpRequest.HttpMethod.POST, "https://shop.example/xinyunlian-app-ecom/app/login/createToken.jhtml",
						params, new ActionCallBackEx<String>(this,
								String.class, getWindow().getDecorView()) {
							@Override
							public void onBizSuccess(String token) {
								try {
									mToken = token;
									resetToken();
									// Uses the phone and code fields stored by onClick, since this
									// runs later on the network callback.
									doLogin(phone,code);

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onBizFailure(Exception error, String msg) {
								super.onBizFailure(error, msg);
							}
						});

	}
	/**
	 * 将获取到的token与手机号拼接后保存到SharedPreferences,同时设置到全局RequestParamsEx中
	 */
	protected void resetToken() { 
		SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(
				mContext, "TOKEN");
		// The saved token is the server token followed by the phone, e.g. token "T" and phone "P"
		// give "TP"; the same value goes to both stores checked at login.
		sharedPreferencesUtil.setToken(mToken + phone);
		RequestParamsEx.setToken(mToken + phone);

	}

	private void doLogin(final String phone,String code) throws Exception {

		PhoneLoginRequest request=new PhoneLoginRequest(phone,code);
		RequestParams params = RequestParamsEx.create(request);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, "https://shop.example/xinyunlian-app-ecom/app/login/securityLogin.jhtml",
				params, new ActionCallBackEx<MemberDetailBean>(this,
						MemberDetailBean.class) {
					@Override
					public void onBizSuccess(MemberDetailBean obj) {

						// Must run before setPhone below, so it compares against the number from
						// the previous login rather than this one.
						checkIsSameCountName(phone);

						SharedPreferencesUtil sharedPreferenceUtil = new SharedPreferencesUtil(
								mContext, "USERNAME");
				
						SharedPreferencesUtil spIsChecked = new SharedPreferencesUtil(
								mContext, "FLAG");

						SharedPreferencesUtil spIsExit = new SharedPreferencesUtil(
								mContext, "isexit");
						SharedPreferencesUtil spPhone = new SharedPreferencesUtil(
								mContext, "telephone");

						spIsExit.setIsexit("1");
						spPhone.setPhone(phone);

						// Auto-login flag is 1 when checked and 0 otherwise.
						if (mCbAutoLogin.isChecked()) {
							spIsChecked.setFlag(1);
						} else {
							spIsChecked.setFlag(0);
						}
						// Starts the next screen and finishes this one; the ads and cart requests
						// below are still sent after finish() has been called.
						checkIsFirstOpenApp(obj);
						getIndexAds();
						requestCartItems();
						UserInfo.setMemberDetailBean(obj);
					}
					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						// Clearing the saved token only while online makes the next attempt create
						// a fresh token through createToken.
						if (netWorkState) {
							sharedPreferencesUtil.setToken("");
						}
						toastCenter(msg);
					}
					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						// Closes the dialog opened in onClick whether login succeeded or failed.
						dismissMyDialog();
					}
				});
	}

	/**
	 * 判断SharedPreferences中保存的手机号是否与登录输入的手机号一致，如果一致就不需要更新数据库
	 * 如果不一致就清空数据库中的商品分类和广告数据
	 * @param phone2 登录输入的手机号
	 */
	protected void checkIsSameCountName(String phone2) {
		DbUtils dbUtils = null;
		try {
			dbUtils = DbUtilsEx.getInstance(mContext);
			SharedPreferencesUtil spPhone=new SharedPreferencesUtil(mContext, "telephone");
			// Deletes nothing on a first login, when no earlier phone is saved.
			if(spPhone.getPhone()!=null && !(spPhone.getPhone().equals("")) && !(spPhone.getPhone().length()==0)){
				// A different account clears cached categories and ads so the next account's data
				// is reloaded.
				if (!spPhone.getPhone().equals(phone2)) {
					dbUtils.deleteAll(TypeProductsBeanEntity.class);
					dbUtils.deleteAll(AdvertiseBeanEntity.class);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			// A database error is only logged; login carries on.
			return;
		}
	}
	/**
	 * 首页广告语接口
	 */
	private void getIndexAds() {
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml", params,
				new ActionCallBackEx<AdvertiseBeanResponse>(mContext,
						AdvertiseBeanResponse.class) {
					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(mContext, "获取首页广告失败",
								Toast.LENGTH_LONG).show();
						Toast.makeText(mContext, msg,
								Toast.LENGTH_LONG).show();
					}
					@Override
					public void onBizSuccess(AdvertiseBeanResponse obj) {
						DbUtils dbUtils;
						 try {
							dbUtils = DbUtilsEx.getInstance(mContext);
							// Stale rows are pruned before saveOrUpdateAll writes the response
							// rows, so the table ends up matching the server's list.
							compareAds(obj);

							dbUtils.saveOrUpdateAll(obj);
						} catch (DbException e) {
							e.printStackTrace();
						} 
					}

				});
	}


	/**
	 * 根据服务器获取的广告语和数据库中现有的广告语对比
	 * 服务器没有返回广告语时清空数据库中的广告语
	 * 数据库中存在但是服务器返回的广告语数组中不存在就从数据库中删除
	 * @param obj
	 */
	protected void compareAds(AdvertiseBeanResponse obj) {
		DbUtils	dbUtils = DbUtilsEx.getInstance(mContext);
		List<AdvertiseBeanEntity> localAds;
		try {
			localAds = dbUtils.findAll(AdvertiseBeanEntity.class);

			// A null or empty server list clears the whole ad table.
			if (obj==null||obj.size()==0) {
				dbUtils.deleteAll(AdvertiseBeanEntity.class);
				return;
			}
			// Zero when no ads are stored yet, so the loop is skipped.
			int localLen = localAds == null ? 0 : localAds.size();// 新装时还没有广告表
			int oLen = obj.size();
			// Each stored ad is checked against every server ad by id. Example: stored ids 1, 2, 3
			// and server ids 2, 3, 4 delete only 1; id 4 is added afterwards by getIndexAds.
			for (int i = 0; i < localLen; i++) {
				boolean isHas=false;
				for (int j = 0; j < oLen; j++) {
					if (localAds.get(i).getId()==(obj.get(j).getId())) {
						isHas=true;  
					}
				}
				if (isHas==false) {
					dbUtils.deleteById(AdvertiseBeanEntity.class, localAds.get(i).getId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		} 
	}

	protected void compareAds() {
		
	}

	/**
	 * 判断是否是首次登陆APP
	 */
	protected void checkIsFirstOpenApp(MemberDetailBean memberDetailBean) {
		// Either flag equal to "1" routes to RemindActivity with the member details attached;
		// otherwise MainActivity opens.
		if ("1".equals(memberDetailBean.getPasswordFlag())||"1".equals(memberDetailBean.getIndexConfirm())) {
			Intent intent=new Intent(mContext,RemindActivity.class);
			intent.putExtra("INTENT_EXTRA_OBJECT", memberDetailBean);
			startActivity(intent);
		}else{
			startActivity(new Intent(mContext,MainActivity.class));
		}
		// Finishes this screen in both branches.
		finish();
	}

	/**
	 * 登录成功，请求购物车项目
	 */
	private void requestCartItems() {
		// 参数
		RequestParams params = RequestParamsEx.create(null);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/xinyunlian-app-ecom/app/cart/cartInfo.jhtml", params,
				new ActionCallBackEx<CartBean>(this, CartBean.class) {
					@Override
					public void onBizSuccess(CartBean bean) {

						List<CartItemBean> mList = bean.getCartItems();
						DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
						try {

							// Clears the local cart first so it holds only the server's items
							// after the loop.
							dbUtils.deleteAll(ShoppingCartEntity.class);
							for (CartItemBean cartItemBean : mList) {
								ShoppingCartEntity entity = new ShoppingCartEntity();
								entity.setProductId(cartItemBean.getProductId());
								entity.setQuantity(cartItemBean.getQuantity());
								entity.setCartItemId(cartItemBean.getId());

								Double price = cartItemBean
										.getSinglePromotionAmount().doubleValue();
								// Stores the rounded per-item promotion amount; total price starts
								// at 0.0.
								double price2 = NumberUtil.round(price.doubleValue());
								entity.setPromotionAmount(price2);
								entity.setTotalPrice(0.0);

								// Marks the item 1 when its contract item is marketable and its
								// max sale quantity is null or positive, otherwise 2. Example:
								// marketable with max quantity 0 gives 2.
								entity.setIsPicked(cartItemBean
										.getContractItem().getIsMarketable()
										&& (cartItemBean.getMaxSaleQuantity() == null || cartItemBean
												.getMaxSaleQuantity()
												.intValue() > 0) ? 1 : 2);
								
								dbUtils.saveOrUpdate(entity);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}

						// 刷新Fg
						Intent intent1 = new Intent();
						intent1.setAction(ShoppingCartFragment.RefreshReceiver.class.getName());
						intent1.putExtra("INTENT_EXTRA_ID", true);
						sendBroadcast(intent1);

						// 修改购物车数量
						Intent intent2 = new Intent();
						// Tells MainActivity's cart receiver to update its count, with extra value
						// 1.
						intent2.setAction(MainActivity.ShoppingCartReceiver.class.getName());
						intent2.putExtra("INTENT_EXTRA_ID", 1);
						sendBroadcast(intent2);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
					}
				});
	}

	private void checkPhone(final String phone) {

		 // The dialog stays until onFinally, whatever the outcome.
		 showMyDialog(); 
		RequestParams params = RequestParamsEx.create(phone);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/xinyunlian-app-ecom/app/login/checkMobile.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {
					@Override
					public void onBizSuccess(String token) {
						// INVISIBLE hides the city label but keeps its space, unlike GONE in the
						// failure path.
						mTvCity.setVisibility(View.INVISIBLE);
						mBtnSendCode.setEnabled(true);
						mBtnLogin.setEnabled(true);
						// An accepted number triggers sending the code at once, with no tap on the
						// send button needed.
						getCode(phone);

					}
					
					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);
						mTvCity.setVisibility(View.GONE);
						// A rejected number disables both buttons until a later edit passes the
						// check.
						mBtnSendCode.setEnabled(false);
						mBtnLogin.setEnabled(false);
					}
					@Override
			        public void onFinally(boolean isSuccess) {
			            super.onFinally(isSuccess);
			            dismissMyDialog(); 
			        }
					});

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back returns to the password login screen; super is still called so the default back
		// handling also runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(mContext,LoginActivity.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void getCode(final String phone) {
		RequestParams params = RequestParamsEx.create(phone);

		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		httpUtilsEx.send(HttpRequest.HttpMethod.POST,
				"https://shop.example/xinyunlian-app-ecom/app/register/sendMessage.jhtml", params,
				new ActionCallBackEx<String>(mContext, String.class) {
					@Override
					public void onBizSuccess(String token) {
						// Cancelling before start restarts the countdown from the full 60 seconds
						// on each successful send.
						countDownTimer.cancel();
						countDownTimer.start();
	
					}
					
					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						toastCenter(msg);
						// CountDownTimer.cancel does not call onFinish, so the button keeps
						// whatever state the last tick set.
						countDownTimer.cancel();
					}
					@Override
			        public void onFinally(boolean isSuccess) {
			            super.onFinally(isSuccess);
			            
			        }
					});

	}
	/**
	 * Counts down 60000 ms in 1000 ms steps, keeping the send button disabled until the count
	 * ends.
	 */
	class MyCountDownTimer extends CountDownTimer {  
        public MyCountDownTimer() {  
            super(60000, 1000);  
        }  
  
        @Override  
        public void onFinish() {  
        	mBtnSendCode.setEnabled(true);
        	mBtnSendCode.setText("重新获取");
        }  
  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	mBtnSendCode.setEnabled(false);  
            // Shows whole seconds left, e.g. 45000 ms shows "重新获取45".
            mBtnSendCode.setText("重新获取" + millisUntilFinished / 1000);  
        }  
    }  
}

/*
 * After registration, logs the new user in by phone number and then prepares local state for the
 * main app. doLogin posts the number stored in RegisterActivity.phoneNum. On success it writes
 * login markers into several preference files and starts an ad refresh and a cart refresh, each of
 * which rewrites a local database table. It also stores the member details in UserInfo and routes
 * to the main or reminder screen. The progress dialog opened by doLogin is closed in its onFinally
 * callback and again when ads arrive.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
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
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class RegisterFinishActivity extends BaseActivity{
	private SharedPreferencesUtil sharedPreferencesUtil;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_register_finish;
	}

	@Override
	protected void initView() {
		
	}

	@Override
	protected void initData() {
		setTitle("注册成功");
		setTitleLeftButton("");
		// Preferences file used by the login failure path to clear the stored token.
		sharedPreferencesUtil=new SharedPreferencesUtil(this, "TOKEN");
	}

	@Override
	protected void initListener() {

		findViewById(R.id.btn_register_finish).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						doLogin();
					}
				});
	}
	/**
	 * 使用手机号登陆
	 */
	private void doLogin() {
		// Dismissed in onFinally, which runs after either outcome.
		showMyDialog();
		PhoneLoginRequest phoneloginRequest = new PhoneLoginRequest();
		phoneloginRequest.setUserName(RegisterActivity.phoneNum);
		phoneloginRequest.setNeedLogin(false);
		RequestParams params = RequestParamsEx.create(phoneloginRequest);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		String url= "https://shop.example/xinyunlian-app-ecom/app/login/securityLogin.jhtml";
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, url, params,
				new ActionCallBackEx<MemberDetailBean>(mContext,
						MemberDetailBean.class) {
					@Override
					public void onBizSuccess(MemberDetailBean obj) {
						// 登陆成功
						SharedPreferencesUtil spUserName = new SharedPreferencesUtil(
								mContext, "USERNAME");// 登录用户名
						SharedPreferencesUtil spIsLogin = new SharedPreferencesUtil(
								mContext, "FLAG");// 用于验证是否登陆
						SharedPreferencesUtil spIsExit = new SharedPreferencesUtil(
								mContext, "isexit");// 退出状态标记
						SharedPreferencesUtil spPhone = new SharedPreferencesUtil(
								mContext, "telephone");// 用户手机号
						// Login markers: an empty user name, exit state "1", the registered phone
						// number and login flag 1.
						spUserName.setUserName("");
						spIsExit.setIsexit("1");
						spPhone.setPhone(RegisterActivity.phoneNum);
						spIsLogin.setFlag(1);

						getIndexAds();// 获取广告数据
						checkIsFirstOpenApp(obj);
						requestCartItems();// 获取购物车数据
						UserInfo.setMemberDetailBean(obj);// 把罗录用户信息实例化
					}

					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						// The stored token is cleared only when netWorkState is set; otherwise it
						// is kept and only the message is shown.
						if(netWorkState){
							sharedPreferencesUtil.setToken("");
						}
						toastCenter(msg);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
						dismissMyDialog();
					}
				});
	}
	
	//检查是否来自开启APP检查项
	protected void checkIsFirstOpenApp(MemberDetailBean obj) {
		// Both flags must differ from "1" for the main screen, and null counts as not "1". For
		// example, passwordFlag "1" with indexConfirm "0" opens RemindActivity with the member
		// details as an extra.
		if(!"1".equals(obj.getPasswordFlag())&&!"1".equals(obj.getIndexConfirm())){
			startActivity(new Intent(mContext, MainActivity.class));
		}else{
			Intent intent = new Intent(mContext, RemindActivity.class);
			intent.putExtra("INTENT_EXTRA_OBJECT", obj);
			startActivity(intent);
		}
		// Closes this screen and any login screens still reachable through their static instance
		// fields, so back does not return to them.
		finish();
		if(LoginActivity.instance != null){
			LoginActivity.instance.finish();
		}
		if(PhoneLoginActivity.instance!=null){
			PhoneLoginActivity.instance.finish();
		}
	}

	
	/**
	 * 请求广告及数据
	 */
	private void getIndexAds() {
		RequestParams params = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		String url = "http://shop.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml";
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, url, params,
				new ActionCallBackEx<AdvertiseBeanResponse>(mContext,
						AdvertiseBeanResponse.class) {
					@Override
					public void onBizFailure(Exception error, String msg) {
						super.onBizFailure(error, msg);
						Toast.makeText(mContext, "获取首页广告失败", Toast.LENGTH_LONG).show();
						Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
					}

					@Override
					public void onBizSuccess(AdvertiseBeanResponse obj) {
						try {
							DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
							// 先比较下本地数据库与服务器数据库，是否一致，如不一致，就删除本地数据库多余数据
							compareAds(obj);
							// Server entries are then inserted or updated, so after compareAds the
							// table holds exactly the server list.
							dbUtils.saveOrUpdateAll(obj);
						} catch (DbException e) {
							e.printStackTrace();
						}
						// Closes the dialog as well; doLogin's onFinally also closes it.
						dismissMyDialog();
					}
				});
	}

	/*
	 * 比较本地数据库与服务器数据库，是否一致，如不一致，就删除本地数据库多余数据
	 */
	protected void compareAds(AdvertiseBeanResponse obj) {
		// Deletes local ads whose id does not appear in the server list, comparing every local row
		// with every server entry. Example: local ids 1, 2, 3 and server ids 2, 3, 4 delete id 1;
		// the saveOrUpdateAll in getIndexAds then adds 4 and updates 2 and 3.
		DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
		try {
			// 1.获取本地数据库的集合
			List<AdvertiseBeanEntity> localAds = dbUtils
					.findAll(AdvertiseBeanEntity.class);
			// 2.服务器的集合
			if (obj == null || obj.size() == 0) {
				// 如果服务器集合为null，则删除本地数据库
				dbUtils.deleteAll(AdvertiseBeanEntity.class);
				return;
			}
			// 3.如果服务器集合不为null，就进行对比，如本地数据多余，则删除本地数据
			int localLen = localAds == null ? 0 : localAds.size();// 新装时还没有广告表
			int oLen = obj.size();
			for (int i = 0; i < localLen; i++) {
				// isHas turns true on any matching server id, and the inner loop keeps scanning
				// after a match.
				boolean isHas = false;
				for (int j = 0; j < oLen; j++) {
					if (localAds.get(i).getId() == obj.get(j).getId()) {
						isHas = true;
					}
				}
				if (isHas == false) {
					// 删除本地多余数据
					dbUtils.deleteById(AdvertiseBeanEntity.class, localAds.get(i)
							.getId());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	//初始化购物车数据
	private void requestCartItems() {
		RequestParams requestParams = RequestParamsEx.create(null);
		HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
		String url = "http://shop.example/xinyunlian-app-ecom/app/cart/cartInfo.jhtml";
		httpUtilsEx.send(HttpRequest.HttpMethod.POST, url, requestParams,
				new ActionCallBackEx<CartBean>(mContext,
						CartBean.class) {

					@Override
					public void onBizSuccess(
							final CartBean bean) {
						List<CartItemBean> mList = bean.getCartItems();
						DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
						try {
							// The whole local cart is wiped and rebuilt from the server response,
							// so items no longer on the server disappear locally.
							dbUtils.deleteAll(ShoppingCartEntity.class);
							for (CartItemBean cartItemBean : mList) {
								// Each server item becomes one row. isPicked is 1 when the
								// contract item is marketable and maxSaleQuantity is null or
								// positive, otherwise 2; for example, a marketable item with
								// maxSaleQuantity 0 gets 2. totalPrice starts at 0.00.
								ShoppingCartEntity entity = new ShoppingCartEntity();
								entity.setProductId(cartItemBean
										.getProductId());
								entity.setQuantity(cartItemBean
										.getQuantity());
								entity.setCartItemId(cartItemBean
										.getId());
								entity.setPromotionAmount(NumberUtil.round(cartItemBean
										.getSinglePromotionAmount().doubleValue()));
								entity.setTotalPrice(0.00);
								// 商品有效性
								entity.setIsPicked(cartItemBean
										.getContractItem()
										.getIsMarketable()
										&& (cartItemBean
												.getMaxSaleQuantity() == null || cartItemBean
												.getMaxSaleQuantity() > 0) ? 1
										: 2);
								dbUtils.saveOrUpdate(entity);
							}
						} catch (DbException e) {
							// A database failure stops the rebuild midway, but the refresh
							// broadcasts below are still sent.
							e.printStackTrace();
						}
						// 更新购物车数据
						Intent shoppingCartIntent = new Intent();
						// The actions are the receiver class names, so only receivers registered
						// under those names react. The cart fragment gets a boolean true extra and
						// the main screen gets an int 1, both under the same key.
						shoppingCartIntent
								.setAction(ShoppingCartFragment.RefreshReceiver.class
										.getName());
						shoppingCartIntent.putExtra("INTENT_EXTRA_ID",
								true);
						sendBroadcast(shoppingCartIntent);
						// 更新主页购物车数量
						Intent refreshIntent = new Intent();
						refreshIntent
								.setAction(MainActivity.ShoppingCartReceiver.class
										.getName());
						refreshIntent.putExtra("INTENT_EXTRA_ID", 1);
						sendBroadcast(refreshIntent);
					}

					@Override
					public void onFinally(boolean isSuccess) {
						super.onFinally(isSuccess);
					}

				});
	}
	
}

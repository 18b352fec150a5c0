/*
 * Signs in with a user name and password. A login tap checks the fields. It calls doLogin directly
 * when a token exists both in preferences and in RequestParamsEx, and otherwise creates one first.
 * A successful login records the account and the auto-login choice in preferences, stores member
 * details in UserInfo and opens the reminder or main page. It then sends requests that refresh ads
 * and the cart. requestCartItems is static and shared with LoadingActivity; it replaces the local
 * cart table with the server's cart and notifies cart screens by broadcast.
 */
package com.synolix.xinyunlian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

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
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 账号密码登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEdtUserName, mEdtPassword;
    private CheckBox mCbAutoLogin;
    /**
     * Trimmed input kept from the tap, so doLogin can still read it after createToken finishes.
     */
    private String userName, password;

    /**
     * Static reference to the latest login screen, assigned in initData.
     */
    public static Activity instance;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mEdtUserName = (EditText) findViewById(R.id.edt_login_username);
        mEdtPassword = (EditText) findViewById(R.id.edt_login_password);
        mCbAutoLogin = (CheckBox) findViewById(R.id.cb_login_autologin);
    }

    @Override
    protected void initData() {
        instance = this;
        // Prefills the name saved by the last successful login.
        mEdtUserName.setText(new SharedPreferencesUtil(this, "USERNAME").getUserName());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.tv_login_phone).setOnClickListener(this);
        findViewById(R.id.btn_login_regedit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_login:// 登录
            // Because of trim, input of only spaces counts as empty below.
            userName = mEdtUserName.getText().toString().trim();
            password = mEdtPassword.getText().toString().trim();
            if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
                toastCenter("账号或密码不能为空");
                return;
            }
            showMyDialog();
            // Both must be set. An empty saved token (cleared after a failed login) or an empty
            // in-memory token forces a new token first.
            if (!TextUtils.isEmpty(new SharedPreferencesUtil(this, "TOKEN").getToken())
                    && !TextUtils.isEmpty(RequestParamsEx.getToken())) {
                doLogin();
            } else {
                createToken();
            }
            break;
        case R.id.tv_login_phone:// 手机验证码登录
            startActivity(new Intent(this, PhoneLoginActivity.class));
            finish();
            break;
        case R.id.btn_login_regedit:// 注册
            startActivity(new Intent(this, RegisterActivity.class));
            break;
        default:
            break;
        }
    }

    /**
     * 创建用户token后登录
     */
    private void createToken() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "https://shop.example/xinyunlian-app-ecom/app/login/createToken.jhtml",
                RequestParamsEx.create(null), new LoginCallBack<String>(String.class) {
            @Override
            public void onBizSuccess(String token) {
                new SharedPreferencesUtil(mContext, "TOKEN").setToken(token);
                // Also set in memory, since doLogin's request is built through RequestParamsEx.
                RequestParamsEx.setToken(token);
                doLogin();
            }
        });
    }

    private void doLogin() {
        PhoneLoginRequest request = new PhoneLoginRequest();
        request.setUserName(userName);
        request.setPassword(password);
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "https://shop.example/xinyunlian-app-ecom/app/login/securityLogin.jhtml",
                RequestParamsEx.create(request), new LoginCallBack<MemberDetailBean>(MemberDetailBean.class) {
            @Override
            public void onBizSuccess(MemberDetailBean obj) {
                // Local data is cleared only when a different non-empty name was stored; the first
                // login on a device clears nothing.
                SharedPreferencesUtil spPhone = new SharedPreferencesUtil(mContext, "telephone");
                // 换了账号则清空本地的商品和广告
                if (!TextUtils.isEmpty(spPhone.getPhone()) && !spPhone.getPhone().equals(userName)) {
                    try {
                        mDbutils.deleteAll(TypeProductsBeanEntity.class);
                        mDbutils.deleteAll(AdvertiseBeanEntity.class);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                // This "telephone" preference holds the login name, which the check above compares
                // on the next login.
                spPhone.setPhone(userName);
                // LoadingActivity's goNext reads isexit and FLAG to decide on auto-login; an
                // unticked box stores 0 and sends the next launch to the login page.
                new SharedPreferencesUtil(mContext, "isexit").setIsexit("1");
                new SharedPreferencesUtil(mContext, "FLAG").setFlag(mCbAutoLogin.isChecked() ? 1 : 0);
                new SharedPreferencesUtil(mContext, "USERNAME").setUserName(userName);
                UserInfo.setMemberDetailBean(obj);

                // Either flag equal to "1" routes to RemindActivity with the member object instead
                // of the main page.
                if ("1".equals(obj.getPasswordFlag()) || "1".equals(obj.getIndexConfirm())) {
                    Intent intent = new Intent(mContext, RemindActivity.class);
                    intent.putExtra("INTENT_EXTRA_OBJECT", obj);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(mContext, MainActivity.class));
                }
                // The ads and cart requests below are still sent after finish(); their callbacks
                // use the database and context, not this page's views.
                finish();
                getIndexAds();
                requestCartItems(mContext, null);
            }

            @Override
            public void onBizFailure(Exception error, String msg) {
                super.onBizFailure(error, msg);
                // Clearing the saved token makes the next tap create a new one through the check
                // in onClick.
                new SharedPreferencesUtil(mContext, "TOKEN").setToken("");
                toastCenter(msg);
            }
        });
    }

    /**
     * 登录请求的回调: 网络失败提示, 结束时关闭进度框
     */
    private abstract class LoginCallBack<T> extends ActionCallBackEx<T> {
        LoginCallBack(Class<T> type) {
            super(LoginActivity.this, type);
        }

        @Override
        public void onNetFailure(HttpException error, String msg) {
            // The toast is shown before the base handling runs.
            toast("无网络，请先连接网络");
            super.onNetFailure(error, msg);
        }

        @Override
        public void onFinally(boolean isSuccess) {
            // Every login request ends by dismissing the dialog opened in onClick; super.onFinally
            // is not called.
            dismissMyDialog();
        }
    }

    /**
     * 首页广告, 以服务器返回的为准
     */
    private void getIndexAds() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml",
                RequestParamsEx.create(null), new ActionCallBackEx<AdvertiseBeanResponse>(mContext, AdvertiseBeanResponse.class) {
            @Override
            public void onBizSuccess(AdvertiseBeanResponse obj) {
                try {
                    mDbutils.deleteAll(AdvertiseBeanEntity.class);
                    mDbutils.saveOrUpdateAll(obj);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 购物车项目存入数据库, 并通知购物车和主页刷新; 请求结束后 (不论成败) 执行next, 可为null
     */
    static void requestCartItems(final Context context, final Runnable next) {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/cart/cartInfo.jhtml",
                RequestParamsEx.create(null), new ActionCallBackEx<CartBean>(context, CartBean.class) {
            @Override
            public void onBizSuccess(CartBean bean) {
                DbUtils dbUtils = DbUtilsEx.getInstance(context);
                try {
                    // The whole table is replaced by the server cart, so items gone from the
                    // server cart disappear locally too.
                    dbUtils.deleteAll(ShoppingCartEntity.class);
                    for (CartItemBean item : bean.getCartItems()) {
                        ShoppingCartEntity entity = new ShoppingCartEntity();
                        entity.setProductId(item.getProductId());
                        entity.setQuantity(item.getQuantity());
                        entity.setCartItemId(item.getId());
                        // The per-item promotion amount goes through NumberUtil.round before
                        // storage; totalPrice starts at 0.0.
                        entity.setPromotionAmount(NumberUtil.round(item.getSinglePromotionAmount().doubleValue()));
                        entity.setTotalPrice(0.0);
                        // Since ?: binds loosest this reads (marketable && quantity ok) ? 1 : 2.
                        // For example, a marketable item with max sale quantity 0 gets 2, while an
                        // unset maximum gives 1.
                        entity.setIsPicked(item.getContractItem().getIsMarketable()
                                && (item.getMaxSaleQuantity() == null || item.getMaxSaleQuantity() > 0) ? 1 : 2);
                        dbUtils.saveOrUpdate(entity);
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // The action strings are the receiver class names, so only receivers registered
                // under those names get these broadcasts.
                context.sendBroadcast(new Intent(ShoppingCartFragment.RefreshReceiver.class.getName()).putExtra("INTENT_EXTRA_ID", true));
                context.sendBroadcast(new Intent(MainActivity.ShoppingCartReceiver.class.getName()).putExtra("INTENT_EXTRA_ID", 1));
            }

            @Override
            public void onFinally(boolean isSuccess) {
                // doLogin passes null; LoadingActivity passes the step that opens the main page.
                if (next != null) {
                    next.run();
                }
            }
        });
    }
}

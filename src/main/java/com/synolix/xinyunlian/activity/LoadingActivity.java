/*
 * Decides where the app goes after launch. initData reuses a saved token or asks the server for
 * one. loadIndexDatas then sends three requests, for navigation entries, home products and ads,
 * and each writes its result into the local database. The shared pending counter lets the last of
 * these callbacks call goNext. goNext either opens the login page or, for a remembered auto-login,
 * loads member info and the cart before opening the main page.
 */
package com.synolix.xinyunlian.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;
import com.synolix.xinyunlian.been.db.NavigationBeanEntity;
import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;
import com.synolix.xinyunlian.been.enums.EnumsNavType;
import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.AllTypesProductsBeanResponse;
import com.synolix.xinyunlian.been.net.NavigationBeanRespose;
import com.synolix.xinyunlian.been.viewmodels.AllTypesProductsBean;
import com.synolix.xinyunlian.been.viewmodels.MemberDetailBean;
import com.synolix.xinyunlian.been.viewmodels.NavigationBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.UserInfo;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 启动加载页: 取得token, 加载导航、首页商品和广告到本地数据库, 然后按登录状态进入主页或登录页
 */
public class LoadingActivity extends BaseActivity {

    // 尚未结束的首页数据请求数
    private int pending;

    // 启动时保存着token; 退出登录时token被清空, 新建的token没有登录的会员
    private boolean hasToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_loading;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        String token = new SharedPreferencesUtil(this, "TOKEN").getToken();
        // Stays false when a fresh token has to be created, so goNext then always opens the login
        // page.
        hasToken = !TextUtils.isEmpty(token);
        if (!hasToken) {
            createToken();
        } else {
            // Requests built by RequestParamsEx after this carry the stored token.
            RequestParamsEx.setToken(token);
            loadIndexDatas();
        }
    }

    @Override
    protected void initListener() {
    }

    /**
     * 创建token, 失败时直接进入下一页
     */
    private void createToken() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "https://shop.example/xinyunlian-app-ecom/app/login/createToken.jhtml",
                RequestParamsEx.create(null), new ActionCallBackEx<String>(this, String.class) {
            @Override
            public void onBizSuccess(String token) {
                // Saved so the next launch takes the stored-token branch in initData.
                new SharedPreferencesUtil(mContext, "TOKEN").setToken(token);
                RequestParamsEx.setToken(token);
                loadIndexDatas();
            }

            @Override
            public void onFinally(boolean isSuccess) {
                // pending is still 0 only when loadIndexDatas has not run, because it sets 3
                // before sending anything; this covers a failed token request.
                if (pending == 0) {
                    goNext();
                }
            }
        });
    }

    /**
     * 加载导航、首页商品和广告, 三个请求都结束后进入下一页
     */
    private void loadIndexDatas() {
        // Each LoadCallBack takes one off in onFinally, and the third to finish calls goNext.
        pending = 3;
        getIndexNav();
        getIndexProducts();
        getIndexAds();
    }

    private void getIndexNav() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/index/getIndexNav.jhtml",
                RequestParamsEx.create(null), new LoadCallBack<NavigationBeanRespose>(NavigationBeanRespose.class) {
            @Override
            public void onBizSuccess(NavigationBeanRespose obj) {
                try {
                    // Old entries are removed first, so the table holds exactly this response.
                    mDbutils.deleteAll(NavigationBeanEntity.class);
                    for (NavigationBean bean : obj) {
                        // The entry named 促销 gets a fixed id and the nav type parsed from 0, so
                        // every load stores it under the same id.
                        if ("促销".equals(bean.getName())) {
                            bean.setId(10000000L);
                            bean.setNavType(EnumsNavType.parse(0));
                        }
                        mDbutils.saveOrUpdate(bean.toNavigationBeanEntity());
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 首页商品存入数据库, 无导航ID的促销商品沿用本地已有的导航ID
     */
    private void getIndexProducts() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/index/getIndexProduct.jhtml",
                RequestParamsEx.create(null), new LoadCallBack<AllTypesProductsBeanResponse>(AllTypesProductsBeanResponse.class) {
            @Override
            public void onBizSuccess(AllTypesProductsBeanResponse obj) {
                try {
                    // Groups are saved last to first. If a group without a nav id comes earlier in
                    // the list than a nav group holding the same product, that product has already
                    // been stored with the nav id, and the lookup below finds it.
                    for (int i = obj.size() - 1; i >= 0; i--) {
                        AllTypesProductsBean group = obj.get(i);
                        for (TypeProductsBeanEntity product : group.getProduct()) {
                            // A group's nav id is copied to each of its products; a null here
                            // marks the group's products as promotions and tries the stored row's
                            // nav id, else it stays null.
                            product.setNavId(group.getNavId());
                            if (group.getNavId() == null) {
                                product.setIsSalesPromotion("1");
                                TypeProductsBeanEntity local = mDbutils.findFirst(Selector.from(TypeProductsBeanEntity.class)
                                        .where("id", "=", product.getId()));
                                if (local != null) {
                                    product.setNavId(local.getNavId());
                                }
                            }
                            // Nothing is deleted first, unlike navs and ads, so products from
                            // earlier loads remain alongside these.
                            mDbutils.saveOrUpdate(product);
                        }
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 广告以服务器返回的为准
     */
    private void getIndexAds() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml",
                RequestParamsEx.create(null), new LoadCallBack<AdvertiseBeanResponse>(AdvertiseBeanResponse.class) {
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
     * 首页数据请求的回调: 不论成败, 最后一个结束时进入下一页
     */
    private abstract class LoadCallBack<T> extends ActionCallBackEx<T> {
        LoadCallBack(Class<T> type) {
            super(LoadingActivity.this, type);
        }

        @Override
        public void onFinally(boolean isSuccess) {
            // Pre-decrement: from 3 the calls leave 2, 1, then 0, and only that last one calls
            // goNext.
            if (--pending == 0) {
                goNext();
            }
        }
    }

    /**
     * 已登录且自动登录时取得会员信息后进入主页, 否则进入登录页
     */
    private void goNext() {
        // 需要重新登录时回调已打开登录页并关闭了本页
        if (isFinishing()) {
            return;
        }
        // All three must hold. There must be a token from an earlier run, "1" under isexit
        // (LoginActivity writes it on a successful login), and FLAG 1 (the auto-login box was
        // ticked).
        boolean isLogin = hasToken && "1".equals(new SharedPreferencesUtil(this, "isexit").getIsexit())
                && new SharedPreferencesUtil(this, "FLAG").getFlag() == 1;
        if (isLogin) {
            getUserCenter();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    /**
     * 会员信息, 如登录时一样供个人中心和个人资料使用, 再如登录时一样把购物车存入数据库; 不论成败都进入主页
     */
    private void getUserCenter() {
        HttpUtilsEx.newInstance().send(HttpRequest.HttpMethod.POST, "http://shop.example/xinyunlian-app-ecom/app/member/userCenter.jhtml",
                RequestParamsEx.create(null), new ActionCallBackEx<MemberDetailBean>(this, MemberDetailBean.class) {
            @Override
            public void onBizSuccess(MemberDetailBean obj) {
                // Stored in UserInfo for the screens that read member details.
                UserInfo.setMemberDetailBean(obj);
            }

            @Override
            public void onFinally(boolean isSuccess) {
                // Skipped once the page is finishing, so the main page is not opened over another
                // screen.
                if (!isFinishing()) {
                    // The main page opens from the cart request's completion, after any cart rows
                    // have been written and broadcast.
                    LoginActivity.requestCartItems(mContext, new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(mContext, MainActivity.class));
                            finish();
                        }
                    });
                }
            }
        });
    }
}

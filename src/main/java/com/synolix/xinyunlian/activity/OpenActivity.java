/*
 * Routes the app's launch. onCreate asks StoredDataUtil to record this launch and, if that reports
 * a fresh install, opens ViewFlipperActivity; otherwise it opens LoadingActivity, then closes
 * itself. A separate chain of POST requests starts at createToken. Its success callback stores the
 * token in shared preferences and in RequestParamsEx, then issues the navigation, product and ad
 * requests. Those callbacks show toasts through mContext, and the navigation result is written
 * through the shared dbUtils handle.
 */
package com.synolix.xinyunlian.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.synolix.xinyunlian.been.net.AdvertiseBeanResponse;
import com.synolix.xinyunlian.been.net.AllTypesProductsBeanResponse;
import com.synolix.xinyunlian.been.net.NavigationBeanRespose;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.SharedPreferencesUtil;
import com.synolix.xinyunlian.utils.StoredDataUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class OpenActivity extends Activity {

    /**
     * Holds this activity so the anonymous callbacks can show toasts and open preferences with it.
     */
    private Context mContext;
    /**
     * Database handle from DbUtilsEx, set in onCreate and used by the navigation callback to save
     * its response.
     */
    private DbUtils dbUtils;

    /**
     * Each request below is a POST to one of these endpoints, with parameters built by
     * RequestParamsEx.create(null).
     */
    private static final String GET_INDEX_NAV_URL = "https://www.shop-api.example/xinyunlian-app-ecom/app/index/getIndexNav.jhtml";
    private static final String CREATE_TOKEN_URL = "https://www.shop-api.example/xinyunlian-app-ecom/app/login/createToken.jhtml";
    private static final String GET_INDEX_PRODUCTS_URL = "https://www.shop-api.example/xinyunlian-app-ecom/app/index/getIndexProduct.jhtml";
    private static final String GET_INDEX_ADS_URL = "https://www.shop-api.example/xinyunlian-app-ecom/app/index/getIndexAds.jhtml";

    //app使用模式
    public static final int LMODE_NEW_INSTALL = 0x01; //全新安装
    /**
     * onCreate compares the launch mode only with LMODE_NEW_INSTALL, so LMODE_UPDATE and any other
     * value take the same path.
     */
    public static final int LMODE_UPDATE = 0x02; //更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        dbUtils = DbUtilsEx.getInstance(this);

        // markOpenApp returns the launch mode: 0x01 leads to ViewFlipperActivity, while 0x02 leads
        // to LoadingActivity.
        int lmode = StoredDataUtil.getThis().markOpenApp(this);
        Intent intent;
        if (lmode == LMODE_NEW_INSTALL) {
            intent = new Intent(this, ViewFlipperActivity.class);
        } else {
            intent = new Intent(this, LoadingActivity.class);
        }
        startActivity(intent);
        // Finishing right after starting the next screen removes this activity from the back
        // stack, so Back does not return to it.
        finish();


    }

    private void getIndexNav() {
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        ActionCallBackEx<NavigationBeanRespose> callBack = new ActionCallBackEx<NavigationBeanRespose>(mContext, NavigationBeanRespose.class) {
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(
                        OpenActivity.this.mContext, "获取分类导航失败", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onBizSuccess(NavigationBeanRespose obj) {
                // A DbException is only printed and logged, so a failed write shows the user no
                // toast.
                try {
                    dbUtils.saveOrUpdateAll(obj);
                } catch (DbException e) {
                    e.printStackTrace();
                    Log.d("InitTable", "插入导航分类异常");
                }
            }
        };
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, GET_INDEX_NAV_URL, params, callBack);
    }

    private void createToken() {
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        // Unlike the other three callbacks, this one is also given the window's decor view.
        ActionCallBackEx<String> callBack = new ActionCallBackEx<String>(this, String.class, getWindow().getDecorView()) {
            @Override
            public void onBizSuccess(String obj) {
                SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil(mContext, "TOKEN");
                // The token goes into preferences under "TOKEN" and into RequestParamsEx before
                // the three index requests are sent, so their parameters are created after
                // setToken has run.
                sharedPreferencesUtil.setToken(obj);
                RequestParamsEx.setToken(obj);
                getIndexNav();
                getIndexProducts();
                getIndexAds();
            }

            @Override
            public void onBizFailure(Exception error, String msg) {
                // Relies entirely on the base failure handling and adds no toast of its own.
                super.onBizFailure(error, msg);
            }
        };
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, CREATE_TOKEN_URL, params, callBack);
    }

    private void getIndexProducts() {
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        ActionCallBackEx<AllTypesProductsBeanResponse> callBack = new ActionCallBackEx<AllTypesProductsBeanResponse>(mContext, AllTypesProductsBeanResponse.class) {
            @Override
            public void onBizFailure(Exception error, String msg) {
                // The base failure handling runs first, and then this toast.
                super.onBizFailure(error, msg);
                Toast.makeText(
                        OpenActivity.this.mContext, "获取首页商品列表失败", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onBizSuccess(AllTypesProductsBeanResponse obj) {
                // A null response is ignored.
                if (obj != null) {
                    obj.size();
                }
            }
        };
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, GET_INDEX_PRODUCTS_URL, params, callBack);
    }

    private void getIndexAds() {
        RequestParams params = RequestParamsEx.create(null);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        ActionCallBackEx<AdvertiseBeanResponse> callBack = new ActionCallBackEx<AdvertiseBeanResponse>(mContext, AdvertiseBeanResponse.class) {
            @Override
            public void onBizFailure(Exception error, String msg) {
                super.onBizFailure(error, msg);
                Toast.makeText(
                        OpenActivity.this.mContext, "获取首页广告失败", Toast.LENGTH_LONG)
                        .show();
            }

            @Override
            public void onBizSuccess(AdvertiseBeanResponse obj) {
                // A successful response also shows a toast.
                Toast.makeText(
                        OpenActivity.this.mContext, "获取首页广告CG", Toast.LENGTH_LONG)
                        .show();
            }
        };
        httpUtilsEx.send(HttpRequest.HttpMethod.POST, GET_INDEX_ADS_URL, params, callBack);
    }

}

/*
 * Shows a paged, pull-to-refresh list of discount coupons of one type, fetched from the server. A
 * subclass assigns type in setType, and getLayoutId calls it before the view exists, so the first
 * request in initData already carries it. Pull-down, pull-up and againGetDatas all go through
 * discountCoupon. Its callback empties mList on page 1 and merges the reply by id through
 * checkIsSameData. loadFinish then hands the shared mList to the adapter after a 500 ms delay.
 */
package com.synolix.xinyunlian.base.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.MyCouponAdapter;
import com.synolix.xinyunlian.been.net.DiscountCouponRequest;
import com.synolix.xinyunlian.been.net.DiscountCouponResponse;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.WebUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 *
 */
public abstract class MyCouponBaseFragment extends BaseFragment {
    /**
     * Sent as the request's type on every call; subclasses set it in setType.
     */
    public int type = 0;

    /**
     * Called from getLayoutId, so an implementation must set type there before initData sends the
     * first request.
     */
    public abstract void setType();

    private PullToRefreshListView mCouponListView;
    private MyCouponAdapter mAdapter;
    private List<DiscountCouponBean> mList;

    /**
     * One-based page index, reset to 1 by every refresh path.
     */
    private int pageNumber = 1;
    /**
     * Starts at 10 but can only grow, because pull-down assigns the larger of itself and the
     * current list size.
     */
    private int pageSize = 10;
    private boolean isRefresh = false;

    @Override
    protected int getLayoutId() {

        setType();
        return R.layout.fragment_my_coupon;
    }

    @Override
    protected void initView(View v) {
        mCouponListView = (PullToRefreshListView) v.findViewById(R.id.lv_coupon_management);
    }

    @Override
    protected void initData() {
        // The same list object is given to the adapter here and passed again to setData in
        // loadFinish, so all changes are made to mList itself.
        mList = new ArrayList<DiscountCouponBean>();
        mAdapter = new MyCouponAdapter(mContext, mList);
        mCouponListView.setAdapter(mAdapter);
        mCouponListView.setMode(PullToRefreshBase.Mode.BOTH);
        discountCoupon(type, pageNumber, pageSize);
    }

    @Override
    protected void initListener() {
        mCouponListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mCouponListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
                mCouponListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
                mCouponListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
                pageNumber = 1;
                isRefresh = true;
                // Reloads page 1 with a page big enough to hold every row already shown. For
                // example, with 23 coupons loaded and size 10, pageSize becomes 23 and stays 23
                // for later pull-ups.
                discountCoupon(type, pageNumber, pageSize = Math.max(mList.size(), pageSize));

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mCouponListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
                mCouponListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
                mCouponListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
                // A page that came back short means there is nothing more. For example, on page 2
                // with size 10, 2 × 10 = 20 > 17 loaded rows, so no request is sent and only the
                // loading indicator is closed.
                if (pageNumber * pageSize > mList.size()) {
                    loadFinish();
                } else {
                    pageNumber++;
                    isRefresh = false;
                    discountCoupon(type, pageNumber, pageSize);
                }

            }
        });

    }

    @Override
    public void againGetDatas() {
        super.againGetDatas();
        pageNumber = 1;
        isRefresh = true;
        discountCoupon(type, pageNumber, pageSize);

    }


    /**
     * The pageNumber parameter shadows the field and is final so the callback can read the page
     * that was actually requested.
     */
    private void discountCoupon(int type, final int pageNumber, int pageSize) {
        showMyDialog();
        DiscountCouponRequest request = new DiscountCouponRequest();
        request.setType(type);
        request.setPageNumber(pageNumber);
        request.setPageSize(pageSize);
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();

        httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                "http://www.mall-host.example/xinyunlian-app-ecom/app/discountCoupon/list.jhtml", params,
                new ActionCallBackEx<DiscountCouponResponse>(mContext, DiscountCouponResponse.class) {

                    @Override
                    public void onBizSuccess(DiscountCouponResponse obj) {
                        // Any non-empty reply, or any page after the first, updates the list. Only
                        // an empty first page passes 4 to checkUIShow instead.
                        if ((obj != null && obj.size() != 0) || pageNumber != 1) {
                            // Only page 1 replaces the contents; later pages are appended by
                            // checkIsSameData.
                            if (pageNumber == 1 && mList != null && mList.size() > 0) {//刷新
                                mList.clear();
                            }
                            checkUIShow(6);
                            checkIsSameData(obj);
                        } else {
                            checkUIShow(4);

                        }
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        // loadFinish is called here rather than in onBizSuccess, so the dialog and
                        // refresh indicator are closed whatever isSuccess is.
                        loadFinish();

                        super.onFinally(isSuccess);
                    }

                    @Override
                    public void onNetFailure(HttpException error, String msg) {
                        super.onNetFailure(error, msg);
                        // Passes 0 to checkUIShow only when the device has no network; other
                        // network failures are left to the superclass.
                        if (!WebUtil.isNetworkAvailable(mContext)) {
                            checkUIShow(0);
                        }
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        toast(msg);
                    }
                });
    }

    /**
     * Appends only the reply items whose id is not already in mList. For example, with ids {1,2,3}
     * loaded and a reply of {3,4}, only 4 is added. If mList is empty, the whole reply is added
     * unfiltered.
     */
    protected void checkIsSameData(DiscountCouponResponse obj) {
        List<Long> ids = new ArrayList<Long>();
        List<DiscountCouponBean> nCouponBeans = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (DiscountCouponBean discountCouponBean : mList) {
                ids.add(discountCouponBean.getId());
            }
            for (DiscountCouponBean discountCouponBean : obj) {
                if (!ids.contains(discountCouponBean.getId())) {
                    nCouponBeans.add(discountCouponBean);
                }
            }
            mList.addAll(nCouponBeans);
        } else {
            mList.addAll(obj);
        }
    }

    @SuppressLint("HandlerLeak")
    public void loadFinish() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissMyDialog();
                mCouponListView.onRefreshComplete();// 刷新完成
                mAdapter.setData(mList);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Re-sets the adapter data only for message code 1; other codes are ignored.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mAdapter.setData(mList);
                    break;
            }
        }
    };

}

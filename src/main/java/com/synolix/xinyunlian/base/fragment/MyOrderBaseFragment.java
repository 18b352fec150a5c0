/*
 * Shows the user's orders for one status as a paged, pull-to-refresh list; tapping a row or its
 * check-order button opens the order detail by sn. A subclass sets orderStatus in setOrderStatus,
 * which getLayoutId calls before initData sends the first request. The list reloads from page 1 on
 * pull-down, on againGetDatas, and on either of two broadcasts (order cancelled, online payment
 * succeeded). It also reloads in onResume when the static needRefresh flag is set. The two
 * receivers are registered in initData and unregistered in onDestroy. Paging and merging by id
 * follow the same scheme as the coupon list, sharing pageNumber, pageSize and mList.
 */
package com.synolix.xinyunlian.base.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.OrderDetailActivity;
import com.synolix.xinyunlian.adapter.MyOrderAdapter;
import com.synolix.xinyunlian.been.net.OrderListRequest;
import com.synolix.xinyunlian.been.net.OrderListResponse;
import com.synolix.xinyunlian.been.viewmodels.AppOrderBean;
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

public abstract class MyOrderBaseFragment extends BaseFragment implements MyOrderAdapter.MyOnClickListener {
    /**
     * Sent as the request status; subclasses assign it in setOrderStatus.
     */
    public int orderStatus = 0;

    public abstract void setOrderStatus();

    private PullToRefreshListView mListView;
    private MyOrderAdapter mAdapter;
    private List<AppOrderBean> mList;
    private OrderCancelReceiver mOrderCancelReceiver;// 订单取消广播
    private OrderOnLinePayReceiver mOrderOnLinePayReceiver;// 订单支付成功广播
    /**
     * Static, so it is shared by every instance. The first instance to resume with it set reloads
     * and clears it, and other instances then see it as false.
     */
    public static boolean needRefresh = false;

    private RadioGroup mRgMyOrder;

    private int pageNumber = 1;
    /**
     * Starts at 3 and only grows, because each full reload assigns the larger of itself and the
     * list size.
     */
    private int pageSize = 3;
    private boolean isRefresh = false;

    @Override
    protected int getLayoutId() {
        setOrderStatus();
        return R.layout.fragment_my_order;
    }

    @Override
    protected void initView(View v) {
        mListView = (PullToRefreshListView) v.findViewById(R.id.lv_my_order);

    }

    @Override
    protected void initData() {
        mOrderCancelReceiver = new OrderCancelReceiver();
        // Registered on mContext; onDestroy must unregister the same two receiver objects.
        mContext.registerReceiver(mOrderCancelReceiver, new IntentFilter("com.synolix.xinyunlian.cancel_success"));
        mOrderOnLinePayReceiver = new OrderOnLinePayReceiver();
        mContext.registerReceiver(mOrderOnLinePayReceiver,
                new IntentFilter("com.synolix.xinyunlian.order_on_line_pay_success"));
        mList = new ArrayList<>();
        mAdapter = new MyOrderAdapter(mContext, mList);
        mAdapter.setData(mList);
        mAdapter.setMyOnClickListener(this);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);

        getOrderList(orderStatus, pageNumber, pageSize);

    }


    @Override
    public void againGetDatas() {
        super.againGetDatas();
        pageNumber = 1;
        isRefresh = true;
        getOrderList(orderStatus, pageNumber, pageSize);

    }

    @Override
    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // The click position is reduced by one before indexing the adapter, so row
                // position 1 maps to item 0.
                intent.putExtra("sn", mAdapter.getItem(position - 1).getSn());
                startActivity(intent);
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mListView.getLoadingLayoutProxy(true, false).setPullLabel("下拉刷新...");
                mListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在加载...");
                mListView.getLoadingLayoutProxy(true, false).setReleaseLabel("松开加载更多...");
                pageNumber = 1;
                isRefresh = true;
                // Reloads page 1 sized to cover everything already shown. For example, with 7
                // orders loaded and size 3, pageSize becomes 7.
                getOrderList(orderStatus, pageNumber, pageSize = Math.max(mList.size(), pageSize));
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉加载...");
                mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
                mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("松开加载更多...");
                // Compares against the adapter's count. For example, on page 2 with size 3, 6 > 5
                // rows means the last page was short, so no request is made.
                if (pageNumber * pageSize > mAdapter.getCount()) {
                    loadFinish();
                } else {
                    pageNumber++;
                    isRefresh = false;
                    getOrderList(orderStatus, pageNumber, pageSize);
                }
            }
        });
    }

    /**
     * The pageNum parameter is final so the callback can read it; the dialog is shown only for the
     * first page and dismissed in onFinally under the same test.
     */
    private void getOrderList(int status, final int pageNum, int pageSize) {
        if (pageNum == 1) {
            showMyDialog();
        }
        OrderListRequest request = new OrderListRequest();
        request.setPageNumber(pageNum);
        request.setPageSize(pageSize);
        request.setStatus(status);
        RequestParams params = RequestParamsEx.create(request);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();

        httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                "http://www.mall-host.example/xinyunlian-app-ecom/app/order/list.jhtml", params,
                new ActionCallBackEx<OrderListResponse>(mContext, OrderListResponse.class) {

                    @Override
                    public void onBizSuccess(OrderListResponse obj) {
                        // A non-empty reply, or any page after the first, updates the list. An
                        // empty first page passes 3 to checkUIShow instead.
                        if ((obj != null && obj.size() != 0) || pageNum != 1) {

                            checkUIShow(6);
                            // The clear tests the pageNumber field rather than pageNum; every
                            // caller sets the field to the requested page before calling.
                            if (pageNumber == 1 && mList != null && mList.size() > 0) {//刷新
                                mList.clear();
                            }
                            checkIsSameData(obj);
                        } else {
                            checkUIShow(3);

                        }

                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        // Matches the showMyDialog condition, so the dialog is closed only when it
                        // was opened.
                        if (pageNum == 1) {
                            dismissMyDialog();
                        }
                        loadFinish();
                        super.onFinally(isSuccess);
                    }

                    @Override
                    public void onNetFailure(HttpException error, String msg) {
                        super.onNetFailure(error, msg);
                        // Passes 0 to checkUIShow only when the device has no network.
                        if (!WebUtil.isNetworkAvailable(mContext)) {
                            checkUIShow(0);
                        }
                    }
                });

    }

    /**
     * Appends only reply items whose id is not already present. For example, with ids {5,6} loaded
     * and a reply of {6,7}, only 7 is added. An empty mList takes the whole reply.
     */
    protected void checkIsSameData(OrderListResponse obj) {
        List<Long> ids = new ArrayList<>();
        List<AppOrderBean> nOrderBeans = new ArrayList<>();
        if (mList != null && mList.size() > 0) {
            for (AppOrderBean appOrderBean : mList) {
                ids.add(appOrderBean.getId());
            }
            for (AppOrderBean appOrderBean : obj) {
                if (!ids.contains(appOrderBean.getId())) {
                    nOrderBeans.add(appOrderBean);
                }

            }

            mList.addAll(nOrderBeans);

        } else {
            mList.addAll(obj);
        }
    }

    @SuppressLint("HandlerLeak")
    public void loadFinish() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mListView.onRefreshComplete();// 刷新完成
                mAdapter.setData(mList);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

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

    @Override
    public void add(View view, String sn) {
        requestCheckOrder(view, sn);
    }

    //订单操作
    private void requestCheckOrder(View view, String sn) {
        // Only the check-order button's id is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.btn_my_order_check_order:
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                intent.putExtra("sn", sn);
                startActivity(intent);
                break;

        }


    }

    /**
     * Reloads from page 1 with a page size covering every loaded row, so a cancelled order's new
     * state shows without dropping rows.
     */
    public class OrderCancelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            isRefresh = true;
            pageNumber = 1;
            pageSize = Math.max(mList.size(), pageSize);
            getOrderList(orderStatus, pageNumber, pageSize);

        }

    }

    /**
     * Same reload as the cancel receiver, triggered by a successful online payment.
     */
    public class OrderOnLinePayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            isRefresh = true;
            pageNumber = 1;
            pageSize = Math.max(mList.size(), pageSize);
            getOrderList(orderStatus, pageNumber, pageSize);

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in initData, so both are removed here.
        mContext.unregisterReceiver(mOrderCancelReceiver);
        mContext.unregisterReceiver(mOrderOnLinePayReceiver);
    }

    @Override
    public void onResume() {
        // Reloads before super.onResume, then clears the flag so the reload happens once per
        // setting.
        if (needRefresh) {
            pageNumber = 1;
            getOrderList(orderStatus, pageNumber, pageSize = Math.max(mList.size(), pageSize));
            needRefresh = false;
        }
        super.onResume();
    }

}

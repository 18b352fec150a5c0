/*
 * Loads the shopping cart from the server as dealer groups, shows it through a group adapter,
 * keeps a local ShoppingCartEntity table in step with it and starts checkout. requestCartItems
 * posts the cart request; on success it rebuilds the adapter, totals the available items, rewrites
 * the table and broadcasts to MainActivity. requestToPay then reads the table's rows whose
 * isPicked is 1, so it relies on a successful load having written them. RefreshReceiver only sets
 * needRefresh, which onResume acts on. The canClick and progressDialogIsShowing flags are shared
 * across the click listeners, the handler and the request callbacks to guard the pay button and
 * the loading dialog.
 */
package com.synolix.xinyunlian.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.activity.MainActivity;
import com.synolix.xinyunlian.activity.OrderConfirmationActivity;
import com.synolix.xinyunlian.adapter.ShoppingCartGroupAdapter;
import com.synolix.xinyunlian.base.fragment.BaseFragment;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.viewmodels.CartBean;
import com.synolix.xinyunlian.been.viewmodels.CartItemBean;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.DealerCartInfoBean;
import com.synolix.xinyunlian.been.viewmodels.OrderPayBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pulltorefresh.library.PullToRefreshBase;
import com.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */
@SuppressLint("HandlerLeak")
public class ShoppingCartFragment extends BaseFragment {

    private CheckBox mCbCheckAll;
    private TextView mTvPrice;
    private LinearLayout mLlytPay;

    private PullToRefreshScrollView mPullToRefreshScrollView;
    private NonScrollListView mListView;
    private ShoppingCartGroupAdapter mAdapter;
    /**
     * Replaced by the cart's dealer list on every successful load; both loops in onBizSuccess walk
     * it.
     */
    private List<DealerCartInfoBean> mList = new ArrayList<>();
    private CartBean cartBean;
    /**
     * Holds the price label text from before checkout, so that onFinally can put it back after the
     * handler has swapped in the paying text.
     */
    private String preText;
    private RefreshReceiver refreshReceiver = new RefreshReceiver();
    private NoProductReceiver noProductReceiver = new NoProductReceiver();

    /**
     * When true, the next requestCartItems shows the loading dialog. Pull-to-refresh and
     * againGetDatas clear it for a silent reload, and every onFinally sets it back to true.
     */
    private boolean progressDialogIsShowing = true;

    /**
     * Guards the pay button. Handler message 3 and an empty cart set it false. onResume, a
     * non-empty load or a failed order request set it true again.
     */
    private boolean canClick = true;

    /**
     * Static, so its value is shared by all instances. RefreshReceiver or a failed load sets it,
     * and onResume reads it to decide whether to reload.
     */
    public static boolean needRefresh = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopping_cart;
    }

    @Override
    protected void initView(View v) {
        mPullToRefreshScrollView = (PullToRefreshScrollView) v
                .findViewById(R.id.pullToRefreshScrollView_shopping_cart);
        mListView = (NonScrollListView) v.findViewById(R.id.lv_shopping_cart);

        mCbCheckAll = (CheckBox) v.findViewById(R.id.cb_shopping_cart_total_check);
        mTvPrice = (TextView) v.findViewById(R.id.tv_shopping_cart_total_cost);
        mLlytPay = (LinearLayout) v.findViewById(R.id.llyt_shopping_cart_total_cost);
    }

    @Override
    protected void initData() {
        setTitle("我的购物车");
        // Each receiver listens for an action equal to its own class name. Both must stay paired
        // with the unregister calls in onDestroy.
        mContext.registerReceiver(refreshReceiver,
                new IntentFilter(RefreshReceiver.class.getName()));
        mContext.registerReceiver(noProductReceiver,
                new IntentFilter(NoProductReceiver.class.getName()));
        requestCartItems(mContext);
    }

    public class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Only a true extra sets the flag. Nothing reloads here; the reload waits for the next
            // onResume.
            if (arg1.getBooleanExtra("INTENT_EXTRA_ID", false))
                needRefresh = true;
        }
    }

    public class NoProductReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Code 2 is the same state onBizSuccess chooses for an empty cart.
            checkUIShow(2);
        }
    }

    @Override
    public void againGetDatas() {
        super.againGetDatas();
        // Reloads without the loading dialog; onFinally restores the flag afterwards.
        progressDialogIsShowing = false;
        requestCartItems(mContext);
    }

    @Override
    public void onDestroy() {
        mContext.unregisterReceiver(refreshReceiver);
        mContext.unregisterReceiver(noProductReceiver);
        super.onDestroy();
    }

    /**
     * Only message 3 is handled. requestToPay queues it once its checks pass, which locks the pay
     * button and replaces the total with the paying text.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    canClick = false;
                    mTvPrice.setText(getString(R.string.txt_paying));
                    break;

            }

        }
    };

    @Override
    protected void initListener() {

        mLlytPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // mAdapter stays null until the first successful load, so taps before that do
                // nothing.
                if (canClick && mAdapter != null) {
                    requestToPay();
                }
            }
        });

        mCbCheckAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // By the time the click listener runs, the box has already toggled, so the adapter
                // receives the new state.
                if (mAdapter != null)
                    mAdapter.setAllChecked(mCbCheckAll.isChecked());
            }
        });

        // 下拉刷新
        mPullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                progressDialogIsShowing = false;
                requestCartItems(mContext);

            }
        });

    }

    public void requestCartItems(Activity activity) {
        // Replaces mContext with the argument; every call in this class passes mContext itself.
        this.mContext = activity;
        if (progressDialogIsShowing) {
            showMyDialog();
        }

        // The cart request carries no business parameters.
        RequestParams params = RequestParamsEx.create(null);

        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                "http://shop.example/xinyunlian-app-ecom/app/cart/cartInfo.jhtml", params,
                new ActionCallBackEx<CartBean>(mContext, CartBean.class) {

                    @Override
                    public void onBizSuccess(CartBean bean) {
                        // A null bean becomes an empty CartBean and a null dealer list becomes an
                        // empty list, so the loops below run zero times for a missing cart.
                        cartBean = bean != null ? bean : new CartBean();
                        if (cartBean.getDealerCartInfos() == null)
                            cartBean.setDealerCartInfos(new ArrayList<DealerCartInfoBean>());

                        mList = cartBean.getDealerCartInfos();
                        mAdapter = new ShoppingCartGroupAdapter(mContext, cartBean,
                                mTvPrice, mCbCheckAll);
                        mListView.setAdapter(mAdapter);
                        // Sums getSinglePromotionAmount only for items that are marketable and
                        // whose max sale quantity is null or positive. Example: items of 12.5
                        // (marketable, null max), 8 (marketable, max 0) and 5 (not marketable)
                        // give a total of 12.5.
                        double total = 0.0;
                        for (DealerCartInfoBean dealerCartInfoBean : mList) {
                            for (CartItemBean cartItemBean : dealerCartInfoBean
                                    .getCartItemBeans()) {
                                if (cartItemBean.getContractItem().getIsMarketable()
                                        && (cartItemBean.getMaxSaleQuantity() == null || cartItemBean.getMaxSaleQuantity() > 0)) {
                                    total += cartItemBean.getSinglePromotionAmount().doubleValue();
                                }
                            }
                        }
                        mTvPrice.setText(getString(R.string.txt_settlement) + NumberUtil.formatPrice1(total));
                        // A null bean has already been turned into an empty list, so the size
                        // check alone decides this branch, and the else-if holds whenever it is
                        // skipped.
                        if (bean == null || mList == null || mList.size() == 0) {
                            canClick = false;
                            mCbCheckAll.setClickable(false);
                            mLlytPay.setClickable(false);
                            checkUIShow(2);

                        } else if (mList != null && mList.size() > 0) {
                            // Code 6 is the state used when the cart has items.
                            checkUIShow(6);
                            canClick = true;
                            mCbCheckAll.setClickable(true);
                            mLlytPay.setClickable(true);
                        }

                        // mirror the cart items into the local database
                        DbUtils dbUtils = DbUtilsEx.getInstance(mContext);
                        // The table is emptied before it is refilled, so rows for items no longer
                        // in the cart do not remain. A DbException skips the rest of the
                        // mirroring, but the broadcast below still goes out.
                        try {
                            dbUtils.deleteAll(ShoppingCartEntity.class);
                            List<ShoppingCartEntity> allEntities = new ArrayList<>();
                            for (DealerCartInfoBean dealerCartInfoBean : mList) {
                                for (CartItemBean cartItemBean : dealerCartInfoBean
                                        .getCartItemBeans()) {

                                    ShoppingCartEntity entity = new ShoppingCartEntity();
                                    entity.setProductId(cartItemBean.getProductId());
                                    entity.setQuantity(cartItemBean.getQuantity());
                                    entity.setCartItemId(cartItemBean.getId());
                                    entity.setPromotionAmount(NumberUtil.round(cartItemBean
                                            .getSinglePromotionAmount().doubleValue()));
                                    // This is a placeholder; the second pass below writes the real
                                    // total into every row.
                                    entity.setTotalPrice(0.0);
                                    boolean available = cartItemBean.getContractItem().getIsMarketable()
                                            && (cartItemBean.getMaxSaleQuantity() == null || cartItemBean.getMaxSaleQuantity() > 0);
                                    // Available items are stored as 1 and the rest as 2.
                                    // requestToPay sends only rows marked 1.
                                    entity.setIsPicked(available ? 1 : 2);
                                    allEntities.add(entity);
                                }
                            }
                            dbUtils.saveOrUpdateAll(allEntities);
                            // Sums the rounded promotion amount of every row, including
                            // unavailable ones, and writes that total into each row. With the
                            // example above, each row gets 25.0, while the label shows 12.5.
                            double totalPrice = 0.0;
                            List<ShoppingCartEntity> entities = dbUtils
                                    .findAll(ShoppingCartEntity.class);
                            for (ShoppingCartEntity shoppingCartEntity : entities) {
                                totalPrice += shoppingCartEntity.getPromotionAmount();
                            }
                            for (ShoppingCartEntity shoppingCartEntity : entities) {
                                shoppingCartEntity.setTotalPrice(totalPrice);
                            }
                            dbUtils.saveOrUpdateAll(entities);

                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        // Sent after every successful load, with extra 0, to the receiver declared
                        // in MainActivity.
                        Intent intent = new Intent();
                        intent.setAction(MainActivity.ShoppingCartReceiver.class.getName());
                        intent.putExtra("INTENT_EXTRA_ID", 0);
                        mContext.sendBroadcast(intent);

                    }

                    @Override
                    public void onNetFailure(HttpException error, String msg) {
                        // Switches to state 0 before the base class handles the network failure.
                        checkUIShow(0);
                        super.onNetFailure(error, msg);
                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        super.onBizFailure(error, msg);
                        toast(msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        // Runs after both success and failure. It closes the dialog, ends the
                        // pull-to-refresh and ticks the select-all box. setChecked does not fire
                        // the box's click listener, so the adapter is not told about this.
                        dismissMyDialog();
                        mPullToRefreshScrollView.onRefreshComplete();
                        // for refresh, the data will be selected
                        mCbCheckAll.setChecked(true);
                        progressDialogIsShowing = true;
                        // A failed load leaves needRefresh true, so the next onResume tries again.
                        if (isSuccess)
                            needRefresh = false;
                        else
                            needRefresh = true;
                        super.onFinally(isSuccess);
                    }

                });

    }

    public void setPreText(String preText) {
        this.preText = preText;
    }

    private void requestToPay() {
        // Captured before message 3 replaces the label text.
        preText = mTvPrice.getText().toString().trim();
        final ArrayList<CartRequestBean> cartRequestBeans = new ArrayList<>();

        try {
            // These checks return before message 3 is sent, so canClick stays true and the user
            // can tap again.
            if (!mAdapter.getCanClick()) {
                System.out.println("return 了一次");
                return;
            }
            if (mAdapter.getTotalPrice() <= 0) {
                Toast.makeText(mContext, "请至少勾选一个商品哦亲", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!mAdapter.checkIsEnough()) {
                return;
            }

            // The message is queued, so the label changes after this method returns. canClick
            // becomes false, which blocks repeated taps.
            myHandler.sendEmptyMessage(3);

            DbUtils dbUtils = DbUtilsEx.getInstance(mContext);

            List<ShoppingCartEntity> entities = dbUtils.findAll(ShoppingCartEntity.class);
            if (entities == null)
                return;
            for (ShoppingCartEntity shoppingCartEntity : entities) {
                if (shoppingCartEntity.getIsPicked() == 1) {
                    CartRequestBean cartRequestBean = new CartRequestBean();
                    cartRequestBean.setCartItemId(shoppingCartEntity.getCartItemId());
                    cartRequestBeans.add(cartRequestBean);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same id list is sent to the server and handed to the confirmation screen; it is
        // final so the callback can capture it.
        RequestParams params = RequestParamsEx.create(cartRequestBeans);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                "http://shop.example/xinyunlian-app-ecom/app/order/order_info.jhtml", params,
                new ActionCallBackEx<OrderPayBean>(mContext, OrderPayBean.class) {

                    @Override
                    public void onBizSuccess(OrderPayBean bean) {
                        Intent intent = new Intent(mContext, OrderConfirmationActivity.class);
                        intent.putExtra("INTENT_EXTRA_OBJECT", bean);
                        intent.putExtra("cartRequestBeans", cartRequestBeans);
                        // Request code 0; no onActivityResult is defined in this class.
                        startActivityForResult(intent, 0);

                    }

                    @Override
                    public void onBizFailure(Exception error, String msg) {
                        toast(msg);
                        // After showing the message, the cart is reloaded from the server.
                        requestCartItems(mContext);
                        super.onBizFailure(error, msg);
                    }

                    @Override
                    public void onFinally(boolean isSuccess) {
                        // Restores the captured label in every case. On success canClick stays
                        // false until onResume sets it back.
                        mTvPrice.setText(preText);
                        if (!isSuccess)
                            canClick = true;
                        super.onFinally(isSuccess);
                    }

                });
    }

    @Override
    public void onResume() {
        // Re-enables the pay button each time the fragment resumes, for example after returning
        // from order confirmation. It reloads the cart only when a broadcast or a failed load has
        // flagged it.
        canClick = true;
        if (needRefresh)
            requestCartItems(mContext);
        super.onResume();
    }

}

/*
 * Shows one order, fetched by its serial number, and lets the user pay for it again or cancel it.
 * initData reads the "sn" extra, registers a receiver for the online-pay-success broadcast and
 * calls getOrderDetail. That method's success callback fills the text fields, the item and gift
 * lists and the coupon chips, and stores the result in mOrderBean. The repay button and the
 * dialog's continue-paying button both build the payment screen's extras from that stored bean.
 * cancelOrder posts the same serial number and, on success, finishes the page and broadcasts a
 * cancel-success action. The static ApplicationUtil.isHasOrderDetailActivity flag is set in
 * initData and cleared on the back key, the title-left button, a successful cancel and in
 * onDestroy.
 */
package com.synolix.xinyunlian.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.OrderDetailAdapter;
import com.synolix.xinyunlian.adapter.OrderDetailGiftAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.viewmodels.OrderBean;
import com.synolix.xinyunlian.been.viewmodels.OrderItemBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.utils.ApplicationUtil;
import com.synolix.xinyunlian.utils.ClickOnUtil;
import com.synolix.xinyunlian.utils.DateUtil;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.utils.StringUtil;
import com.synolix.xinyunlian.widget.FlowLayout;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener
{

    /**订单商品列表**/
    private NonScrollListView mListView;
    /**购买成功赠品列表**/
    private NonScrollListView mGiftListView;
    /**收货人**/
    private TextView mTvReceiver;
    /**收货电话**/
    private TextView mTvPhone;
    /**收货地址**/
    private TextView mTvAddress;
    /**代客备注**/
    private TextView mTvAgentAppRemarks;
    /**备注**/
    private TextView mTvAgentRemark;
    /**订单状态**/
    private TextView mTvOrderStatus;
    /**订单支付状态**/
    private TextView mTvPaymentStatus;
    /**使用返点**/
    private TextView mTvUseRebate;
    /**商品数量**/
    private TextView mTvItemNum;
    /**实付款**/
    private TextView mTvNetPay;
    /**商品总价**/
    private TextView mTvAmount;
    /**优惠券**/
    private FlowLayout mFlytCoupon;
    /**使用积分**/
    private TextView mTvPoint;
    /**在线支付成功后刷新本页面的广播**/
    private OrderOnLinePayReceiver mOrderOnLinePayReceiver;
    /**
     * Title-bar left button; initData blanks its text, and a tap closes the page.
     */
    private Button mBtnTitleLeft;
    /**主页面布局**/
    private LinearLayout mLlytContent;
    /**商品标题布局**/
    private RelativeLayout mRlytLvTitle;
    /**商品标题下拉图标**/
    private ImageView mIvProductInfoTitle;
    /**
     * Toggle counter for the product section; it starts at 1 and only grows, and its parity
     * decides whether the next header tap hides or shows the lists.
     */
    private int flag = 1;
    /**
     * Backing list shared with mAdapter; each successful load clears and refills it in place, so
     * the adapter keeps the same reference.
     */
    private List<OrderItemBean> mList;
    private OrderDetailAdapter mAdapter;
    /**赠品适配器**/
    private OrderDetailGiftAdapter mDetailGiftAdapter;
    /**返现金额**/
    private TextView mTvUseRebateReturn;
    /**返积分**/
    private TextView mTvPointReturn;
    /**返进货券**/
    private TextView mTvDiscountAmount;
    /**返免税券**/
    private TextView mTvOffsetAmount;
    /**下单时间**/
    private TextView mTvOrderTime;
    /**编号**/
    private TextView mTvOrderSn;
    /**使用优惠券**/
    private TextView mTvProductCoupon;
    /**商品优惠**/
    private TextView mTvProductDiscount;
    /**取消按钮**/
    private Button mBtnCancelOrder;
    /**重新支付按钮**/
    private Button mBtnAgainPay;
    /**
     * Order serial number taken from the launching intent's "sn" extra; it is the parameter of
     * both the detail request and the cancel request.
     */
    private String sn;
    /**
     * Last order loaded by getOrderDetail; it starts as an empty OrderBean, is replaced on each
     * successful load, and is read by goToCrashReceiverActivity.
     */
    private OrderBean mOrderBean = new OrderBean();
    /**优惠券父布局**/
    private LinearLayout mLlytCoupon;
    /**需要支付布局**/
    private LinearLayout mLlytPay;
    /**应付款**/
    private TextView mTvMoneyPay;
    
    /**
     * Layout resource this page hands to BaseActivity.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Looks up each view field by id; the other methods use these fields without null checks.
     */
    @Override
    protected void initView() {
        mListView = (NonScrollListView) findViewById(R.id.lv_order_detail);
        mGiftListView = (NonScrollListView) findViewById(R.id.lv_order_detail_gift);
        mTvReceiver = (TextView) findViewById(R.id.tv_order_detail_receiver);
        mTvPhone = (TextView) findViewById(R.id.tv_order_detail_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_order_detail_address);
        mTvAgentAppRemarks = (TextView) findViewById(R.id.tv_order_detail_agentAppRemarks);
        mTvAgentRemark = (TextView) findViewById(R.id.tv_order_detail_agentRemark);
        mTvOrderStatus = (TextView) findViewById(R.id.tv_order_detail_status);
        mTvPaymentStatus = (TextView) findViewById(R.id.tv_order_detail_payment_status);
        mTvUseRebate = (TextView) findViewById(R.id.tv_order_detail_useRebate);
        mTvItemNum = (TextView) findViewById(R.id.tv_order_detail_item_size);
        mTvNetPay = (TextView) findViewById(R.id.tv_order_detail_netPay);
        mTvAmount = (TextView) findViewById(R.id.tv_order_detail_amount);
        mFlytCoupon = (FlowLayout) findViewById(R.id.flyt_order_detail_coupon);
        mTvPoint = (TextView) findViewById(R.id.tv_order_detail_point);
        mLlytContent = (LinearLayout) findViewById(R.id.llyt_order_detail_content);
        mRlytLvTitle = (RelativeLayout) findViewById(R.id.rlyt_lv_title);
        mIvProductInfoTitle = (ImageView) findViewById(R.id.iv_product_info_title);
        mTvUseRebateReturn = (TextView) findViewById(R.id.tv_order_detail_useRebate_return);
        mTvPointReturn = (TextView) findViewById(R.id.tv_order_detail_point_return);
        mTvDiscountAmount = (TextView) findViewById(R.id.tv_order_detail_discountAmout);
        mTvOffsetAmount = (TextView) findViewById(R.id.tv_order_detail_offsetAmount);
        mTvOrderTime = (TextView) findViewById(R.id.tv_order_detail_order_time);
        mTvOrderSn = (TextView) findViewById(R.id.tv_order_detail_order_sn);
        mTvProductCoupon = (TextView) findViewById(R.id.tv_order_detail_product_coupon);
        mTvProductDiscount = (TextView) findViewById(R.id.tv_product_discount);
        mBtnCancelOrder = (Button) findViewById(R.id.bt_cancel_order);
        mBtnAgainPay = (Button) findViewById(R.id.bt_again_pay);
        mBtnTitleLeft = (Button) findViewById(R.id.btn_title_left);
        mLlytCoupon = (LinearLayout) findViewById(R.id.llyt_order_detail_coupon);
        mLlytPay = (LinearLayout) findViewById(R.id.ll_order_buy);
        mTvMoneyPay = (TextView) findViewById(R.id.tv_order_detail_should_pay);
    }

    @Override
    protected void initData() {
        // Marks the page as open in this static flag; onDestroy and the exit handlers below set it
        // back to false.
        ApplicationUtil.isHasOrderDetailActivity = true;
        setTitle(R.string.txt_order_detail);
        mBtnTitleLeft.setText("");
        mBtnTitleLeft.setVisibility(View.VISIBLE);
        // Registering here means a successful online payment triggers a fresh getOrderDetail while
        // the page is alive; onDestroy unregisters the receiver.
        mOrderOnLinePayReceiver = new OrderOnLinePayReceiver();
        registerReceiver(mOrderOnLinePayReceiver, new IntentFilter(
                "com.synolix.xinyunlian.order_on_line_pay_success"));
        // The content stays hidden until the first successful load makes it visible, so the blank
        // template is not shown while loading.
        mLlytContent.setVisibility(View.INVISIBLE);
        // getExtras() is read without a null check, so the caller has to put a "sn" extra in the
        // intent.
        sn = getIntent().getExtras().getString("sn");
        // The serial number is shown at once from the extra, before the request returns.
        mTvOrderSn.setText(sn);
        // The adapter is given the same list instance that is later cleared and refilled, so
        // notifyDataSetChanged is enough to redraw it.
        mList = new ArrayList<OrderItemBean>();
        mAdapter = new OrderDetailAdapter(this, mList);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        // getOrderDetail declares Exception; anything thrown while building or sending the request
        // is only printed, and the content stays hidden.
        try {
            getOrderDetail(sn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initListener() {
        // Tapping the product header collapses or expands the item list and the gift list together
        // and swaps the arrow icon.
        mRlytLvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Worked example: flag 1 is odd, so both lists go GONE, the up icon is shown and
                // flag becomes 2; the next tap sees 2, shows the lists with the down icon and
                // makes it 3.
                if (flag % 2 != 0) {
                    mListView.setVisibility(View.GONE);
                    mGiftListView.setVisibility(View.GONE);
                    mIvProductInfoTitle.setBackgroundResource(R.drawable.ic_round_up);
                    flag++;
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mGiftListView.setVisibility(View.VISIBLE);
                    mIvProductInfoTitle.setBackgroundResource(R.drawable.ic_round_down);
                    flag++;
                }
            }
        });
        // All three buttons route to this activity's onClick, which switches on the view id.
        mBtnAgainPay.setOnClickListener(this);
        mBtnCancelOrder.setOnClickListener(this);
        mBtnTitleLeft.setOnClickListener(this);
    }

    // 获取订单详情
    private void getOrderDetail(String sn) throws Exception {
        // Opens the progress dialog; onFinally below closes it.
        this.showMyDialog();
        // The serial number is the only value passed to RequestParamsEx.create.
        RequestParams params = RequestParamsEx.create(sn);
        HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
        httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                "http://shop.example/xinyunlian-app-ecom/app/order/view.jhtml", params,
                new ActionCallBackEx<OrderBean>(OrderDetailActivity.this, OrderBean.class) {

                    @Override
                    public void onBizSuccess(OrderBean obj) {
                        checkUIShow(6);
                        // The gift list is shown only when the order has at least one gift item; a
                        // new gift adapter is built on every load rather than reused.
                        if (obj.getGiftItems() != null && obj.getGiftItems().size() > 0) {
                            mGiftListView.setVisibility(View.VISIBLE);
                            mDetailGiftAdapter = new OrderDetailGiftAdapter(OrderDetailActivity.this, obj.getGiftItems(),
                                    true);
                            mDetailGiftAdapter.setData(obj.getGiftItems());
                            mGiftListView.setAdapter(mDetailGiftAdapter);
                        } else {
                            mGiftListView.setVisibility(View.GONE);
                        }
                        mLlytContent.setVisibility(View.VISIBLE);
                        if (obj != null) {
                            // Stored before the fields are filled, so the repay and dialog paths
                            // use the data from this load.
                            mOrderBean = obj;
                            mTvReceiver.setText(obj.getConsignee() != null ? obj.getConsignee() : "");
                            // Shows the area name followed by the street address when either is
                            // non-null; if both are null, the previous text is left as it was.
                            if (obj.getAreaName() != null || obj.getAddress() != null) {
                                String address = obj.getAreaName() + obj.getAddress();
                                mTvAddress.setText(address);
                            }
                            // Each remark is shown with its label prefix only when it is non-null
                            // and not blank after trimming; otherwise its view is hidden.
                            if (obj.getAgentAppRemarks() != null
                                    && StringUtil.isTrimBlank(obj.getAgentAppRemarks()) == false)
                                mTvAgentAppRemarks.setText("代客备注：" + obj.getAgentAppRemarks());
                            else
                                mTvAgentAppRemarks.setVisibility(View.GONE);
                            if (obj.getAgentRemark() != null && StringUtil.isTrimBlank(obj.getAgentRemark()) == false)
                                mTvAgentRemark.setText("备注：" + obj.getAgentRemark());
                            else
                                mTvAgentRemark.setVisibility(View.GONE);
                            // The mobile number takes priority over the landline phone; when
                            // neither is present, the field is cleared.
                            if (obj.getMobile() != null)
                                mTvPhone.setText(obj.getMobile());
                            else if (obj.getPhone() != null)
                                mTvPhone.setText(obj.getPhone());
                            else
                                mTvPhone.setText("");
                            // The first-order discount label is rewritten only when the amount is
                            // above zero; otherwise the layout's default text stays.
                            if (obj.getAppPromDiscount().compareTo(BigDecimal.ZERO) > 0)
                                mTvProductDiscount.setText("商品优惠(首单立减¥" + obj.getAppPromDiscount() + ")");
                            mTvOrderStatus.setText(obj.getStatus() != null ? obj.getStatus() : "");

                            // The pay section and its label appear only when the server marks the
                            // order as payable.
                            if (obj.getCanPay()) {
                                mLlytPay.setVisibility(View.VISIBLE);
                                mTvMoneyPay.setText("应付款");
                            } else {
                                mLlytPay.setVisibility(View.GONE);
                            }

                            mTvPaymentStatus.setText(obj.getPaymentMethodName() != null ? obj.getPaymentMethodName()
                                    : "");
                            // Money fields follow one pattern: the BigDecimal is converted to
                            // double and formatted with NumberUtil.formatPrice1, and formatting
                            // 0.0 is the fallback when the value is null.
                            mTvUseRebate.setText(obj.getUseRebate() != null ? NumberUtil
                                    .formatPrice1(obj.getUseRebate().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            // 刷新时先清空旧的商品，避免重复显示
                            mList.clear();
                            // A null item list leaves the list empty, and the count text below is
                            // then blank rather than zero.
                            if (obj.getOrderItems() != null)
                                mList.addAll(obj.getOrderItems());
                            mAdapter.notifyDataSetChanged();
                            mTvItemNum.setText(obj.getOrderItems() != null ? "共" + obj.getOrderItems().size() + "件商品"
                                    : "");
                            // The total field gets orderAmount, while the net-pay field below gets
                            // originalAmount.
                            mTvAmount.setText(obj.getOrderAmount() != null ? NumberUtil.formatPrice1(obj
                                    .getOrderAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            mTvNetPay.setText(obj.getOriginalAmount() != null ? NumberUtil.formatPrice1(obj
                                    .getOriginalAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            mTvPoint.setText(obj.getUsePointAmount() != null ? NumberUtil.formatPrice1(obj
                                    .getUsePointAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            mTvDiscountAmount.setText(obj.getMinusPrice() != null ? NumberUtil.formatPrice1(obj
                                    .getMinusPrice().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            mTvOffsetAmount.setText(obj.getOffsetAmount() != null ? NumberUtil.formatPrice1(obj
                                    .getOffsetAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            // The returned rebate and points are shown unformatted through
                            // toString, defaulting to "0".
                            mTvUseRebateReturn.setText(obj.getIncreaseRebate() != null ? obj.getIncreaseRebate()
                                    .toString() : "0");
                            mTvPointReturn.setText(obj.getPoint() != null ? obj.getPoint().toString() : "0");
                            // The creation date is rendered by DateUtil.parse in year/month/day
                            // hour:minute:second form.
                            mTvOrderTime.setText(obj.getCreateDate() != null ? DateUtil.parse(obj.getCreateDate(),
                                    "yyyy/MM/dd HH:mm:ss") : "");
                            mTvProductCoupon.setText(obj.getDiscountAmount() != null ? NumberUtil.formatPrice1(obj
                                    .getDiscountAmount().doubleValue()) : NumberUtil.formatPrice1(0.0));
                            // Old chips are removed first, so a refresh after payment does not
                            // duplicate them.
                            mFlytCoupon.removeAllViews();
                            // The coupon field is a semicolon-separated string; for example, "A;B"
                            // yields two red chips with white text, while an empty or null value
                            // hides the coupon section.
                            if (!"".equals(obj.getCoupon()) && obj.getCoupon() != null) {
                                mLlytCoupon.setVisibility(View.VISIBLE);
                                String[] coupon = obj.getCoupon().split(";");
                                for (int i = 0; i < coupon.length; i++) {
                                    TextView mTvCoupon = new TextView(OrderDetailActivity.this);
                                    mTvCoupon.setText(coupon[i]);
                                    mTvCoupon.setPadding(5, 5, 5, 5);
                                    mTvCoupon.setTextColor(getResources().getColor(R.color.white));
                                    mTvCoupon.setBackgroundColor(getResources().getColor(R.color.red));
                                    // Each chip wraps its text and gets a 10-pixel margin on every
                                    // side, spacing the chips inside the flow layout.
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.WRAP_CONTENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.setMargins(10, 10, 10, 10);
                                    mTvCoupon.setLayoutParams(layoutParams);
                                    mFlytCoupon.addView(mTvCoupon);
                                }
                            } else {
                                mLlytCoupon.setVisibility(View.GONE);
                            }
                        }
                    }
                    // Runs when the request ends and closes the progress dialog opened at the
                    // start.
                    @Override
                    public void onFinally(boolean isSuccess) {
                        super.onFinally(isSuccess);
                        dismissMyDialog();
                    }
                    @Override
                    public void onNetFailure(HttpException error, String msg) {
                        super.onNetFailure(error, msg);
                        // checkUIShow(0) is called only when the inherited netWorkState flag is
                        // false.
                        if(!netWorkState) {
                            checkUIShow(0);
                    }}
                });
    }

    /**
     * Bound to the pay-success action in initData; each broadcast reloads the same serial number,
     * which refreshes the status, the pay section and the coupons.
     */
    public class OrderOnLinePayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                getOrderDetail(sn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                // Taps that ClickOnUtil reports as a quick double click are ignored, so the page
                // is not finished twice.
                if (!ClickOnUtil.isDoubleClickQuickly()) {
                    ApplicationUtil.isHasOrderDetailActivity = false;
                    finish();
                }
                break;

            // Cancelling goes through a confirmation dialog rather than calling the server
            // directly.
            case R.id.bt_cancel_order:
                showCancelOrderDialog();
                break;

            // Repay opens the payment screen with the stored order data.
            case R.id.bt_again_pay:
                goToCrashReceiverActivity();
                break;
        }
    }

    /**
     * The back key clears the flag and finishes the page here, then still passes the event on to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ApplicationUtil.isHasOrderDetailActivity = false;
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 跳转到购物车结算界面
    private void goToCrashReceiverActivity() {
        // Every extra comes from mOrderBean, so it reflects the most recent successful load rather
        // than the intent that opened the page.
        Intent intent = new Intent(mContext, CrashReceiverActivity.class);
        intent.putExtra("sn", mOrderBean.getSn());
        intent.putExtra("paymentSn", mOrderBean.getPaymentSn());
        // amountPayable is passed as its toString text; point and increaseRebate default to "0"
        // when null.
        String money = mOrderBean.getAmountPayable().toString();
        intent.putExtra("money", money);
        intent.putExtra("point", mOrderBean.getPoint() != null ? mOrderBean.getPoint().toString() : "0");
        intent.putExtra("increaseRebate", mOrderBean.getIncreaseRebate() != null ? mOrderBean.getIncreaseRebate().toString() : "0");
        // The separate-order value is passed through as it is, for the payment screen to read.
        intent.putExtra("separateOrder", mOrderBean.getSeparateOrder());
        startActivity(intent);
    }

    /**
     * 取消订单弹框
     */
    private void showCancelOrderDialog() {
        // Reuses a generic two-button dialog layout and retitles it as a cancel confirmation with
        // empty body text.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alipay_relation, null);
        final AlertDialog mAlertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).create();
        mAlertDialog.setView(view);
        mAlertDialog.show();
        // Touches outside the dialog do not close it, so the user has to pick one of the two
        // buttons.
        mAlertDialog.setCanceledOnTouchOutside(false);
        TextView mTvTitle = (TextView) view.findViewById(R.id.tv_tips);
        TextView mTvContent = (TextView) view.findViewById(R.id.tv_dialog_alipay_content);
        mTvContent.setText("");
        mTvTitle.setText("确认取消订单");
        Button mBtnLeft = (Button) view.findViewById(R.id.btn_dialog_alipay_left);
        Button mBtnRight = (Button) view.findViewById(R.id.btn_dialog_alipay_right);
        mBtnLeft.setText("继续支付");
        mBtnRight.setText("确认取消");
        // The left button dismisses the dialog and opens the payment screen, the same as the repay
        // button.
        mBtnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAlertDialog.dismiss();
                goToCrashReceiverActivity();
            }
        });
        // The right button dismisses the dialog, sends the cancel request and makes the cancel
        // button unclickable; that request's onFinally makes it clickable again.
        mBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mAlertDialog.dismiss();
                cancelOrder();
                mBtnCancelOrder.setClickable(false);
            }
        });

    }

    // 用户取消订单
    private void cancelOrder() {
        // Follows the same pattern as getOrderDetail: a progress dialog, the serial number as the
        // only parameter, and a POST to the cancel endpoint. Exceptions thrown while building or
        // sending the request are only printed.
        this.showMyDialog();
        try {
            RequestParams params = RequestParamsEx.create(sn);
            HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
            httpUtilsEx.send(HttpRequest.HttpMethod.POST,
                    "http://shop.example/xinyunlian-app-ecom/app/order/cancel.jhtml", params,
                    new ActionCallBackEx<String>(this, String.class) {
                // On success the flag is cleared, the page finishes, and the cancel-success action
                // is broadcast for any receiver registered for it.
                @Override
                public void onBizSuccess(String obj) {
                    ApplicationUtil.isHasOrderDetailActivity = false;
                    finish();
                    Intent intent = new Intent("com.synolix.xinyunlian.cancel_success");
                    OrderDetailActivity.this.sendBroadcast(intent);
                }
                // Shows the server's message as a toast, then runs the default failure handling.
                @Override
                public void onBizFailure(Exception error, String msg) {
                    toast(msg);
                    super.onBizFailure(error, msg);
                }
                // Once the request ends, closes the progress dialog and makes the cancel button
                // clickable again.
                @Override
                public void onFinally(boolean isSuccess) {
                    super.onFinally(isSuccess);
                    dismissMyDialog();
                    mBtnCancelOrder.setClickable(true);
                }
                // As in the detail request, checkUIShow(0) runs only when netWorkState is false.
                @Override
                public void onNetFailure(HttpException error, String msg) {
                    super.onNetFailure(error, msg);
                    if(!netWorkState) {
                        checkUIShow(0);
                    }}
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregisters the pay-success receiver registered in initData and clears the flag one last
     * time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mOrderOnLinePayReceiver);
        ApplicationUtil.isHasOrderDetailActivity = false;
    }

}

/*
 * Drives the order-confirmation screen: an OrderPayBean read from the launching Intent fills in
 * the receiver, the per-dealer cart groups, the coupon rows and up to three payment-method radios,
 * and the user may offset the self-product amount with daijinbi and points. Every input change
 * ends in setRealMoney, whose getTotalPrice subtracts daijinbi, point value and, for payment ids
 * other than 5, a getMinus amount from effectivePrice, and also rewrites the discount label. The
 * fields earlyPay2, earlyPay3, point, discount, maxDaijinbi and maxPoint are shared by initData,
 * the two text watchers, MyReceiver and createOrder, and getPoint is the only code that assigns
 * point, so point-based math sees null until it has run. Confirming posts a signed order-create
 * request. Success clears the bought rows from the local cart table, broadcasts cart refreshes and
 * opens a follow-up screen; failure calls requestToPay, which reloads the order data and reruns
 * initData.
 */
package com.synolix.xinyunlian.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.OrderConfirmationGroupAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.been.db.ShoppingCartEntity;
import com.synolix.xinyunlian.been.net.PaymentMethodBean;
import com.synolix.xinyunlian.been.viewmodels.CartBean;
import com.synolix.xinyunlian.been.viewmodels.CartRequestBean;
import com.synolix.xinyunlian.been.viewmodels.DealerCartInfoBean;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;
import com.synolix.xinyunlian.been.viewmodels.DiscountCouponInfo;
import com.synolix.xinyunlian.been.viewmodels.MinusPriceRuleBean;
import com.synolix.xinyunlian.been.viewmodels.OrderConfirmResponse;
import com.synolix.xinyunlian.been.viewmodels.OrderCreateReqestBean;
import com.synolix.xinyunlian.been.viewmodels.OrderPayBean;
import com.synolix.xinyunlian.been.viewmodels.PointBean;
import com.synolix.xinyunlian.been.viewmodels.ReceiverJsonBean;
import com.synolix.xinyunlian.been.viewmodels.RemarkBean;
import com.synolix.xinyunlian.expansion.ActionCallBackEx;
import com.synolix.xinyunlian.expansion.DbUtilsEx;
import com.synolix.xinyunlian.expansion.EncryptUtils;
import com.synolix.xinyunlian.expansion.HttpUtilsEx;
import com.synolix.xinyunlian.expansion.RequestParamsEx;
import com.synolix.xinyunlian.expansion.ToastEx;
import com.synolix.xinyunlian.fragment.ShoppingCartFragment;
import com.synolix.xinyunlian.utils.NumberUtil;
import com.synolix.xinyunlian.widget.Coupon;
import com.synolix.xinyunlian.widget.NonScrollListView;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click listener for the error text, the cart header toggle and the confirm
 * button, all dispatched by view id in onClick.
 */
public class OrderConfirmationActivity extends BaseActivity implements View.OnClickListener {

    private NonScrollListView mListView;
    private TextView mTvCart, mTvDiscountUsed;
    private LinearLayout mLlytCartGift, mLlytFirstDiscount, mLlytCoupon;
    private TextView mTvFirstDiscount;

    private Button mBtnConfirm, mBtnMoney;
    private TextView mTvDiscount, mTvConsignee, mTvMobile, mTvAddress, mTvError;
    private TextView mTvDaijinbi, mTvDaijinbiBalance, mTvPoint, mTvPointBalance;
    private EditText mEdtDaijinbi, mEdtPoint;
    private RadioGroup mRadioGroup;
    private RadioButton mRbDeliveryPay, mRbDeliveryPOS, mRbPayOnLine;
    /**
     * Built in initData over the dealer groups; MyReceiver later swaps its data through setData
     * instead of creating a new adapter.
     */
    private OrderConfirmationGroupAdapter mAdapter;

    /** 代金券 **/
    private List<List<DiscountCouponInfo>> mCouponInfos;
    /** 代金币布局 **/
    private RelativeLayout mRlytDaijinbi, mRlytPoint;
    /** 提示 **/
    private TextView mTvPlugin;

    /**
     * Assigned only inside getPoint from orderPayBean.getPoint(); getTotalPrice skips the point
     * deduction while it is null.
     */
    private PointBean point;
    /**
     * Server-side discount that getTotalPrice uses as the base before adding the daijinbi, point
     * value and minus amounts for the label.
     */
    private BigDecimal discount;
    private ReceiverJsonBean receiver;
    /**
     * Rule read by getMinus; it is replaced both by a first-run initData and by each MyReceiver
     * broadcast.
     */
    private MinusPriceRuleBean minusPriceRuleBean;
    /**
     * Starting payable amount from the cart, from which getTotalPrice subtracts every deduction.
     */
    private BigDecimal effectivePrice;

    /**
     * Current server snapshot of the order; requestToPay replaces it wholesale before rerunning
     * initData.
     */
    private OrderPayBean orderPayBean;
    /**
     * maxDaijinbi is the integer part of the suggested rebate, and maxPoint is the point cap for
     * the daijinbi currently entered. tempMinusPrice keeps the server minus price so the watchers
     * can restore minusPrice after zeroing it.
     */
    private BigDecimal maxDaijinbi, maxPoint,minusPrice,tempMinusPrice;
    /**
     * Registered once in the first initData pass with its class name as the action, and
     * unregistered in onDestroy.
     */
    private MyReceiver myReceiver = new MyReceiver();
    /**
     * earlyPay1 sums the totals of groups without a self product; earlyPay2 and earlyPay3 are the
     * payable amount and total of the group that has one. earlyPay4 and earlyPay5 come from the
     * group whose dealer id is 1 and from the other groups.
     */
    private BigDecimal earlyPay1 = new BigDecimal(0),earlyPay2 = new BigDecimal(0),earlyPay3 = new BigDecimal(0),earlyPay4 = new BigDecimal(0),earlyPay5 = new BigDecimal(0);
    /**
     * canClick blocks a second order submission while one is in flight. isFirst lets initData read
     * the Intent and register the receiver only once, although requestToPay calls initData again.
     */
    private boolean canClick = true,isFirst = true;
    /**
     * One entry per dealer group, in adapter order; the same list is handed to the adapter and
     * sent with the create-order request.
     */
    private ArrayList<RemarkBean> remarkBeans = new ArrayList<RemarkBean>();
    //payment mothods
    private RelativeLayout mRlytPromotion1,mRlytPromotion2;//各种支付方式的促销提示
    /**
     * Selected payment method; getTotalPrice and the success branch of createOrder both branch on
     * its id, and the radio listener and initPayWayData replace it.
     */
    PaymentMethodBean mPaymentMethodBean = new PaymentMethodBean();

    /**
     * Items being bought, taken from the Intent; requestToPay posts them to reload order info, and
     * a successful order deletes their rows from the local cart table.
     */
    private ArrayList<CartRequestBean> cartRequestBeans;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_confirmation;
    }

    @Override
    protected void initView() {
        mListView = (NonScrollListView) findViewById(R.id.lv_order_confirmation);
        mTvCart = (TextView) findViewById(R.id.tv_order_confirm_shoppingcart);
        mLlytCartGift = (LinearLayout) findViewById(R.id.llyt_order_confirm_gift);

        // FirstDiscount
        mLlytFirstDiscount = (LinearLayout) findViewById(R.id.llyt_first_discount);
        mTvFirstDiscount = (TextView) findViewById(R.id.tv_first_discount);

        mBtnConfirm = (Button) findViewById(R.id.btn_confirm);
        mBtnMoney = (Button) findViewById(R.id.btn_pay_money);
        mTvDiscount = (TextView) findViewById(R.id.tv_order_confirm_discount);
        mTvConsignee = (TextView) findViewById(R.id.tv_receiver);
        mTvMobile = (TextView) findViewById(R.id.tv_contact_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvError = (TextView) findViewById(R.id.tv_info_error);
        mLlytCoupon = (LinearLayout) findViewById(R.id.llyt_order_confirm_coupon);
        mTvDiscountUsed = (TextView) findViewById(R.id.tv_order_confirm_shiyyongyouhui);
        mRlytDaijinbi = (RelativeLayout) findViewById(R.id.rlyt_order_confirm_daijinbi);
        mRlytPoint = (RelativeLayout) findViewById(R.id.rlyt_order_confirm_point);
        mEdtDaijinbi = (EditText) findViewById(R.id.edt_daijinbi);
        mTvDaijinbiBalance = (TextView) findViewById(R.id.tv_order_confirm_daijinbi);
        mTvDaijinbi = (TextView) findViewById(R.id.tv_daijinbi);
        mTvPointBalance = (TextView) findViewById(R.id.tv_order_confirm_point);
        mEdtPoint = (EditText) findViewById(R.id.edt_jifen);
        mTvPoint = (TextView) findViewById(R.id.tv_jifen);
        mRadioGroup = (RadioGroup) findViewById(R.id.rg_order_confirm);
        mRbDeliveryPay = (RadioButton) findViewById(R.id.rbtn_delivery_pay);
        mRbDeliveryPOS = (RadioButton) findViewById(R.id.rbtn_delivery_pos);
        mRbPayOnLine = (RadioButton) findViewById(R.id.rbtn_online_pay);
        mTvPlugin = (TextView) findViewById(R.id.tv_confirm_plagin);
        mRlytPromotion1 = (RelativeLayout) findViewById(R.id.rlyt_payway_promition1);
        mRlytPromotion2 = (RelativeLayout) findViewById(R.id.rlyt_payway_promition2);

    }

    /**
     * Fills every view from orderPayBean and recomputes the derived amounts; it is safe to rerun
     * because each list and view container it fills is cleared first.
     */
    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        setTitle(R.string.txt_order_confirmation);
        setTitleLeftButton("");

        // Later runs must not reread the Intent, or the refreshed bean that requestToPay stored
        // would be overwritten with the original extra.
        if(isFirst) {
            orderPayBean = (OrderPayBean) getIntent()
                    .getSerializableExtra("INTENT_EXTRA_OBJECT");
            minusPriceRuleBean = orderPayBean.getMinusPriceRuleBean();
            //获取购买的请求的bean，方便重新获取订单状态
            cartRequestBeans = (ArrayList<CartRequestBean>) getIntent().getSerializableExtra("cartRequestBeans");
            // Any sender must use MyReceiver's fully qualified class name as the action for this
            // registration to match.
            registerReceiver(myReceiver, new IntentFilter(MyReceiver.class.getName()));
            isFirst = false;
        }
        //实付
        effectivePrice = orderPayBean.getCart().getEffectivePrice();
        receiver = orderPayBean.getReceiver();
        CartBean cart = orderPayBean.getCart();

        mCouponInfos = orderPayBean.getCouponInfos();
        // Clearing first stops a rerun from stacking a second copy of every Coupon view.
        mLlytCoupon.removeAllViews();
        for (List<DiscountCouponInfo> couponInfos : mCouponInfos) {
            Coupon coupon = new Coupon(this, couponInfos);
            mLlytCoupon.addView(coupon);

            for (DiscountCouponInfo discountCouponInfo : couponInfos) {
                System.out.println(discountCouponInfo);
            }
        }
        //判断是否包含自营商品
        boolean isMaster = false;
        // Only earlyPay1 is reset here because it accumulates; earlyPay2 and earlyPay3 are simply
        // overwritten when a self-product group is found.
        earlyPay1 = new BigDecimal(0);
        for(DealerCartInfoBean dealerCartInfoBean:cart.getDealerCartInfos()){
            if(dealerCartInfoBean.getDeliveryDealerId().equals(Long.valueOf(1))){
                earlyPay4 = dealerCartInfoBean.getTotal().subtract(dealerCartInfoBean.getSelfAmountPayable());
            }
            if(!dealerCartInfoBean.getDeliveryDealerId().equals(Long.valueOf(1))){
                earlyPay5 = earlyPay5.add(dealerCartInfoBean.getTotal());
            }
            if(dealerCartInfoBean!=null){
                // Example: groups with totals 50 and 30 and no self product, plus a self group
                // with total 120 and payable 100, give earlyPay1 = 80, earlyPay2 = 100 and
                // earlyPay3 = 120. If several groups have self products, the last one wins.
                if(dealerCartInfoBean.getContainSelfProduct() != null && dealerCartInfoBean.getContainSelfProduct()){
                    isMaster = true;
                    earlyPay2 = dealerCartInfoBean.getSelfAmountPayable();
                    earlyPay3 = dealerCartInfoBean.getTotal();
                }else{
                    earlyPay1 = earlyPay1.add(dealerCartInfoBean.getTotal());
                }
            }
        }
        // A missing server minus price becomes zero, and tempMinusPrice always starts equal to
        // minusPrice.
        if(orderPayBean.getMinusPrice()!=null){
            if(orderPayBean.getMinusPrice()==null){
                minusPrice = new BigDecimal(0);
                tempMinusPrice = minusPrice;
            }else{
                minusPrice = orderPayBean.getMinusPrice();
                tempMinusPrice = minusPrice;
            }
        }else{
            minusPrice = new BigDecimal(0);
            tempMinusPrice = minusPrice;
        }
        // Drops the minus price when the self payable left after the full daijinbi falls below it.
        // Example: earlyPay2 100 and suggested rebate 95.7 (intValue 95) leave 5; with minusPrice
        // 8 that gives 0, while tempMinusPrice keeps 8 for the watchers.
        if(earlyPay2.subtract(new BigDecimal(orderPayBean.getSuggestedRebate().intValue())).compareTo(minusPrice) == -1 ){
            minusPrice = new BigDecimal(0);
        }

        // Picks mPaymentMethodBean before the final setRealMoney reads its id.
        initPayWayData();

        if (receiver != null) {

            // A blank or missing mobile falls back to the phone number; onClick refuses to submit
            // when this view ends up empty.
            mTvConsignee.setText(receiver.getConsignee() == null ? "" : receiver
                    .getConsignee());
            mTvMobile.setText(receiver.getMobile() == null || "".equals(receiver.getMobile().trim()) ? receiver.getPhone()
                    : receiver.getMobile());
            mTvAddress.setText(orderPayBean.getReceiverAddress() == null ? ""
                    : orderPayBean.getReceiverAddress());
        }

        mAdapter = new OrderConfirmationGroupAdapter(this, cart.getDealerCartInfos());
        mListView.setAdapter(mAdapter);

        // Cleared before rebuilding so a rerun keeps exactly one RemarkBean per dealer group, each
        // with its dealer id and an empty remark.
        remarkBeans.clear();
        for (int i = 0; i < cart.getDealerCartInfos().size(); i++) {
            RemarkBean remarkBean = new RemarkBean();
            remarkBean.setDealerId(cart.getDealerCartInfos().get(i).getDeliveryDealerId());
            remarkBean.setRemark("");
            remarkBeans.add(remarkBean);
        }
        mAdapter.setRemarkBeans(remarkBeans);

        // 金额
        discount = orderPayBean.getDiscount();
        System.out.println("discount:" + discount);

        // Daijinbi and points are offered only when some dealer group contains a self product;
        // otherwise both edits are zeroed and hidden.
        if (isMaster) {

            // 可用代金币
            maxDaijinbi = new BigDecimal(orderPayBean.getSuggestedRebate()
                    .intValue());
            // The initial point cap assumes the whole daijinbi cap is used, matching the prefilled
            // daijinbi field.
            maxPoint = getPoint(maxDaijinbi);

            mEdtDaijinbi.setText(maxDaijinbi + "");
            // INVISIBLE rather than GONE keeps the row layout in place while hiding an edit whose
            // cap is zero.
            if(maxDaijinbi.intValue() == 0){
                mEdtDaijinbi.setVisibility(View.INVISIBLE);
            }else{
                mEdtDaijinbi.setVisibility(View.VISIBLE);
            }
            if(maxPoint.intValue() == 0){
                mEdtPoint.setVisibility(View.INVISIBLE);
            }else{
                mEdtPoint.setVisibility(View.VISIBLE);
            }
            mTvDaijinbiBalance.setText("(可用代金币:" + maxDaijinbi.toString() + ")");
            mTvDaijinbi.setText("¥" + NumberUtil.formatPrice1(maxDaijinbi.intValue()));
            // Points always start at zero; the user raises them through the point watcher, which
            // enforces maxPoint.
            mEdtPoint.setText("0");
            mTvPointBalance.setText("(订单可用积分:" + maxPoint.toString() + ")");
            // point was just set by getPoint above, so a null here means the order carries no
            // point data.
            if(point == null){
                mTvPoint.setText("¥" + NumberUtil.formatPrice1(0.0));
            }else{
                mTvPoint.setText("¥"
                        + NumberUtil.formatPrice1(Float.valueOf(mEdtPoint.getText().toString().trim()) / point.getPointBase().intValue()));
            }

            // The first-discount row is shown only for a positive amount; a zero or null amount
            // leaves the row as it was.
            if (orderPayBean.getCart().getAppFirstDiscount() != null) {
                if (orderPayBean.getCart().getAppFirstDiscount().doubleValue()> 0) {
                    mLlytFirstDiscount.setVisibility(View.VISIBLE);
                    mTvFirstDiscount.setText("-¥ "
                            + orderPayBean.getCart().getAppFirstDiscount());
                }
            }
        } else {

            // The edits are set to "0" rather than left empty, so getTotalPrice parses zero
            // deductions.
            mEdtDaijinbi.setText("0");
            mEdtPoint.setText("0");
            mEdtDaijinbi.setVisibility(View.INVISIBLE);
            mEdtPoint.setVisibility(View.INVISIBLE);

            // With no coupon groups, the used-discount label is hidden unless a positive first
            // discount is shown instead.
            if (mCouponInfos == null || mCouponInfos.size() == 0) {
                if (orderPayBean.getCart().getAppFirstDiscount() != null) {
                    if (orderPayBean.getCart().getAppFirstDiscount()
                            .doubleValue() > 0) {
                        mLlytFirstDiscount.setVisibility(View.VISIBLE);
                        mTvFirstDiscount.setText("-¥ "
                                + orderPayBean.getCart().getAppFirstDiscount());
                    } else {
                        mTvDiscountUsed.setVisibility(View.GONE);
                    }
                } else {
                    mTvDiscountUsed.setVisibility(View.GONE);
                }
            }
        }

        // Final refresh of the payable button and the discount label from the values set above.
        setRealMoney();
    }

    /**
     * 付款方式
     */
    private void initPayWayData(){
        // All three radios start hidden and are revealed by the count of payment methods. Radio
        // order maps to list index: delivery pay is 0, POS is 1 and online is 2, the same mapping
        // used by the radio listener and createOrder.
        mRbDeliveryPay.setVisibility(View.GONE);
        mRbDeliveryPOS.setVisibility(View.GONE);
        mRbPayOnLine.setVisibility(View.GONE);
        if(orderPayBean.getPaymentMethod() != null && orderPayBean.getPaymentMethod().size() > 0){
            // The first method is the default selection, kept in step with the delivery-pay radio
            // checked just below.
            mPaymentMethodBean = orderPayBean.getPaymentMethod().get(0);
            //默认支付方式
            mRbDeliveryPay.setChecked(true);
            int len = orderPayBean.getPaymentMethod().size();
            switch (len){
                case 0:
                    mRbDeliveryPay.setVisibility(View.GONE);
                    mRbDeliveryPOS.setVisibility(View.GONE);
                    mRbPayOnLine.setVisibility(View.GONE);
                    break;
                case 1:
                    mRbDeliveryPay.setText(orderPayBean.getPaymentMethod().get(0).getName());
                    mRbDeliveryPay.setVisibility(View.VISIBLE);
                    // With one method both promotion rows are hidden; with two only the first is
                    // hidden; with three both stay as laid out.
                    mRlytPromotion1.setVisibility(View.GONE);
                    mRlytPromotion2.setVisibility(View.GONE);
                    break;
                case 2:
                    mRbDeliveryPay.setText(orderPayBean.getPaymentMethod().get(0).getName());
                    mRbDeliveryPay.setVisibility(View.VISIBLE);
                    mRbDeliveryPOS.setText(orderPayBean.getPaymentMethod().get(1).getName());
                    mRbDeliveryPOS.setVisibility(View.VISIBLE);
                    mRlytPromotion1.setVisibility(View.GONE);
                    break;
                case 3:
                    mRbDeliveryPay.setText(orderPayBean.getPaymentMethod().get(0).getName());
                    mRbDeliveryPay.setVisibility(View.VISIBLE);
                    mRbDeliveryPOS.setText(orderPayBean.getPaymentMethod().get(1).getName());
                    mRbDeliveryPOS.setVisibility(View.VISIBLE);
                    mRbPayOnLine.setText(orderPayBean.getPaymentMethod().get(2).getName());
                    mRbPayOnLine.setVisibility(View.VISIBLE);
                    break;
            }
            //循环判断线上支持方式是否存在有效的促销
            for (PaymentMethodBean bean:orderPayBean.getPaymentMethod()){
                // Ids are compared as strings against 5; a matching method with a promotion name
                // shows that name in mTvPlugin.
                if(String.valueOf(bean.getId()).equals(String.valueOf(5l))){
                    if (bean.getPromotionName()!=null){
                        mTvPlugin.setVisibility(View.VISIBLE);
                        mTvPlugin.setText(bean.getPromotionName());
                    }
                }
            }

            // getTotalPrice skips the minus amount for id 5, so the price is refreshed as soon as
            // that method is the default.
            if(mPaymentMethodBean.getId() == 5l){
                setRealMoney();
            }
        }

    }

    /**
     * Wires the click targets, the payment radios and the two amount edits; every path that
     * changes an amount ends in setRealMoney.
     */
    @Override
    protected void initListener() {
        mTvError.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
        mTvCart.setOnClickListener(this);

        mRadioGroup
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Maps the checked radio to the same list index used by initPayWayData,
                        // then reprices because the minus amount depends on the method id.
                        switch (checkedId) {
                            case R.id.rbtn_delivery_pay:
                                mPaymentMethodBean = orderPayBean.getPaymentMethod().get(0);
                                break;
                            case R.id.rbtn_delivery_pos:
                                mPaymentMethodBean = orderPayBean.getPaymentMethod().get(1);
                                break;
                            case R.id.rbtn_online_pay:
                                mPaymentMethodBean = orderPayBean.getPaymentMethod().get(2);
                                break;
                        }
                        setRealMoney();
                    }
                });

        mEdtDaijinbi.addTextChangedListener(new TextWatcher() {

            int index = 0;

            public void afterTextChanged(Editable s) {
                index = 0;
            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                //判断不为空
                if (mEdtDaijinbi.hasFocus()) {
                    BigDecimal num = new BigDecimal(0);

                    //首位为0则去掉
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        num = new BigDecimal(mEdtDaijinbi.getText().toString().trim().substring(1));
                        mEdtDaijinbi.setText("" + num);
                        mEdtDaijinbi.setSelection(("" + num).length());
                    } else {
                        // An empty field or a bare "0" counts as zero here, although getTotalPrice
                        // treats an empty field as no daijinbi at all.
                        if (s.length() > 0 && !"0".equals(s.toString())) {
                            num = new BigDecimal(mEdtDaijinbi.getText().toString().trim());
                        }
                        //判断代金币不能大于最大值
                        if (num.compareTo(maxDaijinbi) == 1) {//大于
                            Toast toast = Toast.makeText(OrderConfirmationActivity.this, "最多可用代金币" + maxDaijinbi, Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mEdtDaijinbi.setText("" + maxDaijinbi);
                            mEdtDaijinbi.setSelection(("" + maxDaijinbi).length());
                            //隐去软件盘
                            mEdtDaijinbi.clearFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mEdtDaijinbi.getWindowToken(), 0);
                        } else {
                            // The minus price is allowed only while the self payable left after
                            // this daijinbi is at least tempMinusPrice. Example: 100 − 95 = 5 < 8
                            // gives 0.
                            if(earlyPay2.subtract(num).compareTo(tempMinusPrice) == -1 ){
                                minusPrice = new BigDecimal(0);
                            }else{
                                minusPrice = tempMinusPrice;
                            }
                            mTvDaijinbi.setText("¥" + NumberUtil.formatPrice1(num.intValue()));
                            // A new daijinbi amount changes the point cap, so points are reset to
                            // 0 to keep them from exceeding it.
                            maxPoint = getPoint(num);
                            mTvPointBalance.setText("(订单可用积分:" + maxPoint.toString() + ")");
                            mEdtPoint.setText("0");
                            mTvPoint.setText("¥"
                                            + NumberUtil.formatPrice1(0.0));
                            setRealMoney();
                        }
                    }
                }
            }
        });

        // Same clamp-and-reprice pattern as the daijinbi watcher, but run in afterTextChanged.
        mEdtPoint.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                //判断不为空

                if (mEdtPoint.hasFocus()) {
                    BigDecimal num = new BigDecimal(0);
                    // Leading-zero stripping as in the daijinbi watcher; the setText re-enters
                    // afterTextChanged with the stripped value.
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                        num = new BigDecimal(mEdtPoint.getText().toString().trim().substring(1));
                        mEdtPoint.setText("" + num);
                        mEdtPoint.setSelection(("" + num).length());
                    } else if (s.length() > 0 && !"0".equals(s.toString())) {
                        num = new BigDecimal(mEdtPoint.getText().toString().trim());
                    }
                    //判断积分不能大于最大值
                    if (num.compareTo(maxPoint) == 1) {//大于
                        Toast toast = Toast.makeText(OrderConfirmationActivity.this, "最多可用积分为" + maxPoint, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mEdtPoint.setText("" + maxPoint);
                        //隐去软件盘
                        mEdtPoint.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mEdtPoint.getWindowToken(), 0);
                    } else {
                        // Points are turned into money by dividing by pointBase. Example: 250
                        // points at base 100 is 2.5, so with earlyPay2 100 and daijinbi 95 the
                        // rest is 2.5, below a tempMinusPrice of 8.
                        if("".equals(mEdtDaijinbi.getText().toString().trim())){
                            if(earlyPay2.subtract(new BigDecimal((Float.valueOf(num.intValue())/point.getPointBase().intValue()))).compareTo(tempMinusPrice) == -1 ){
                                minusPrice = new BigDecimal(0);
                            }else{
                                minusPrice = tempMinusPrice;
                            }
                        }else{
                            if(earlyPay2.subtract(new BigDecimal((Float.valueOf(num.intValue())/point.getPointBase().intValue()))).subtract(
                                            new BigDecimal(mEdtDaijinbi
                                                    .getText().toString().trim()))
                                    .compareTo(tempMinusPrice) == -1 ){
                                minusPrice = new BigDecimal(0);
                            }else{
                                minusPrice = tempMinusPrice;
                            }
                        }
                        // The label shows the money value of the entered points, for example 300
                        // points at base 100 shows 3.
                        if(point == null){
                            mTvPoint.setText("¥"
                                    + NumberUtil.formatPrice1(0.0));
                        }else{
                            mTvPoint.setText("¥"
                                    + NumberUtil.formatPrice1(Float.valueOf(num.intValue()) / point.getPointBase().intValue()));
                        }
                        setRealMoney();
                    }
                }
            }
        });
    }

    /**
     * The confirm button needs a non-blank phone and canClick; the cart header toggles the group
     * list, the gift row and the arrow icon together.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_info_error:
                Toast.makeText(this, getString(R.string.txt_call_kefu), Toast.LENGTH_SHORT).show();
                break;
            case R.id.tv_order_confirm_shoppingcart:
                Resources res = getResources();
                Drawable img = null;
                if (mListView.getVisibility() == View.VISIBLE) {
                    mLlytCartGift.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    img = res.getDrawable(R.drawable.ic_down);
                } else {
                    mLlytCartGift.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    img = res.getDrawable(R.drawable.ic_up);
                }
                // setCompoundDrawables draws nothing without bounds, so the bounds are set from
                // the drawable's minimum size first.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mTvCart.setCompoundDrawables(null, null, img, null);
                break;
            case R.id.btn_confirm:
                if("".equals(mTvMobile.getText().toString().trim())){
                    Toast.makeText(OrderConfirmationActivity.this, "电话号码为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if(canClick){
                    createOrder();
                }
                break;
        }
    }

    /**
     * Submits only when a receiver exists and the shipping-address status is null or false;
     * otherwise a dialog asks the user to contact customer service.
     */
    private void createOrder() {
        if (receiver != null && (orderPayBean.getShippingAddressStatus() == null || !orderPayBean.getShippingAddressStatus())){
            if(point != null){
                mTvPoint.setText("¥"
                        + NumberUtil.formatPrice1(0.0));
                if(mEdtPoint.getText().toString().trim().length() > 0){
                    // Points must be a multiple of pointBase; for example 250 at base 100 is
                    // rejected. Daijinbi and points are then reset to their defaults and the
                    // method returns before canClick is cleared.
                    if(Integer.parseInt(mEdtPoint.getText().toString().trim()) % point.getPointBase().intValue() !=0){
                        Toast.makeText(OrderConfirmationActivity.this, "积分的使用必须为" + point.getPointBase() + "的倍数", Toast.LENGTH_SHORT).show();
                        mEdtDaijinbi.setText(maxDaijinbi + "");
                        mTvDaijinbi.setText("¥" + NumberUtil.formatPrice1(maxDaijinbi.intValue()));
                        mEdtPoint.setText("0");
                        mEdtPoint.setSelection(1);
                        maxPoint = getPoint(maxDaijinbi);
                        mTvPointBalance.setText("(订单可用积分:" + maxPoint.toString() + ")");
                        setRealMoney();
                        return;
                    }
                }
            }
            // canClick is cleared before sending so repeated taps cannot create duplicate orders;
            // success or the requestToPay path sets it back.
            canClick = false;
            showMyDialog();
            OrderCreateReqestBean request = new OrderCreateReqestBean();
            request.setCartToken(orderPayBean.getCart().getToken());
            request.setMemo("");
            // Empty fields are sent as zero daijinbi and zero points.
            if(!"".equals(mEdtDaijinbi.getText().toString().trim())){
                request.setRebate(new BigDecimal(mEdtDaijinbi.getText().toString().trim()));
            }else{
                request.setRebate(new BigDecimal(0));
            }

            if(!"".equals(mEdtPoint.getText().toString().trim())){
                request.setUsePoint(Long.valueOf(mEdtPoint.getText().toString().trim()));
            }else{
                request.setUsePoint(0l);
            }

            // The radios are exclusive, so at most one branch applies; the first radio's id is
            // sent only when the selected bean has an id.
            if (mRbDeliveryPay.isChecked() && mPaymentMethodBean.getId() != null) {
                request.setPaymentMethod(orderPayBean.getPaymentMethod().get(0).getId().toString());
            } else if(mRbDeliveryPOS.isChecked()){
                request.setPaymentMethod(orderPayBean.getPaymentMethod().get(1).getId().toString());
            } else if(mRbPayOnLine.isChecked()){
                request.setPaymentMethod(orderPayBean.getPaymentMethod().get(2).getId().toString());
            }
            request.setRemarkBeans(remarkBeans);

            final RequestParams params = RequestParamsEx.create(request);

            final HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
            // The sign header is computed from the same request bean, so request fields must all
            // be set before this line to be covered by it.
            params.addHeader("sign", EncryptUtils.signTopRequest(EncryptUtils.transBeanToMap(request)));
            httpUtilsEx.send(
                    HttpRequest.HttpMethod.POST,
                    "http://www.shop-api.example/xinyunlian-app-ecom/app/order/create.jhtml",
                    params,
                    new ActionCallBackEx<OrderConfirmResponse>(OrderConfirmationActivity.this, OrderConfirmResponse.class) {
                        // On success the cart screen and the cart badge are told to refresh, the
                        // bought rows are deleted locally, and the follow-up screen is chosen by
                        // payment id. The activity then finishes.
                        @Override
                        public void onBizSuccess(OrderConfirmResponse response) {
                            //修改购物车状态
                            Intent refreshCartIntent = new Intent();
                            refreshCartIntent.setAction(ShoppingCartFragment.RefreshReceiver.class
                                    .getName());
                            refreshCartIntent.putExtra("INTENT_EXTRA_ID", true);
                            sendBroadcast(refreshCartIntent);

                            Intent cartNumIntent = new Intent();
                            cartNumIntent.setAction(MainActivity.ShoppingCartReceiver.class
                                    .getName());
                            cartNumIntent.putExtra("INTENT_EXTRA_ID", 1);
                            sendBroadcast(cartNumIntent);

                            DbUtils dbUtils = DbUtilsEx.getInstance(
                                    OrderConfirmationActivity.this);
                            // Rows are deleted one cartItemId at a time; a DbException is logged
                            // and the loop goes on with the next item.
                            for (CartRequestBean cartRequestBean : cartRequestBeans) {
                                try {
                                    dbUtils.delete(
                                            ShoppingCartEntity.class,
                                            WhereBuilder.b("cartItemId", "=",
                                                    cartRequestBean.getCartItemId()));
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            updateShopCart();

                            // A null payment id goes to OrderFinishActivity with payWayId 0.
                            if(mPaymentMethodBean.getId()==null){
                                Intent intent = new Intent(OrderConfirmationActivity.this,OrderFinishActivity.class);
                                intent.putExtra("sn", response.get("orderSn"));
                                intent.putExtra("point", response.get("point"));
                                intent.putExtra("increaseRebate", response.get("increaseRebate"));
                                intent.putExtra("orderSns", response.get("orderSns"));
                                intent.putExtra("payWayId",0);
                                intent.putExtra("separateOrder", response.get("separateOrder"));
                                startActivity(intent);
                            }else{
                                // Id 5 with a positive total opens CrashReceiverActivity; the
                                // money extra is getTotalPrice recomputed from the still-filled
                                // fields, so it matches the shown amount.
                                if(mPaymentMethodBean.getId() == 5 && getTotalPrice()>0.00){
                                    Intent intent = new Intent(OrderConfirmationActivity.this,CrashReceiverActivity.class);
                                    intent.putExtra("sn", response.get("orderSn"));
                                    intent.putExtra("money",""+getTotalPrice());
                                    intent.putExtra("paymentSn", response.get("paymentSn"));
                                    intent.putExtra("point", response.get("point"));
                                    intent.putExtra("increaseRebate", response.get("increaseRebate"));
                                    intent.putExtra("orderSns", response.get("orderSns"));
                                    intent.putExtra("separateOrder", response.get("separateOrder"));
                                    startActivity(intent);
                                }else{
                                    Intent intent = new Intent(OrderConfirmationActivity.this,OrderFinishActivity.class);
                                    intent.putExtra("sn", response.get("orderSn"));
                                    intent.putExtra("point", response.get("point"));
                                    intent.putExtra("increaseRebate", response.get("increaseRebate"));
                                    intent.putExtra("orderSns", response.get("orderSns"));
                                    intent.putExtra("payWayId",mPaymentMethodBean.getId());
                                    intent.putExtra("separateOrder", response.get("separateOrder"));
                                    startActivity(intent);
                                }
                            }
                            OrderConfirmationActivity.this.finish();
                            canClick = true;
                        }

                        // The toast shows the text before the first underscore of msg, so
                        // "abc_def" shows "abc". requestToPay then reloads the order data so the
                        // screen reflects the server's current state.
                        @Override
                        public void onBizFailure(Exception error,
                                                 String msg) {
                            super.onBizFailure(error, msg);
                            ToastEx toast = ToastEx.getInstance(OrderConfirmationActivity.this.mContext);
                            toast.setText(msg.split("_")[0]);
                            toast.show();
                            requestToPay();
                        }

                        // The progress dialog from showMyDialog is dismissed whether the call
                        // succeeded or failed.
                        @Override
                        public void onFinally(boolean isSuccess) {
                            dismissMyDialog();
                            super.onFinally(isSuccess);
                        }

                    });
        }else{
                // Reuses the cart toast layout as a message dialog, blanks its extra text fields
                // and turns its button into a plain dismiss.
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_cart_toast, null);

                final AlertDialog alertDialog = new AlertDialog.Builder(
                        this, AlertDialog.THEME_HOLO_LIGHT).create();

                alertDialog.setView(view);

                TextView name = (TextView) view
                        .findViewById(R.id.tv_cart_name);
                TextView mTvBigOrSmall = (TextView) view
                        .findViewById(R.id.tv_low_or_more);

                TextView mTvUnit = (TextView) view
                        .findViewById(R.id.tv_cart_unit);

                Button modify = (Button) view
                        .findViewById(R.id.btn_modify_unit);
            // No receiver asks the user to have an address added; a receiver with a true address
            // status asks for confirmation.
            if(receiver == null){
                name.setText("请联系客服添加收货地址");
            }else{
                name.setText("请联系客服确认收货地址");
            }
                mTvBigOrSmall.setText("");
                mTvUnit.setText("");
                modify.setText(getString(R.string.txt_confirm));
                modify.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
        }
    }

    /**
     *
     * @方法描述: 更新购物车
     */
    protected void updateShopCart(){
        // Broadcasts the "product_update" data type on this action so product listeners can
        // reload.
        Intent intent = new Intent("com.synolix.xinyunlian.product");
        // 参数dataType：数据类型
        intent.putExtra(
                "dataType",
                "product_update");
        sendBroadcast(intent);
    }

    /**
     * Building the BigDecimal from Double.toString rounds the shown decimal text: 2.675 becomes
     * 2.68, whereas the binary value of 2.675 would round to 2.67. Dividing by one at scale 2 with
     * HALF_UP does the rounding.
     */
    public double round(double value) {
        BigDecimal bd = new BigDecimal(Double.toString(value));
        BigDecimal one = new BigDecimal("1");
        return bd.divide(one, 2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Also assigns the point field. Example: earlyPay2 100 and daijinbi 20 leave 80; base 100
     * gives 8000 points; maxPercent 50 caps that at 4000; a member balance of 3550 caps it at
     * 3550, which is rounded down to a multiple of the base, 3500. Any exception, such as a
     * missing field or a zero base hitting the integer division, yields zero.
     */
    private BigDecimal getPoint(BigDecimal daijinbi){
        BigDecimal usablePoint = BigDecimal.ZERO;
        point = orderPayBean.getPoint();
        if(point != null){
            try{
                double realMoney = earlyPay2.subtract(daijinbi).doubleValue();
                double realPoint = point.getPointBase() == null ? 0 : realMoney * (point.getPointBase().intValue());
                double translate = point.getMaxPercent().doubleValue() * realPoint / 100;
                double memberPoint = orderPayBean.getPoint().getMemberPoint().longValue();
                double p1 = Math.min(realPoint, translate);
                p1 = Math.min(memberPoint, p1);
                //可用积分值
                int p2 =  (int)( p1 / point.getPointBase().intValue()) * point.getPointBase().intValue();
                usablePoint = new BigDecimal(p2/(point.getPointBase().intValue())*(point.getPointBase().intValue()));
            }catch (Exception e){
                e.printStackTrace();
                usablePoint = BigDecimal.ZERO;
            }
        }else{
            usablePoint = BigDecimal.ZERO;
        }

        return usablePoint;
    }

    /**
     * Writes the getTotalPrice result onto the pay button; getTotalPrice updates the discount
     * label as a side effect.
     */
    private void setRealMoney(){
        double money = getTotalPrice();
        mBtnMoney.setText(getString(R.string.txt_actually_paid)
                + NumberUtil.formatPrice1(money));
    }

    /**
     * Example: effectivePrice 200, discount 10, daijinbi 20 and 300 points at base 100 give
     * payable 177 and discount 33. For a method id other than 5, getMinus(earlyPay3) is subtracted
     * as well, unless earlyPay2 − 20 − 3 is below it.
     */
    public double getTotalPrice() {
        LogUtils.e("effectivePrice："+effectivePrice);
        BigDecimal payable = effectivePrice;
        BigDecimal totalDiscount = discount;
        BigDecimal daijinbi = BigDecimal.ZERO;
        BigDecimal pointValue = BigDecimal.ZERO;
        if(!mEdtDaijinbi.getText().toString().trim().equals("")) {
            daijinbi = new BigDecimal(mEdtDaijinbi.getText().toString().trim());
            payable = payable.subtract(daijinbi);
            totalDiscount = totalDiscount.add(daijinbi);
        }
        if(point!=null){
            if(!mEdtPoint.getText().toString().trim().equals("")) {

                // The Float division gives fractional money, so 250 points at base 100 is worth
                // 2.5.
                pointValue = new BigDecimal((Float.valueOf(mEdtPoint.getText().toString().trim()) / point.getPointBase().intValue()));

                payable = payable.subtract(pointValue);
                totalDiscount = totalDiscount.add(pointValue);
            }
        }
        if(mPaymentMethodBean.getId() != null){
            if(mPaymentMethodBean.getId() != 5l){
                BigDecimal minus = getMinus(earlyPay3,minusPriceRuleBean);
                // The minus amount applies only while the self payable left after daijinbi and
                // points still covers it.
                if(earlyPay2.subtract(daijinbi).subtract(pointValue).compareTo(minus) == -1){
                    minus = BigDecimal.ZERO;
                }
                payable = payable.subtract(minus);
                totalDiscount = totalDiscount.add(minus);
            }
        }
        // totalDiscount is null only when the server sent no discount and nothing was added, and
        // in that case the label is left unchanged.
        if(totalDiscount!=null){
            mTvDiscount.setText("优惠"
                    + NumberUtil.formatPrice1(totalDiscount.doubleValue()) + "元");
        }
        return payable.doubleValue();
    }

    /**
     * Takes a refreshed OrderPayBean from a broadcast and updates the prices, coupons, groups and
     * caps in place. Daijinbi is reset to its cap and points to 0; the receiver, remarks and
     * payment radios are left as they are.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            OrderPayBean orderPay = (OrderPayBean) intent
                    .getSerializableExtra("INTENT_EXTRA_OBJECT");
            effectivePrice = orderPay.getCart().getEffectivePrice();
            BigDecimal appFirstDiscount = orderPay.getCart().getAppFirstDiscount();
            if (appFirstDiscount != null && appFirstDiscount.compareTo(BigDecimal.ZERO) != 0) {

                mLlytFirstDiscount.setVisibility(View.VISIBLE);
                mTvFirstDiscount.setText("-¥ " + appFirstDiscount);

            } else {
                mLlytFirstDiscount.setVisibility(View.GONE);
            }

            minusPriceRuleBean = orderPay.getMinusPriceRuleBean();
            mCouponInfos = orderPay.getCouponInfos();
            mLlytCoupon.removeAllViews();
            for (List<DiscountCouponInfo> couponInfos : mCouponInfos) {
                Coupon coupon = new Coupon(OrderConfirmationActivity.this, couponInfos);
                mLlytCoupon.addView(coupon);
            }

            earlyPay1 = new BigDecimal(0);
            // Unlike initData, earlyPay2 and earlyPay3 keep their earlier values when no group in
            // the new cart has a self product.
            for(DealerCartInfoBean dealerCartInfoBean:orderPay.getCart().getDealerCartInfos()){

                if(dealerCartInfoBean!=null){
                    if(dealerCartInfoBean.getContainSelfProduct() != null &&dealerCartInfoBean.getContainSelfProduct()){
                        earlyPay2 = dealerCartInfoBean.getSelfAmountPayable();
                        earlyPay3 = dealerCartInfoBean.getTotal();
                    }else{
                        earlyPay1 = earlyPay1.add(dealerCartInfoBean.getTotal());
                    }
                }
            }
            mAdapter.setData(orderPay.getCart().getDealerCartInfos());

            if(orderPay.getMinusPrice()!=null){
                if(orderPay.getMinusPrice()==null){
                    minusPrice = new BigDecimal(0);
                    tempMinusPrice = minusPrice;
                }else{
                    minusPrice = orderPay.getMinusPrice();
                    tempMinusPrice = minusPrice;
                }
            }

            // Same test as in initData, written as earlyPay2 − rebate − minusPrice < 0: with 100,
            // 95 and 8 the result is −3, so minusPrice drops to 0.
            if(earlyPay2.subtract(new BigDecimal(orderPay.getSuggestedRebate().intValue())).subtract(minusPrice).compareTo(BigDecimal.ZERO) < 0 ){
                minusPrice = new BigDecimal(0);
            }

            discount = orderPay.getDiscount();
            // 可用代金币
            maxDaijinbi = new BigDecimal(orderPay.getSuggestedRebate()
                    .intValue());
            mTvDaijinbiBalance.setText("(可用代金币:" + maxDaijinbi.toString() + ")");

            // getPoint runs after earlyPay2 is refreshed and with the full daijinbi cap, matching
            // the prefilled daijinbi field set below.
            maxPoint = getPoint(maxDaijinbi);
            if(maxDaijinbi.intValue() == 0){
                mEdtDaijinbi.setVisibility(View.INVISIBLE);
            }else{
                mEdtDaijinbi.setVisibility(View.VISIBLE);
            }
            if(maxPoint.intValue() == 0){
                mEdtPoint.setVisibility(View.INVISIBLE);
            }else{
                mEdtPoint.setVisibility(View.VISIBLE);
            }
            // These resets go through the focus-guarded watchers, so they change the text without
            // triggering the watchers' clamp or repricing unless the field is focused.
            mEdtDaijinbi.setText(maxDaijinbi + "");
            mTvDaijinbi.setText("¥" + NumberUtil.formatPrice1(maxDaijinbi.intValue()));
            mEdtPoint.setText("0");
            mTvPointBalance.setText("(订单可用积分:" + maxPoint.toString() + ")");
            setRealMoney();
        }
    }

    /**
     * Returns the fraction cut off the amount, which defaults to the part below one unit. Examples
     * with stages 100 and 200: 56.78 gives 0; 123.45 truncated to 123.4 gives 0.05; 234.56
     * truncated to 234 gives 0.56. Model 1 always truncates to one decimal, so 123.45 gives 0.05.
     * A disabled or null rule, or a null or non-positive amount, gives zero.
     */
    public BigDecimal getMinus(BigDecimal totalAmount,MinusPriceRuleBean minusPriceRule){
        BigDecimal minPrice = BigDecimal.ZERO;
        if(minusPriceRule != null && minusPriceRule.getIsEnabled()){
            if(totalAmount != null && totalAmount.compareTo(BigDecimal.ZERO)>0){
                BigDecimal totalAmountTemp = totalAmount.setScale(0, BigDecimal.ROUND_DOWN);
                if(minusPriceRule.getMinusModel().intValue() == 0){  //阶梯
                    if(totalAmount.compareTo(new BigDecimal(0)) == 1 && totalAmount.compareTo(minusPriceRule.getStagePrice1()) == -1){
                        totalAmountTemp = totalAmount;
                    } else if(totalAmount.compareTo(minusPriceRule.getStagePrice1()) != -1 && totalAmount.compareTo(minusPriceRule.getStagePrice2()) == -1){
                        totalAmountTemp = totalAmount.setScale(1, BigDecimal.ROUND_DOWN);
                    }
                }else if(minusPriceRule.getMinusModel().intValue() == 1){ //连续
                    totalAmountTemp = totalAmount.setScale(1,BigDecimal.ROUND_DOWN);
                }
                minPrice = totalAmount.subtract(totalAmountTemp);
            }
        }
        return minPrice;
    }

    /**
     * Balances the single registerReceiver done in the first initData pass.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(myReceiver);
        super.onDestroy();
    }


    /**
     *
     * @方法描述: 重新获取购物车信息
     */
    private void requestToPay(){
        // Reposts cartRequestBeans to reload the order info; on success the new bean replaces
        // orderPayBean and initData reruns with isFirst already false. canClick is set true both
        // in onFinally and in this method's finally block once send returns.
        try {
            canClick = false;
            final RequestParams params = RequestParamsEx
                    .create(cartRequestBeans);
            final HttpUtilsEx httpUtilsEx = HttpUtilsEx.newInstance();
            httpUtilsEx
                    .send(HttpRequest.HttpMethod.POST,
                            "http://www.shop-api.example/xinyunlian-app-ecom/app/order/order_info.jhtml",
                            params, new ActionCallBackEx<OrderPayBean>(
                            mContext, OrderPayBean.class) {
                                @Override
                                public void onBizSuccess(OrderPayBean bean) {

                                    orderPayBean = bean;
                                    initData();

                                }

                                @Override
                                public void onBizFailure(Exception error,
                                                         String msg) {
                                    super.onBizFailure(error, msg);
                                }

                                @Override
                                public void onFinally(boolean isSuccess) {
                                    canClick = true;
                                    super.onFinally(isSuccess);
                                }

                            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            canClick = true;
        }

    }

    /**
     * Builds three groups of three coupons in the order single, multiple and all, with ids 0 to 8
     * running across the groups and the middle coupon of each group picked. Single discounts are
     * 10, 20 and 30; the others are all 10, while every name carries 10, 20 or 30.
     */
    private List<List<DiscountCouponInfo>> getCoupons() {
        Long id = 0l;
        List<List<DiscountCouponInfo>> couponInfos = new ArrayList<List<DiscountCouponInfo>>();
        List<DiscountCouponInfo> singleCoupons = new ArrayList<DiscountCouponInfo>();
        for (int i = 0; i < 3; i++) {
            DiscountCouponBean bean = new DiscountCouponBean();
            bean.setDiscount(new BigDecimal(10 * (i + 1)));
            bean.setId(id++);
            if (i == 1) {
                bean.setIsPicked(true);
            }
            bean.setName("单品" + 10 * (i + 1) + "元");

            bean.setType(DiscountCouponBean.CouponType.single);

            DiscountCouponInfo info = new DiscountCouponInfo();
            info.setDiscountCoupon(bean);
            singleCoupons.add(info);
        }

        couponInfos.add(singleCoupons);// 0 : 单品

        List<DiscountCouponInfo> multipleCoupons = new ArrayList<DiscountCouponInfo>();
        for (int i = 0; i < 3; i++) {
            DiscountCouponBean bean = new DiscountCouponBean();
            bean.setDiscount(new BigDecimal(10));
            bean.setId(id++);
            if (i == 1) {
                bean.setIsPicked(true);
            }
            bean.setName("多品" + 10 * (i + 1) + "元");

            bean.setType(DiscountCouponBean.CouponType.multiple);

            DiscountCouponInfo info = new DiscountCouponInfo();
            info.setDiscountCoupon(bean);
            multipleCoupons.add(info);
        }
        couponInfos.add(multipleCoupons);// 1 : 多品

        List<DiscountCouponInfo> allCoupons = new ArrayList<DiscountCouponInfo>();
        for (int i = 0; i < 3; i++) {
            DiscountCouponBean bean = new DiscountCouponBean();
            bean.setDiscount(new BigDecimal(10));
            bean.setId(id++);
            if (i == 1) {
                bean.setIsPicked(true);
            }
            bean.setName("全场" + 10 * (i + 1) + "元");

            bean.setType(DiscountCouponBean.CouponType.all);

            DiscountCouponInfo info = new DiscountCouponInfo();
            info.setDiscountCoupon(bean);
            allCoupons.add(info);
        }
        couponInfos.add(allCoupons);// 2 : 全场
        return couponInfos;

    }
}

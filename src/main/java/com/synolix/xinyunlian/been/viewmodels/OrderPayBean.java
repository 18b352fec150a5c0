/*
 * Holds the data for paying an order: the cart, coupon groups, payment methods, gifts, promotion
 * names, receiver and points. It also holds amounts and flags such as discount, rebates, balance,
 * minimum amount and whether the order can be submitted. Almost every field is a plain nullable
 * reference exposed through a getter and setter, with no checks or links between fields.
 * promotionNames is the exception: it starts as an empty list and its getter hands out a copy.
 */
package com.synolix.xinyunlian.been.viewmodels;

import com.synolix.xinyunlian.been.net.PaymentMethodBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单支付的对象
 */
public class OrderPayBean implements Serializable {

    private static final long serialVersionUID = -9080360613087839193L;

    /**
     * A list of lists: each inner list is one group of coupon infos, and either level may be null
     * or empty.
     */
    private List<List<DiscountCouponInfo>> couponInfos;

    // 购物行集合
    private CartBean cart;

    private List<PaymentMethodBean> paymentMethod;
    private List<GiftItemBean> giftItems;
    /**
     * Starts as an empty list so the copying getter works before any setter call; setting null
     * instead makes that getter throw NullPointerException.
     */
    private List<String> promotionNames = new ArrayList<String>();

    // 折扣
    private BigDecimal discount;

    // 促销返利
    private BigDecimal increaseRebate;

    // 最大、小可使用返利金额
    private BigDecimal suggestedRebate;

    // 收货地址状态
    private Boolean shippingAddressStatus;

    // 下单验证信息
    private String validateMessage;

    /**
     * The address string and the receiver object are stored independently; setting one does not
     * update the other.
     */
    private String receiverAddress;
    private ReceiverJsonBean receiver;
    /**
     * The rule object and minusPrice below are separate fields; nothing here derives one from the
     * other.
     */
    private MinusPriceRuleBean minusPriceRuleBean;
    private PointBean point;
    /**
     * minusPrice is exposed through getMinusPrice/setMinusPrice.
     */
    private BigDecimal minusPrice;
    /**
     * An Integer rather than a boolean; nothing here limits its values.
     */
    private Integer isNoDecimals;
	/**
	 * Amounts such as balance and effectivePrice stay null until set, so BigDecimal arithmetic on
	 * them needs a null check first.
	 */
	private BigDecimal balance;
	private BigDecimal effectivePrice;

	private BigDecimal appFirstDiscount;

    // 最小消费金额
    private BigDecimal orgMinAmount;

    private Boolean isMemberLimit;

    // 订单存在
    private Boolean existingOrder;

    /**
     * 排除特殊用户
     */
    private Boolean excludeSpecialUser;

    /**
     * Boolean flags here are boxed and null until set, so unboxing one directly in a condition
     * throws NullPointerException; comparing with Boolean.TRUE treats null as false.
     */
    private Boolean canSubmitOrder;

    //是否需要显示验证码
    private Boolean needCaptcha;
    
    private Boolean matchMinKind;

    /**
     * No unit is fixed here; the value is stored exactly as set.
     */
    private BigDecimal orderCancelDuration; // 订单取消倒计时

	public BigDecimal getAppFirstDiscount() {
		return appFirstDiscount;
	}

	public void setAppFirstDiscount(BigDecimal appFirstDiscount) {
		this.appFirstDiscount = appFirstDiscount;
	}

    public PointBean getPoint() {
        return point;
    }

    public void setPoint(PointBean point) {
        this.point = point;
    }

    public Integer getIsNoDecimals() {
        return isNoDecimals;
    }

    public void setIsNoDecimals(Integer isNoDecimals) {
        this.isNoDecimals = isNoDecimals;
    }

    public BigDecimal getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(BigDecimal minusPrice) {
        this.minusPrice = minusPrice;
    }

    public ReceiverJsonBean getReceiver() {
        return receiver;
    }

    public void setReceiver(ReceiverJsonBean receiver) {
        this.receiver = receiver;
    }

	public BigDecimal getOrderCancelDuration() {
		return orderCancelDuration;
	}

	public void setOrderCancelDuration(BigDecimal orderCancelDuration) {
		this.orderCancelDuration = orderCancelDuration;
	}

	public CartBean getCart() {
        return cart;
    }

    public void setCart(CartBean cart) {
        this.cart = cart;
    }

    public List<List<DiscountCouponInfo>> getCouponInfos() {
        return couponInfos;
    }

    public void setCouponInfos(List<List<DiscountCouponInfo>> couponInfos) {
        this.couponInfos = couponInfos;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public Boolean getShippingAddressStatus() {
        return shippingAddressStatus;
    }

    public void setShippingAddressStatus(Boolean shippingAddressStatus) {
        this.shippingAddressStatus = shippingAddressStatus;
    }

    public String getValidateMessage() {
        return validateMessage;
    }

    public void setValidateMessage(String validateMessage) {
        this.validateMessage = validateMessage;
    }

    public Boolean getNeedCaptcha() {
        return needCaptcha;
    }

    public void setNeedCaptcha(Boolean needCaptcha) {
        this.needCaptcha = needCaptcha;
    }

    public Boolean getCanSubmitOrder() {
        return canSubmitOrder;
    }

    public void setCanSubmitOrder(Boolean canSubmitOrder) {
        this.canSubmitOrder = canSubmitOrder;
    }

    public Boolean getExistingOrder() {
        return existingOrder;
    }

    public void setExistingOrder(Boolean existingOrder) {
        this.existingOrder = existingOrder;
    }

    public Boolean getExcludeSpecialUser() {
        return excludeSpecialUser;
    }

    public void setExcludeSpecialUser(Boolean excludeSpecialUser) {
        this.excludeSpecialUser = excludeSpecialUser;
    }

    public BigDecimal getOrgMinAmount() {
        return orgMinAmount;
    }

    public void setOrgMinAmount(BigDecimal orgMinAmount) {
        this.orgMinAmount = orgMinAmount;
    }

    public Boolean getIsMemberLimit() {
        return isMemberLimit;
    }

    public void setIsMemberLimit(Boolean isMemberLimit) {
        this.isMemberLimit = isMemberLimit;
    }

    public Boolean getMatchMinKind() {
		return matchMinKind;
	}

	public void setMatchMinKind(Boolean matchMinKind) {
		this.matchMinKind = matchMinKind;
	}

    public BigDecimal getSuggestedRebate() {
        return suggestedRebate;
    }

    public void setSuggestedRebate(BigDecimal suggestedRebate) {
        this.suggestedRebate = suggestedRebate;
    }

    public BigDecimal getIncreaseRebate() {
        return increaseRebate;
    }

    public void setIncreaseRebate(BigDecimal increaseRebate) {
        this.increaseRebate = increaseRebate;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getEffectivePrice() {
        return effectivePrice;
    }

    public void setEffectivePrice(BigDecimal effectivePrice) {
        this.effectivePrice = effectivePrice;
    }

	/**
	 * Returns the stored gift list directly, so edits by the caller change the bean.
	 */
	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(List<GiftItemBean> giftItems) {
		this.giftItems = giftItems;
	}

	public List<String> getPromotionNames() {
		// Returns a copy, so callers can add or remove items without changing the bean; for
		// example, clearing the returned list leaves promotionNames as it was.
		return new ArrayList<String>(promotionNames);
	}

	public void setPromotionNames(List<String> promotionNames) {
		// Stores the caller's list itself, so later changes to that list show up in the next
		// getPromotionNames copy.
		this.promotionNames = promotionNames;
	}

    /**
     * Returns the stored list, not a copy, unlike getPromotionNames.
     */
    public List<PaymentMethodBean> getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(List<PaymentMethodBean> paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public MinusPriceRuleBean getMinusPriceRuleBean() {
        return minusPriceRuleBean;
    }

    public void setMinusPriceRuleBean(MinusPriceRuleBean minusPriceRuleBean) {
        this.minusPriceRuleBean = minusPriceRuleBean;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }
}

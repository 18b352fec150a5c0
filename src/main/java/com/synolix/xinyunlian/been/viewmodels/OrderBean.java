/*
 * Full order detail: identifiers, status text, receiver, remarks, line items with gifts, a
 * breakdown of money amounts and whether the order can still be paid. All fields are read through
 * getters only. Amounts are BigDecimal, so sums stay exact in decimal; compare them with
 * compareTo, since equals also compares scale, e.g. 1.0 and 1.00 are not equal.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单详情
 */
public class OrderBean extends BaseDomain {

	private static final long serialVersionUID = 7906447532931810371L;

	/**
	 * 支付状态
	 */
	public enum PaymentStatus {
		/**
		 * Constant order is unpaid then paid; any mapping based on ordinal or name breaks if they
		 * are reordered or renamed.
		 */
		unpaid, paid
	}

	/**
	 * 订单状态
	 */
	public enum OrderStatus {
		/**
		 * Five states in this order; renaming a constant changes its name() text.
		 */
		unconfirmed, confirmed, shipped, completed, cancelled
	}

	// 订单编号
	private String sn;

	// 支付单号
	private String paymentSn;

	// 状态，原样显示
	private String status;

	private String paymentMethodName;

	// 收货人
	private String consignee;

	private String areaName;

	private String address;

	private String mobile;

	private String phone;

	// 代客备注
	private String agentAppRemarks;

	private String agentRemark;

	// 使用的优惠券名称，以 ";" 分隔
	private String coupon;

	/**
	 * separateOrder is kept as raw text; nothing in this class parses it.
	 */
	private String separateOrder;

	// 订单明细
	private List<OrderItemBean> orderItems;

	// 赠品
	private List<GiftItemBean> giftItems;

	// 首单立减
	private BigDecimal appPromDiscount;

	// 使用的返利
	private BigDecimal useRebate;

	private BigDecimal orderAmount;

	private BigDecimal originalAmount;

	// 积分抵扣的金额
	private BigDecimal usePointAmount;

	// 满减
	private BigDecimal minusPrice;

	private BigDecimal offsetAmount;

	// 优惠券抵扣的金额
	private BigDecimal discountAmount;

	// 应付金额
	private BigDecimal amountPayable;

	// 返利
	private BigDecimal increaseRebate;

	// 返还的积分
	private Long point;

	// 能否支付
	private Boolean canPay = false;

	public String getSn() {
		return sn;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public String getStatus() {
		return status;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}

	public String getAgentAppRemarks() {
		return agentAppRemarks;
	}

	public String getAgentRemark() {
		return agentRemark;
	}

	/**
	 * Splitting on ";" gives one name per coupon, e.g. "A;B" yields two names.
	 */
	public String getCoupon() {
		return coupon;
	}

	public String getSeparateOrder() {
		return separateOrder;
	}

	public List<OrderItemBean> getOrderItems() {
		return orderItems;
	}

	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public BigDecimal getAppPromDiscount() {
		return appPromDiscount;
	}

	public BigDecimal getUseRebate() {
		return useRebate;
	}

	public BigDecimal getOrderAmount() {
		return orderAmount;
	}

	public BigDecimal getOriginalAmount() {
		return originalAmount;
	}

	public BigDecimal getUsePointAmount() {
		return usePointAmount;
	}

	public BigDecimal getMinusPrice() {
		return minusPrice;
	}

	public BigDecimal getOffsetAmount() {
		return offsetAmount;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public BigDecimal getAmountPayable() {
		return amountPayable;
	}

	public BigDecimal getIncreaseRebate() {
		return increaseRebate;
	}

	public Long getPoint() {
		return point;
	}

	/**
	 * Starts false on new instances, so an order whose flag is never filled reads as not payable
	 * rather than null.
	 */
	public Boolean getCanPay() {
		return canPay;
	}
}

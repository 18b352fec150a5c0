/*
 * Holds one order for the app: id, serial number, amounts, line items, gifts, dealer, promotion
 * names and payment details. Two field pairs, orderStatus with orderStatus2 and status with
 * paymentStatus, each hold a String and an OrderBean enum side by side. Each field in a pair is
 * set only by its own setter. All fields but canPay and amountPayable start null. Equality and
 * hashing use only id, so an order used as a set member or map key must keep its id unchanged
 * while stored.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

public class AppOrderBean implements Serializable {

	private static final long serialVersionUID = 3225360000908009765L;

	private Long id;
	// 订单序号
	private String sn;
	// 原始金额
	private java.math.BigDecimal originalAmount;
	// 订单明细
	private List<OrderItemBean> orderItems;
	// 物流状态
	private String orderStatus;
	// 支付状态
	private String status;
	/**
	 * Kept as text and never parsed here; its format is whatever the setter was given.
	 */
	private String orderDate;
	private String separateOrder;

	public String getSeparateOrder() {
		return separateOrder;
	}

	public void setSeparateOrder(String separateOrder) {
		this.separateOrder = separateOrder;
	}

	private String[] promotionNames;
	// 赠品
	private List<GiftItemBean> giftItems;
	// 采购商
	private DealerBean dealer;
	// 支付状态
	private OrderBean.PaymentStatus paymentStatus;

	// 物流状态
	private OrderBean.OrderStatus orderStatus2;

	// 支付方式的sn
	private String paymentSn;
	// 能否支付
	private Boolean canPay = false;
	private BigDecimal amountPayable = BigDecimal.ZERO;
	// 积分
	private Long point;
	// 额外折扣
	private BigDecimal increaseRebate;

	public java.math.BigDecimal getAmountPayable() {
		return amountPayable;
	}

	public void setAmountPayable(java.math.BigDecimal amountPayable) {
		this.amountPayable = amountPayable;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public void setPaymentSn(String paymentSn) {
		this.paymentSn = paymentSn;
	}

	public Boolean getCanPay() {
		return canPay;
	}

	public void setCanPay(Boolean canPay) {
		this.canPay = canPay;
	}

	public OrderBean.OrderStatus getOrderStatus2() {
		return orderStatus2;
	}

	public void setOrderStatus2(OrderBean.OrderStatus orderStatus2) {
		this.orderStatus2 = orderStatus2;
	}

	public OrderBean.PaymentStatus getPaymentStatus() {
		return paymentStatus;
	}

	public void setPaymentStatus(OrderBean.PaymentStatus paymentStatus) {
		this.paymentStatus = paymentStatus;
	}

	public java.lang.Long getId() {
		return id;
	}

	public void setId(java.lang.Long id) {
		this.id = id;
	}

	public java.lang.String getSn() {
		return sn;
	}

	public void setSn(java.lang.String sn) {
		this.sn = sn;
	}

	public java.math.BigDecimal getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(java.math.BigDecimal originalAmount) {
		this.originalAmount = originalAmount;
	}

	public java.util.List<OrderItemBean> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(java.util.List<OrderItemBean> orderItems) {
		this.orderItems = orderItems;
	}

	public java.lang.String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(java.lang.String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public java.lang.String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(java.lang.String orderDate) {
		this.orderDate = orderDate;
	}

	/**
	 * Returns the stored array, not a copy, so a caller writing into it changes this order.
	 */
	public java.lang.String[] getPromotionNames() {
		return promotionNames;
	}

	public void setPromotionNames(java.lang.String[] promotionNames) {
		this.promotionNames = promotionNames;
	}

	public java.lang.String getStatus() {
		return status;
	}

	public void setStatus(java.lang.String status) {
		this.status = status;
	}

	public java.util.List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(java.util.List<GiftItemBean> giftItems) {
		this.giftItems = giftItems;
	}

	public DealerBean getDealer() {
		return dealer;
	}

	public void setDealer(DealerBean dealer) {
		this.dealer = dealer;
	}

	public Long getPoint() {
		return point;
	}

	public void setPoint(Long point) {
		this.point = point;
	}

	public BigDecimal getIncreaseRebate() {
		return increaseRebate;
	}

	public void setIncreaseRebate(BigDecimal increaseRebate) {
		this.increaseRebate = increaseRebate;
	}

	/**
	 * Prints only id, sn, original amount, items, the two String statuses, date, promotions, gifts
	 * and dealer. The enum statuses, paymentSn, canPay, amountPayable, point, increaseRebate and
	 * separateOrder are left out. Arrays.toString is needed because an array's own toString shows
	 * only its type and hash.
	 */
	@Override
	public String toString() {
		return "AppOrderBean [id=" + id + ", sn=" + sn + ", originalAmount="
				+ originalAmount + ", orderItems=" + orderItems
				+ ", orderStatus=" + orderStatus + ", status=" + status
				+ ", orderDate=" + orderDate + ", promotionNames="
				+ Arrays.toString(promotionNames) + ", giftItems=" + giftItems
				+ ", dealer=" + dealer + "]";
	}

	/**
	 * Equality goes by id only, and hashCode follows the id, so equal orders land in the same
	 * hash bucket.
	 */
	@Override
	public int hashCode() {
		// A null id hashes to 0. Otherwise Long.hashCode folds the high and low 32 bits, so id 5
		// gives 5.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean flag = false;
		if (this == obj) {
			flag = true;
		} else if (obj == null) {
			flag = false;
		} else if (getClass() != obj.getClass()) {
			// Exact class comparison, so a subclass instance never equals an AppOrderBean even
			// with the same id.
			flag = false;
		} else {
			AppOrderBean other = (AppOrderBean) obj;
			// Compares unboxed long values rather than Long references, so two separate Long
			// objects both holding 42 still count as equal.
			if (this.getId().longValue() == other.getId().longValue()) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

}

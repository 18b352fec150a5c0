/*
 * Pairs a coupon with its current and total counts, and orders coupons for display by the index of
 * their type.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * @desc:优惠券
 */
public class DiscountCouponInfo implements Serializable,Comparable<DiscountCouponInfo> {

	private static final long serialVersionUID = 8129304322488374107L;

	private DiscountCouponBean discountCoupon;

    /**
     * 当前张数
     */
    private int currentCount;

    /**
     * 总张数
     */
    private int totalCount;
	
	public DiscountCouponBean getDiscountCoupon() {
		return discountCoupon;
	}

	public void setDiscountCoupon(DiscountCouponBean discountCoupon) {
		this.discountCoupon = discountCoupon;
	}

	public int getCurrentCount() {
		return currentCount;
	}

	public void setCurrentCount(int currentCount) {
		this.currentCount = currentCount;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	@Override
	public String toString() {
		return "DiscountCouponInfo [discountCoupon=" + discountCoupon
				+ ", currentCount=" + currentCount + ", totalCount="
				+ totalCount + "]";
	}

	// 处理优惠劵的显示顺序
	@Override
	public int compareTo(DiscountCouponInfo dcb) {
		// Sorts by type index in ascending order: indexes 1 and 3 give 1 - 3 = -2, so the first
		// coupon is listed earlier. Both coupons and their types must be present. Counts are
		// ignored, so two coupons of the same type compare as equal.
		return this.getDiscountCoupon().getType().getIndex()-dcb.getDiscountCoupon().getType().getIndex();
	}
}

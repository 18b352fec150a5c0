/*
 * Request body for one page of the coupon list; ints left unset stay 0, so an unset type means all
 * coupons.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 优惠券列表请求体 (discountCoupon/list)
 */
public class DiscountCouponRequest {
	// 0 全部, 1 未使用, 2 线上券
	private int type;
	private int pageNumber;
	private int pageSize;

	public void setType(int type) {
		this.type = type;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}

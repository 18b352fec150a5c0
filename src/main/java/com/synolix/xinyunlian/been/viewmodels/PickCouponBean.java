/*
 * Body naming the coupon to claim by its id.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 领取优惠券的请求
 */
public class PickCouponBean {

	// 优惠券 id
	private Long id;

	public void setId(Long id) {
		this.id = id;
	}
}

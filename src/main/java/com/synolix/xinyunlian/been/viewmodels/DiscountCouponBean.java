/*
 * Coupon as shown in lists: name, face value, status text, validity, type and a picked flag.
 * Setters exist for name, discount, type and isPicked, so a screen can build or mark a coupon
 * locally.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;

/**
 * 优惠券
 */
public class DiscountCouponBean extends BaseDomain {

	private static final long serialVersionUID = -7318872206263311640L;

	/**
	 * 优惠券类型，getIndex() 是显示顺序: 0 单品, 1 多品, 2 全场
	 */
	public enum CouponType {
		/**
		 * Constant order fixes getIndex: single is 0, multiple 1 and all 2; inserting or
		 * reordering constants shifts every later index.
		 */
		single, multiple, all;

		public int getIndex() {
			return ordinal();
		}
	}

	private String name;

	// 面额
	private BigDecimal discount;

	// 状态: "可使用", "即将过期", "已过期", "已使用"
	private String status;

	// true: 可在App中使用
	private Boolean applyType;

	// 店铺图标
	private String icon;

	// 有效期至
	private String usedEndDate;

	private CouponType type;

	// 单品券适用的商品
	private String productName;

	// 使用限制的提示
	private String useLimitTip;

	// 是否选中
	private Boolean isPicked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public String getStatus() {
		return status;
	}

	public Boolean getApplyType() {
		return applyType;
	}

	public String getIcon() {
		return icon;
	}

	public String getUsedEndDate() {
		return usedEndDate;
	}

	public CouponType getType() {
		return type;
	}

	public void setType(CouponType type) {
		this.type = type;
	}

	public String getProductName() {
		return productName;
	}

	public String getUseLimitTip() {
		return useLimitTip;
	}

	/**
	 * Returns a Boolean that is null until set, so unboxing it without a check throws
	 * NullPointerException.
	 */
	public Boolean getIsPicked() {
		return isPicked;
	}

	public void setIsPicked(Boolean isPicked) {
		this.isPicked = isPicked;
	}
}

/*
 * Cart line returned after a quantity change, carrying prices and order limits for one product.
 * Prices are BigDecimal, and the quantity limits are Integer here while TypeProductsBeanEntity
 * keeps them as Long, so copying between the two needs conversion.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;

/**
 * 修改购物车数量后返回的购物车行（单价、促销价和数量限制）
 */
public class ProductCartItem {

	private Long productId;

	private String productName;

	// 这一行的优惠后金额
	private BigDecimal singlePromotionAmount;

	// 单品促销价
	private BigDecimal singlePromotionPrice;

	private BigDecimal singleSalePrice;

	// 活动价
	private BigDecimal promotionPrice;

	private Integer lowestSaleQuantity;

	/**
	 * An Integer that may be null; unboxing it without a check throws.
	 */
	private Integer maxSaleQuantity;

	public Long getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public BigDecimal getSinglePromotionAmount() {
		return singlePromotionAmount;
	}

	public BigDecimal getSinglePromotionPrice() {
		return singlePromotionPrice;
	}

	public BigDecimal getSingleSalePrice() {
		return singleSalePrice;
	}

	public BigDecimal getPromotionPrice() {
		return promotionPrice;
	}

	public Integer getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}

	public Integer getMaxSaleQuantity() {
		return maxSaleQuantity;
	}
}

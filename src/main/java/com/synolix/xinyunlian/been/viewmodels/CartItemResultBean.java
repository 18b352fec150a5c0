/*
 * Carries four per-item results: promotion amount, promotion price, and the largest and smallest
 * purchasable quantity. These are plain values with no derivation or defaults, so each stays null
 * until set.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;

public class CartItemResultBean implements Serializable {
	private static final long serialVersionUID = 307289290316196339L;
	/**
	 * Unlike CartItemBean's getter of the same name, this getter has no fallback and does not
	 * raise negatives to zero; null and negative values come back exactly as stored.
	 */
	private BigDecimal singlePromotionAmount;
	private BigDecimal singlePromotionPrice;
	private Integer maxSaleQuantity;
	private Integer lowestSaleQuantity;
	
	public BigDecimal getSinglePromotionAmount() {
		return singlePromotionAmount;
	}
	public void setSinglePromotionAmount(BigDecimal singlePromotionAmount) {
		this.singlePromotionAmount = singlePromotionAmount;
	}
	
	public Integer getMaxSaleQuantity() {
		return maxSaleQuantity;
	}
	public void setMaxSaleQuantity(Integer maxSaleQuantity) {
		this.maxSaleQuantity = maxSaleQuantity;
	}
	public Integer getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}
	public void setLowestSaleQuantity(Integer lowestSaleQuantity) {
		this.lowestSaleQuantity = lowestSaleQuantity;
	}
	public BigDecimal getSinglePromotionPrice() {
		return singlePromotionPrice;
	}
	public void setSinglePromotionPrice(BigDecimal singlePromotionPrice) {
		this.singlePromotionPrice = singlePromotionPrice;
	}

}

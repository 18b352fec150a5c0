/*
 * One order line with thumbnail, name, unit, quantity, price and nested gifts; because it is
 * Serializable, GiftItemBean must also be Serializable for Java serialization of the line.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单明细的一行
 */
public class OrderItemBean implements Serializable {

	private static final long serialVersionUID = -4459623914738870145L;

	// 缩略图
	private String thumbnail;

	private String fullName;

	private String unit;

	private Integer quantity;

	private BigDecimal salePrice;

	/**
	 * New lines start as not gifts; only a filled value changes that.
	 */
	private Boolean isGift = false;

	// 这一行的赠品
	private List<GiftItemBean> giftItems;

	public String getThumbnail() {
		return thumbnail;
	}

	public String getFullName() {
		return fullName;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public Boolean getIsGift() {
		return isGift;
	}

	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}
}

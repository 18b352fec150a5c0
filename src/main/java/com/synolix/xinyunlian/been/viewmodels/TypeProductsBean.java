/*
 * Holds one product as received over the network for list and detail screens: names, image, units,
 * specification, promotion text, production date and shelf life, brand, supplier, HTML
 * introduction, prices, order limits, stock, cart quantity, promotion entries and dealer. Every
 * field has a getter, but only the maximum order quantity and the cart quantity have setters here,
 * so the other fields keep whatever values the bean was filled with.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表和商品详情中的商品信息（网络数据，数据库缓存见 TypeProductsBeanEntity）
 */
public class TypeProductsBean extends BaseDomain {

	/**
	 * Only used by Java serialization, where changing it makes instances written under the old
	 * value fail to read back.
	 */
	private static final long serialVersionUID = 2270512245880127465L;

	private String name;

	private String fullName;

	private String image;

	private String unit;

	private String caseUnit;

	// 规格
	private String saleSpecification;

	// 促销名称，没有促销时为 "" 或 "[]"
	private String promotions;

	// 生产日期
	private String producedDate;

	// 保质期（天）
	private Integer guaranteeDays;

	private String brandName;

	private String supplier;

	// 商品介绍（HTML）
	private String introduction;

	/**
	 * Normal price as an exact decimal; null when the data carried no price, since nothing here
	 * sets a default.
	 */
	private BigDecimal salePrice;

	/**
	 * Price while a promotion applies, kept apart from salePrice and likewise null unless
	 * supplied.
	 */
	private BigDecimal promotionPrice;

	// 起订量
	private Long lowestSaleQuantity;

	// 最大订货量
	private Long maxSaleQuantity;

	// 库存
	private Integer inventoryAmount;

	/**
	 * 购物车中的数量; starts at 0, as callers compare and print it without a null check.
	 */
	private Integer quantityInCart = 0;

	/**
	 * Starts empty, as the detail screen adds it to its list without a null check.
	 */
	private List<PromotionBean> promotionInfos = new ArrayList<PromotionBean>();

	private DealerBean dealer;

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getImage() {
		return image;
	}

	public String getUnit() {
		return unit;
	}

	public String getCaseUnit() {
		return caseUnit;
	}

	public String getSaleSpecification() {
		return saleSpecification;
	}

	public String getPromotions() {
		return promotions;
	}

	public String getProducedDate() {
		return producedDate;
	}

	public Integer getGuaranteeDays() {
		return guaranteeDays;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getSupplier() {
		return supplier;
	}

	public String getIntroduction() {
		return introduction;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public BigDecimal getPromotionPrice() {
		return promotionPrice;
	}

	public Long getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}

	public Long getMaxSaleQuantity() {
		return maxSaleQuantity;
	}

	public void setMaxSaleQuantity(Long maxSaleQuantity) {
		this.maxSaleQuantity = maxSaleQuantity;
	}

	public Integer getInventoryAmount() {
		return inventoryAmount;
	}

	public Integer getQuantityInCart() {
		return quantityInCart;
	}

	public void setQuantityInCart(Integer quantityInCart) {
		this.quantityInCart = quantityInCart;
	}

	/**
	 * Returns the list held by this bean itself, so items a caller adds or removes change this
	 * product's promotions.
	 */
	public List<PromotionBean> getPromotionInfos() {
		return promotionInfos;
	}

	public DealerBean getDealer() {
		return dealer;
	}
}

/*
 * Basic product data reused by cart lines, contract products and gifts; id, createDate and
 * modifyDate come from BaseDomain, and every field here is read-only.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 商品的基本信息（购物车行、合同商品、赠品中的商品）
 */
public class ProductInfoBean extends BaseDomain {

	private static final long serialVersionUID = -6970474271424404562L;

	private String name;

	private String fullName;

	private String image;

	// 规格
	private String saleSpecification;

	private String unit;

	// 箱单位
	private String caseUnit;

	// 最小规格单位
	private String minSpecUnit;

	/**
	 * Links the product to its category; null when not given.
	 */
	private Long productCategoryId;

	public String getName() {
		return name;
	}

	public String getFullName() {
		return fullName;
	}

	public String getImage() {
		return image;
	}

	public String getSaleSpecification() {
		return saleSpecification;
	}

	public String getUnit() {
		return unit;
	}

	public String getCaseUnit() {
		return caseUnit;
	}

	public String getMinSpecUnit() {
		return minSpecUnit;
	}

	public Long getProductCategoryId() {
		return productCategoryId;
	}
}

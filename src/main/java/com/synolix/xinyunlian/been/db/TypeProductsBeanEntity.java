/*
 * Caches one product shown under a home-page category in the TypeProductsBean table, with its
 * prices, sale limits and the count already in the cart. Rows link to a navigation category
 * through navId, and callers adjust the cart count and the sale limits in place through setters.
 * The limits form a range: lowestSaleQuantity is the minimum order and maxSaleQuantity the
 * maximum, with null meaning no cap. Most other fields only have getters, so they are filled
 * outside this class.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 首页各分类下的商品, id 为服务器的商品 id. 列名与字段名相同 (DbUtilsEx.updateDb 按字段名加列).
 * 价格用 Double 存储, 以便写入数据库.
 */
@Table(name = "TypeProductsBean")
public class TypeProductsBeanEntity extends BaseEntity {

	private static final long serialVersionUID = 2093315622461704617L;
	/**
	 * Each constant equals its field name, which the class Javadoc relies on; renaming a field
	 * without its constant breaks that match.
	 */
	public static final String COLUMN_NAV_ID = "navId";
	public static final String COLUMN_IS_SALES_PROMOTION = "isSalesPromotion";
	public static final String COLUMN_MONTH_SALES = "monthSales";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_UNIT = "unit";
	public static final String COLUMN_SALE_SPECIFICATION = "saleSpecification";
	public static final String COLUMN_PROMOTIONS = "promotions";
	public static final String COLUMN_SALE_PRICE = "salePrice";
	public static final String COLUMN_PROMOTION_PRICE = "promotionPrice";
	public static final String COLUMN_LOWEST_SALE_QUANTITY = "lowestSaleQuantity";
	public static final String COLUMN_MAX_SALE_QUANTITY = "maxSaleQuantity";
	/**
	 * Column for the locally tracked cart count, the only column here whose field has an initial
	 * value.
	 */
	public static final String COLUMN_QUANTITY_IN_CART = "quantityInCart";

	// 所属导航分类 (NavigationBeanEntity.sisId)
	@Column(column = COLUMN_NAV_ID)
	private Long navId;
	// "1" 表示特卖商品
	@Column(column = COLUMN_IS_SALES_PROMOTION)
	private String isSalesPromotion;
	// 月销量, 本地按它排序
	@Column(column = COLUMN_MONTH_SALES)
	private Integer monthSales;
	@Column(column = COLUMN_NAME)
	private String name;
	@Column(column = COLUMN_IMAGE)
	private String image;
	@Column(column = COLUMN_UNIT)
	private String unit;
	@Column(column = COLUMN_SALE_SPECIFICATION)
	private String saleSpecification;
	// 促销说明, 没有时为 "" 或 "[]"
	@Column(column = COLUMN_PROMOTIONS)
	private String promotions;
	/**
	 * Prices are Double, so they carry binary floating-point rounding; sums of several prices may
	 * need rounding before display.
	 */
	@Column(column = COLUMN_SALE_PRICE)
	private Double salePrice;
	@Column(column = COLUMN_PROMOTION_PRICE)
	private Double promotionPrice;
	// 起订量
	@Column(column = COLUMN_LOWEST_SALE_QUANTITY)
	private Long lowestSaleQuantity;
	// 最大订货量, null 表示不限
	@Column(column = COLUMN_MAX_SALE_QUANTITY)
	private Long maxSaleQuantity;
	// 购物车中的数量
	@Column(column = COLUMN_QUANTITY_IN_CART)
	private Integer quantityInCart = 0;
	private String fullName;
	// 生产日期
	private String producedDate;
	// 保质期 (天)
	private Integer guaranteeDays;

	public Long getNavId() {
		return navId;
	}

	public void setNavId(Long navId) {
		this.navId = navId;
	}

	public String getIsSalesPromotion() {
		return isSalesPromotion;
	}

	public void setIsSalesPromotion(String isSalesPromotion) {
		this.isSalesPromotion = isSalesPromotion;
	}

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public String getUnit() {
		return unit;
	}

	public String getSaleSpecification() {
		return saleSpecification;
	}

	public String getPromotions() {
		return promotions;
	}

	public Double getSalePrice() {
		return salePrice;
	}

	public Double getPromotionPrice() {
		return promotionPrice;
	}

	public Long getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}

	public void setLowestSaleQuantity(Long lowestSaleQuantity) {
		this.lowestSaleQuantity = lowestSaleQuantity;
	}

	public Long getMaxSaleQuantity() {
		return maxSaleQuantity;
	}

	public void setMaxSaleQuantity(Long maxSaleQuantity) {
		this.maxSaleQuantity = maxSaleQuantity;
	}

	public String getFullName() {
		return fullName;
	}

	public String getProducedDate() {
		return producedDate;
	}

	public Integer getGuaranteeDays() {
		return guaranteeDays;
	}

	public Integer getQuantityInCart() {
		return quantityInCart;
	}

	/**
	 * Accepts null, which replaces the initial 0.
	 */
	public void setQuantityInCart(Integer quantityInCart) {
		this.quantityInCart = quantityInCart;
	}
}

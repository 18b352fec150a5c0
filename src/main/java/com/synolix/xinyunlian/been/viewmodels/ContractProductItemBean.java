/*
 * Holds the pricing, purchase-limit, shelf-life and promotion data for one product under a
 * contract, as plain properties with no logic of its own. CartItemBean reads its sale price and
 * rounds it to two places for the unit price and subtotal of a cart line. The price fields are
 * independent: nothing here derives one from another or keeps product and productId in step, so
 * callers must fill each field they later read.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;

public class ContractProductItemBean extends BaseDomain {

	private static final long serialVersionUID = 8833719532712022893L;
	
	/**
	 * 最近一次的促销活动
	 */
	private PromotionBean latestPromotion;
	
	/**
	 * Cost, sale, real sale, original sale, promotion, difference, suggested sale price and rebate
	 * are all separate BigDecimals left null until set; none is computed from another here.
	 */
	private BigDecimal cost;
	
	/**
	 * CartItemBean.getPrice reads this value and rounds it half up to two places, so a contract
	 * item attached to a cart line needs it set.
	 */
	private BigDecimal salePrice;
	
	private BigDecimal realSalePrice;
	
	private BigDecimal originalSalePrice;
	
	/**
	 * Kept apart from productId below; setting one does not update the other.
	 */
	private ProductInfoBean product;
	
	/**
	 * Product limit, weight, expire duration and the quantity caps are boxed types, so an unset
	 * value is null rather than 0.
	 */
	private Long productLimit;
	
	private String productBatch;
	
	private Integer productExpireDuration;
	
	private Integer weight;
	
	/**
	 * Each new bean gets its own Boolean instance equal to false, so compare these flags with
	 * equals or booleanValue rather than ==.
	 */
	private Boolean isMarketable = new Boolean(false);
	
	private Boolean isGift = new Boolean(false);
	
	/**
	 * Starts as the shared Boolean.FALSE through autoboxing; under the bean naming pattern its
	 * getter is getGetOrgMaxQuantity.
	 */
	private Boolean getOrgMaxQuantity=false;
	
	/**
	 * maxQuantity and maxSaleQuantity are separate caps, and neither is checked against
	 * lowestSaleQuantity here.
	 */
	private Integer maxQuantity;
	
	/**
	 * Start, expiry, off-shelves and last supplement dates are kept as strings; this class neither
	 * parses nor checks them.
	 */
	private String productStartDate;
	
	private String productExpireDate;
	
	private Integer promotionOrder;
	
	private Long productId;
	
	private Long areaId;
	
	private Long organization;
	
	private BigDecimal promotionPrice;
	
	private String promotionTitle;
	
	/**
	 * Starts as Boolean.FALSE through autoboxing, like getOrgMaxQuantity.
	 */
	private Boolean isNewLimit = false;
	
	private BigDecimal diffPrice;
	
	private BigDecimal suggestSalePrice;
	
	private String unit;
	
	private String offShelvesType;
	
	private String offShelvesDate;
	
	private String offShelvesDescription;
	
	private Integer maxSaleQuantity;//最大可购买数量
	
	private Integer singlePurchaseQuantity; 	// 单位限购

	private String lastSupplementDate; //最后补购日期
	
	private Integer lowestSaleQuantity;//最小可购买数量
	
	/**
	 * The rebate amount and rebateMessage are set independently; nothing here ties one to the
	 * other.
	 */
	private BigDecimal rebate;
	
	private String rebateMessage;

	
	public ProductInfoBean getProduct() {
		return product;
	}

	public void setProduct(ProductInfoBean product) {
		this.product = product;
	}

	public String getProductStartDate() {
		return productStartDate;
	}

	public void setProductStartDate(String productStartDate) {
		this.productStartDate = productStartDate;
	}

	public String getProductExpireDate() {
		return productExpireDate;
	}

	public void setProductExpireDate(String productExpireDate) {
		this.productExpireDate = productExpireDate;
	}

	public BigDecimal getCost() {
		return cost;
	}

	public void setCost(BigDecimal cost) {
		this.cost = cost;
	}
	
	/**
	 * Returned as stored, without the rounding CartItemBean applies.
	 */
	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public BigDecimal getRealSalePrice() {
		return realSalePrice;
	}

	public void setRealSalePrice(BigDecimal realSalePrice) {
		this.realSalePrice = realSalePrice;
	}

	public BigDecimal getOriginalSalePrice() {
		return originalSalePrice;
	}

	public void setOriginalSalePrice(BigDecimal originalSalePrice) {
		this.originalSalePrice = originalSalePrice;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getLowestSaleQuantity() {
		return lowestSaleQuantity;
	}

	public void setLowestSaleQuantity(Integer lowestSaleQuantity) {
		this.lowestSaleQuantity = lowestSaleQuantity;
	}

	public Integer getMaxQuantity() {
		return maxQuantity;
	}

	public void setMaxQuantity(Integer maxQuantity) {
		this.maxQuantity = maxQuantity;
	}

	public Integer getMaxSaleQuantity() {
		return maxSaleQuantity;
	}

	public void setMaxSaleQuantity(Integer maxSaleQuantity) {
		this.maxSaleQuantity = maxSaleQuantity;
	}

	public BigDecimal getSuggestSalePrice() {
		return suggestSalePrice;
	}

	public void setSuggestSalePrice(BigDecimal suggestSalePrice) {
		this.suggestSalePrice = suggestSalePrice;
	}
	
	public String getProductBatch() {
		return productBatch;
	}

	public void setProductBatch(String productBatch) {
		this.productBatch = productBatch;
	}

	public Boolean getIsMarketable() {
		return isMarketable;
	}

	public void setIsMarketable(Boolean isMarketable) {
		this.isMarketable = isMarketable;
	}

	public Boolean getIsGift() {
		return isGift;
	}

	public void setIsGift(Boolean isGift) {
		this.isGift = isGift;
	}

	public PromotionBean getLatestPromotion() {
		return latestPromotion;
	}

	public void setLatestPromotion(PromotionBean latestPromotion) {
		this.latestPromotion = latestPromotion;
	}

	public Integer getProductExpireDuration() {
		return productExpireDuration;
	}

	public void setProductExpireDuration(Integer productExpireDuration) {
		this.productExpireDuration = productExpireDuration;
	}

	public String getOffShelvesType() {
		return offShelvesType;
	}

	public void setOffShelvesType(String offShelvesType) {
		this.offShelvesType = offShelvesType;
	}

	public String getOffShelvesDate() {
		return offShelvesDate;
	}

	public void setOffShelvesDate(String offShelvesDate) {
		this.offShelvesDate = offShelvesDate;
	}

	public String getOffShelvesDescription() {
		return offShelvesDescription;
	}

	public void setOffShelvesDescription(String offShelvesDescription) {
		this.offShelvesDescription = offShelvesDescription;
	}

	public String getLastSupplementDate() {
		return lastSupplementDate;
	}

	public void setLastSupplementDate(String lastSupplementDate) {
		this.lastSupplementDate = lastSupplementDate;
	}

	public Boolean getGetOrgMaxQuantity() {
		return getOrgMaxQuantity;
	}

	public void setGetOrgMaxQuantity(Boolean getOrgMaxQuantity) {
		this.getOrgMaxQuantity = getOrgMaxQuantity;
	}
	public Integer getSinglePurchaseQuantity() {
		return singlePurchaseQuantity;
	}

	public void setSinglePurchaseQuantity(Integer singlePurchaseQuantity) {
		this.singlePurchaseQuantity = singlePurchaseQuantity;
	}

	public Integer getPromotionOrder() {
		return promotionOrder;
	}

	public void setPromotionOrder(Integer promotionOrder) {
		this.promotionOrder = promotionOrder;
	}

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public Long getProductLimit() {
		return productLimit;
	}

	public void setProductLimit(Long productLimit) {
		this.productLimit = productLimit;
	}

	public Long getOrganization() {
		return organization;
	}

	public void setOrganization(Long organization) {
		this.organization = organization;
	}

	public BigDecimal getPromotionPrice() {
		return promotionPrice;
	}

	public void setPromotionPrice(BigDecimal promotionPrice) {
		this.promotionPrice = promotionPrice;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	public Boolean getIsNewLimit() {
		return isNewLimit;
	}

	public void setIsNewLimit(Boolean isNewLimit) {
		this.isNewLimit = isNewLimit;
	}

	public BigDecimal getDiffPrice() {
		return diffPrice;
	}

	public void setDiffPrice(BigDecimal diffPrice) {
		this.diffPrice = diffPrice;
	}
	
	public BigDecimal getRebate() {
		return rebate;
	}

	public void setRebate(BigDecimal rebate) {
		this.rebate = rebate;
	}

	public String getRebateMessage() {
		return rebateMessage;
	}

	public void setRebateMessage(String rebateMessage) {
		this.rebateMessage = rebateMessage;
	}
	
	

}

/*
 * Groups a dealer's cart lines with the figures shown for that dealer: total, count, minimum order
 * thresholds, gifts, first-order discount, delivery choice and promotion labels. Every value is
 * stored as given. Total and count are not recomputed from cartItemBeans, so whoever fills the
 * list must set them to match. Fields sit between accessors, and deliveryDealerId is declared
 * after the getter that returns it, which Java allows.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class DealerCartInfoBean implements Serializable {

	private static final long serialVersionUID = 3765826429794126196L;
	
	/**
	 * Lines keep the order the caller supplies; sorting them with CartItemBean's compareTo puts
	 * the most recently modified first.
	 */
	private List<CartItemBean> cartItemBeans;
	
	private BigDecimal total;
	
	private Integer count;
	
	private Long dealerId;
	
	private String dealerName; 
	
	/**
	 * Minimum order price and quantity are only stored; nothing here checks them against total or
	 * count.
	 */
	private BigDecimal minOrderPrice;
	
	private Integer minOrderQuantity;
	
	private List<GiftItemBean> giftItems;
	
	private BigDecimal appFirstDiscount;

	/**
	 * Primitive int, so an unset id reads as 0 rather than null.
	 */
	private int id;

	public Long getDeliveryDealerId() {
		return deliveryDealerId;
	}

	public void setDeliveryDealerId(Long deliveryDealerId) {
		this.deliveryDealerId = deliveryDealerId;
	}

	/**
	 * Null until set, unlike isSelfDelivery, which starts as false.
	 */
	private Boolean containSelfProduct;

	public Boolean getContainSelfProduct() {
		return containSelfProduct;
	}

	public void setContainSelfProduct(Boolean containSelfProduct) {
		this.containSelfProduct = containSelfProduct;
	}

	private BigDecimal selfAmountPayable;

	public BigDecimal getSelfAmountPayable() {
		return selfAmountPayable;
	}

	public void setSelfAmountPayable(BigDecimal selfAmountPayable) {
		this.selfAmountPayable = selfAmountPayable;
	}

	private String deliveryDealerName;

	public String getDeliveryDealerName() {
		return deliveryDealerName;
	}

	public void setDeliveryDealerName(String deliveryDealerName) {
		this.deliveryDealerName = deliveryDealerName;
	}


	/**
	 * Integer code stored as given; this class defines no values for it.
	 */
	private Integer deliveryMethod;

	public Integer getDeliveryMethod() {
		return deliveryMethod;
	}

	public void setDeliveryMethod(Integer deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}

	private Boolean isSelfDelivery = false;

	private Long deliveryDealerId;

	public Boolean getIsSelfDelivery() {
		return isSelfDelivery;
	}

	public void setIsSelfDelivery(Boolean isSelfDelivery) {
		this.isSelfDelivery = isSelfDelivery;
	}


	//线上支付优惠
	private String onlinePaymentPromotion;

	//平台优惠
	private String platformPromotionName;
	
	/**
	 * Returned as stored, and null when no discount was set; the two promotion fields above are
	 * text labels, not amounts.
	 */
	public BigDecimal getAppFirstDiscount() {
		return appFirstDiscount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAppFirstDiscount(BigDecimal appFirstDiscount) {
		this.appFirstDiscount = appFirstDiscount;
	}

	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(List<GiftItemBean> giftItems) {
		this.giftItems = giftItems;
	}

	public Integer getMinOrderQuantity() {
		return minOrderQuantity;
	}

	public void setMinOrderQuantity(Integer minOrderQuantity) {
		this.minOrderQuantity = minOrderQuantity;
	}

	public BigDecimal getMinOrderPrice() {
		return minOrderPrice;
	}

	public void setMinOrderPrice(BigDecimal minOrderPrice) {
		this.minOrderPrice = minOrderPrice;
	}

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public String getDealerName() {
		return dealerName;
	}

	public void setDealerName(String dealerName) {
		this.dealerName = dealerName;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}

	public BigDecimal getTotal() {
		return total;
	}

	public void setTotal(BigDecimal total) {
		this.total = total;
	}

	public List<CartItemBean> getCartItemBeans() {
		return cartItemBeans;
	}

	public void setCartItemBeans(List<CartItemBean> cartItemBeans) {
		this.cartItemBeans = cartItemBeans;
	}

	public String getOnlinePaymentPromotion() {
		return onlinePaymentPromotion;
	}

	public void setOnlinePaymentPromotion(String onlinePaymentPromotion) {
		this.onlinePaymentPromotion = onlinePaymentPromotion;
	}

	public String getPlatformPromotionName() {
		return platformPromotionName;
	}

	public void setPlatformPromotionName(String platformPromotionName) {
		this.platformPromotionName = platformPromotionName;
	}
	
	
}

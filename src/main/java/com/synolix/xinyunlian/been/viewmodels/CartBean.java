/*
 * Holds a shopping cart: item and gift lists, a token, a total amount, several discount figures,
 * product and kind counts, per-dealer info and a count for each coupon. Nothing here derives one
 * figure from another; each amount is stored exactly as set. The item list, gift list and coupon
 * map start empty and appFirstDiscount starts at zero. Every other reference field starts null, so
 * readers of those must check for null.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartBean extends BaseDomain {

	private static final long serialVersionUID = -5131724427531539132L;

	private List<CartItemBean> cartItems = new ArrayList<CartItemBean>();

	private List<GiftItemBean> giftItems = new ArrayList<GiftItemBean>();

	private String token;

	// 购物车总价
	private BigDecimal amount;

	// 首单优惠的钱数
	private BigDecimal appFirstDiscount = BigDecimal.ZERO;

	private BigDecimal effectivePrice;

	private BigDecimal singleProAmount;

	private BigDecimal mutipleWholeDiscount;

	private BigDecimal couponDiscount;

	private BigDecimal discount;

	private BigDecimal packagedCartDiscount;

	/**
	 * Unlike cartItems and giftItems, this list has no initializer, so getDealerCartInfos returns
	 * null until set.
	 */
	private List<DealerCartInfoBean> dealerCartInfos;

	public BigDecimal getAppFirstDiscount() {
		return appFirstDiscount;
	}

	public void setAppFirstDiscount(BigDecimal appFirstDiscount) {
		this.appFirstDiscount = appFirstDiscount;
	}

	public List<DealerCartInfoBean> getDealerCartInfos() {
		return dealerCartInfos;
	}

	public void setDealerCartInfos(List<DealerCartInfoBean> dealerCartInfos) {
		this.dealerCartInfos = dealerCartInfos;
	}

	private Integer productKinds;

	private BigDecimal wholeCouponDiscount;

	public BigDecimal getWholeCouponDiscount() {
		return wholeCouponDiscount;
	}

	public void setWholeCouponDiscount(BigDecimal wholeCouponDiscount) {
		this.wholeCouponDiscount = wholeCouponDiscount;
	}

	private Integer productCounts;

	/**
	 * Boxed and uninitialized, so unboxing the result to int before setProductCounts has run
	 * throws NullPointerException.
	 */
	public Integer getProductCounts() {
		return productCounts;
	}

	public void setProductCounts(Integer productCounts) {
		this.productCounts = productCounts;
	}

	public Integer getProductKinds() {
		return productKinds;
	}

	public void setProductKinds(Integer productKinds) {
		this.productKinds = productKinds;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * Returns the live list. Since it starts empty, items can be added through this getter without
	 * a prior setCartItems.
	 */
	public List<CartItemBean> getCartItems() {
		return cartItems;
	}

	public void setCartItems(List<CartItemBean> cartItems) {
		this.cartItems = cartItems;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<GiftItemBean> getGiftItems() {
		return giftItems;
	}

	public void setGiftItems(List<GiftItemBean> giftItems) {
		this.giftItems = giftItems;
	}

	// map的key存储的是DiscountCouponBean
	// value存储的是每一个优惠券对应的数量
	private Map<DiscountCouponBean, Integer> couponsCount = new HashMap<>();

	/**
	 * Returns the live HashMap. get on a coupon never counted gives null, not 0, so an increment
	 * must treat null as zero. Keys are found through DiscountCouponBean's equals and hashCode, so
	 * a key changed after insertion in a way that alters its hash can no longer be found.
	 */
	public Map<DiscountCouponBean, Integer> getCouponsCount() {
		return couponsCount;
	}

	public void setCouponsCount(Map<DiscountCouponBean, Integer> couponsCount) {
		this.couponsCount = couponsCount;
	}

	// 是否使用优惠券
	private boolean useCouponCount = false;

	/**
	 * A primitive boolean, so it reads false, never null, on a new cart.
	 */
	public boolean isUseCouponCount() {
		return useCouponCount;
	}

	public void setUseCouponCount(boolean useCouponCount) {
		this.useCouponCount = useCouponCount;
	}

	public BigDecimal getEffectivePrice() {
		return effectivePrice;
	}

	public void setEffectivePrice(BigDecimal effectivePrice) {
		this.effectivePrice = effectivePrice;
	}

	public BigDecimal getSingleProAmount() {
		return singleProAmount;
	}

	public void setSingleProAmount(BigDecimal singleProAmount) {
		this.singleProAmount = singleProAmount;
	}

	public BigDecimal getMutipleWholeDiscount() {
		return mutipleWholeDiscount;
	}

	public void setMutipleWholeDiscount(BigDecimal mutipleWholeDiscount) {
		this.mutipleWholeDiscount = mutipleWholeDiscount;
	}

	public BigDecimal getCouponDiscount() {
		return couponDiscount;
	}

	public void setCouponDiscount(BigDecimal couponDiscount) {
		this.couponDiscount = couponDiscount;
	}

	public BigDecimal getDiscount() {
		return discount;
	}

	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}

	public BigDecimal getPackagedCartDiscount() {
		return packagedCartDiscount;
	}

	public void setPackagedCartDiscount(BigDecimal packagedCartDiscount) {
		this.packagedCartDiscount = packagedCartDiscount;
	}
}

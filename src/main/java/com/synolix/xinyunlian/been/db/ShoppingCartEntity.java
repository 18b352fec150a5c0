/*
 * Maps one shopping-cart line to a row of the cart table through xUtils annotations, holding the
 * product and cart-item ids, the quantity, two price amounts and a picked flag. Every field uses a
 * wrapper type, so a column left unset reads back as null rather than zero. The one exception is
 * isPicked, which has a default.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "cart")
public class ShoppingCartEntity extends BaseEntity {

	private static final long serialVersionUID = 1L;
	public static final String COLUMN_PRODUCT_ID = "productId";
	public static final String COLUMN_CART_ITEM_ID = "cartItemId";
	public static final String COLUMN_QUANTITY = "quantity";
	public static final String COLUMN_TOTAL_PRICE = "totalPrice";
	public static final String COLUMN_PROMOTION_AMOUNT = "promotionAmount";
	public static final String COLUMN_IS_PICKED = "isPicked";
	@Column(column = COLUMN_PRODUCT_ID)
	private Long productId;
	@Column(column = COLUMN_CART_ITEM_ID)
	private Long cartItemId;
	@Column(column = COLUMN_QUANTITY)
	private Integer quantity;
	@Column(column = COLUMN_TOTAL_PRICE)
	private Double totalPrice;
	@Column(column = COLUMN_PROMOTION_AMOUNT)
	private Double promotionAmount;
	/**
	 * Starts at 0, so an entity saved without calling setIsPicked stores 0 instead of null;
	 * setIsPicked(null) still clears it.
	 */
	@Column(column = COLUMN_IS_PICKED)
	private Integer isPicked = 0;

	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getCartItemId() {
		return cartItemId;
	}

	public void setCartItemId(Long cartItemId) {
		this.cartItemId = cartItemId;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getTotalPrice() {
		return totalPrice;
	}

	/**
	 * Stored as given; nothing here ties totalPrice to quantity or promotionAmount, so callers
	 * must keep them consistent.
	 */
	public void setTotalPrice(Double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Double getPromotionAmount() {
		return promotionAmount;
	}

	public void setPromotionAmount(Double promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	public Integer getIsPicked() {
		return isPicked;
	}

	public void setIsPicked(Integer isPicked) {
		this.isPicked = isPicked;
	}

}

/*
 * Request describing one cart change, tagged by CartEditType. productId and cartItemId identify
 * the target, while quantity and the two BigDecimal amounts carry the new values. Every field
 * starts null until its setter is called.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 修改购物车的请求：添加、修改数量或删除一行
 */
public class CartRequestBean implements Serializable {

	private static final long serialVersionUID = -2915464101353592866L;

	/**
	 * indexAdd: 从列表添加; shoppingCartEdit: 修改数量; shoppingCartDel: 删除购物车行
	 */
	public enum CartEditType {
		indexAdd, shoppingCartEdit, shoppingCartDel
	}

	private CartEditType cartEditType;

	private Long productId;

	private Long cartItemId;

	private Integer quantity;

	private BigDecimal promotionAmount;

	private BigDecimal totalPrice;

	public void setCartEditType(CartEditType cartEditType) {
		this.cartEditType = cartEditType;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	/**
	 * cartItemId is the only field with a getter, so callers can read back which row a request
	 * targets.
	 */
	public Long getCartItemId() {
		return cartItemId;
	}

	public void setCartItemId(Long cartItemId) {
		this.cartItemId = cartItemId;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public void setPromotionAmount(BigDecimal promotionAmount) {
		this.promotionAmount = promotionAmount;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}
}

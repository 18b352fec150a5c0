/*
 * Payment option with id, name and promotion text. It has only getters, so its fields are filled
 * outside normal construction, and it is Serializable with a fixed serialVersionUID.
 */
package com.synolix.xinyunlian.been.net;

import java.io.Serializable;

/**
 * 支付方式 (OrderPayBean.paymentMethod 的元素); id 5 为在线支付
 */
public class PaymentMethodBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	// 该支付方式的优惠说明
	private String promotionName;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPromotionName() {
		return promotionName;
	}
}

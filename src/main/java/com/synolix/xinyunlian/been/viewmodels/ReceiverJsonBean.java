/*
 * Receiver for order confirmation: a name plus mobile and landline numbers, read-only and
 * Serializable.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 确认订单时的收货人
 */
public class ReceiverJsonBean implements Serializable {

	private static final long serialVersionUID = 1962483345020735268L;

	private String consignee;

	private String mobile;

	private String phone;

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPhone() {
		return phone;
	}
}

/*
 * Carries a payment plugin id and a payment serial number as two strings, both null until set.
 */
package com.synolix.xinyunlian.been.net;

public class SelectPlayRequest {
	// 选择支付方式时约定的Id
	private String paymentPluginId;
	// 支付单号
	private String paymentSn;

	/**
	 * The accessors are named for a pluginId property, not paymentPluginId.
	 */
	public String getPluginId() {
		return paymentPluginId;
	}

	public void setPluginId(String paymentPluginId) {
		this.paymentPluginId = paymentPluginId;
	}

	public String getPaymentSn() {
		return paymentSn;
	}

	public void setPaymentSn(String paymentSn) {
		this.paymentSn = paymentSn;
	}

}

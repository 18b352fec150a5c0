/*
 * Read-only pair of plugin id and display name; the id is text, unlike the numeric ids elsewhere.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 支付插件（PaymentPluginBeanResponse 的元素），收银台列出供用户选择
 */
public class PaymentPluginBean {

	// 支付插件Id，选择支付方式时传回（SelectPlayRequest.paymentPluginId）
	private String id;

	// 支付方式名称，如“支付宝”
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

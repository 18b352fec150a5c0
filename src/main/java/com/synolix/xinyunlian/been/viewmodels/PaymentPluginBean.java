package com.synolix.xinyunlian.been.viewmodels;

/**
 * 支付插件（PaymentPluginBeanResponse 的元素），no member is read yet
 */
public class PaymentPluginBean {
}

/*
 * A serializable string-to-string map for the order confirmation result; it adds no members, so
 * values are read by key.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.util.HashMap;

/***
 * 获得订单验证信息接口返回json数据类
 */
public class OrderConfirmResponse extends HashMap<String, String> implements Serializable{
	
	private static final long serialVersionUID = -4002391678455924749L;

}

/*
 * Holds a navigation result: a list of NavBean entries with a product count, a dealer product
 * count and a total amount. No field has an initializer, so anything never set stays null.
 * Unboxing productCounts or dealerProductCounts to int while null throws NullPointerException. The
 * getters hand back the stored list itself.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.NavBean;

import java.math.BigDecimal;
import java.util.List;

public class NavBeanResponse {

	/**
	 * 用于初始化购物车数量
	 */
	private Integer productCounts;
	/**
	 * 返回一个总金额
	 */
	private BigDecimal amount;
	
	private List<NavBean> navs;
	
	private Integer dealerProductCounts;

	public Integer getProductCounts() {
		return productCounts;
	}
	public void setProductCounts(Integer productCounts) {
		this.productCounts = productCounts;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
	
	public List<NavBean> getNavs() {
		return navs;
	}
	public void setNavs(List<NavBean> navs) {
		this.navs = navs;
	}
	public Integer getDealerProductCounts() {
		return dealerProductCounts;
	}
	public void setDealerProductCounts(Integer dealerProductCounts) {
		this.dealerProductCounts = dealerProductCounts;
	}
	
}

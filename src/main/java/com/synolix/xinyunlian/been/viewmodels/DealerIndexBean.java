/*
 * Holds the content of a dealer's landing view: dealer and promotion as strings, navigation
 * entries, a product list and minimum order text. Values are stored as given. Unlike the cart
 * beans, this class does not implement Serializable.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.util.List;

public class DealerIndexBean {

	private String minOrderInfo;
	
	private String dealer;
	private String promotion;
	private List<NavBean> navs;
	private List<ProductInfoBean> products;
	
    
	public String getDealer() {
		return dealer;
	}

	public void setDealer(String dealer) {
		this.dealer = dealer;
	}

	public String getPromotion() {
		return promotion;
	}

	public void setPromotion(String promotion) {
		this.promotion = promotion;
	}

	public List<NavBean> getNavs() {
		return navs;
	}

	public void setNavs(List<NavBean> navs) {
		this.navs = navs;
	}

	public List<ProductInfoBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductInfoBean> products) {
		this.products = products;
	}

	public String getMinOrderInfo() {
		return minOrderInfo;
	}

	public void setMinOrderInfo(String minOrderInfo) {
		this.minOrderInfo = minOrderInfo;
	}

}

/*
 * Groups a list of TypeProductsBeanEntity products under one Long navigation id.
 */
package com.synolix.xinyunlian.been.viewmodels;

import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllTypesProductsBean implements Serializable{

	private static final long serialVersionUID = -3151446441764722756L;

	private Long navId;
	/**
	 * Starts as an empty list, so getProduct gives a usable list before any setter runs. The
	 * getter returns this same list, so adding to it changes the bean.
	 */
	private List<TypeProductsBeanEntity> product=new ArrayList<>();
	public Long getNavId() {
		return navId;
	}
	public void setNavId(Long navId) {
		this.navId = navId;
	}
	public List<TypeProductsBeanEntity> getProduct() {
		return product;
	}
	public void setProduct(List<TypeProductsBeanEntity> product) {
		this.product = product;
	}
}

/*
 * Category in a dealer shop with its product count; name and count can be changed after loading,
 * while navId cannot.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 经销商小店的商品分类和分类下的商品数量
 */
public class NavBean {

	private Long navId;

	private String name;

	private Integer count;

	public Long getNavId() {
		return navId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getCount() {
		return count;
	}

	public void setCount(Integer count) {
		this.count = count;
	}
}

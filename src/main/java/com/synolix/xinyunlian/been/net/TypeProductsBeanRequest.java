/*
 * Query for a page of products under one home navigation category, optionally filtered by keyword;
 * the id stays null and the ints 0 until set.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 首页分类商品请求体 (index/getProducts, index/getPromotionPage)
 */
public class TypeProductsBeanRequest {
	// 导航分类 id
	private Long id;
	private String keyword;
	/**
	 * Refresh flag, false unless set.
	 */
	private boolean headFresh;
	private int pageNumber;
	private int pageSize;

	public void setId(Long id) {
		this.id = id;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setHeadFresh(boolean headFresh) {
		this.headFresh = headFresh;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}

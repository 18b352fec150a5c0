/*
 * One page of a dealer's products, optionally narrowed to a category; pageNumber and pageSize stay
 * 0 when unset.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 经销商商品请求体 (dealer/getDealerProduct)
 */
public class ReqDealerProduct {
	private Long dealerId;
	/**
	 * Refresh flag; as a primitive it is false unless set.
	 */
	private boolean headFresh;
	private int pageNumber;
	private int pageSize;
	// 经销商内的分类, null 表示全部
	private Long categoryId;

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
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

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}
}

/*
 * Query body for a page of product search results, with keyword, sort settings and optional
 * category and dealer filters. Ints and the boolean default to 0 and false, while categoryId and
 * dealerId stay null when not set.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 商品搜索请求体 (product/searchProduct, product/getPromotionPage, dealer/getDealerProduct)
 */
public class SearchProductRequest {
	private int pageSize;
	private int pageNumber;
	private String keyword;
	private boolean headFresh;
	// 排序字段
	private int orderProperty;
	// 排序方向
	private int direction;
	// 不设置时不按分类过滤
	private Long categoryId;
	/**
	 * Dealer filter; null when unset, like categoryId.
	 */
	private Long dealerId;

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setHeadFresh(boolean headFresh) {
		this.headFresh = headFresh;
	}

	public void setOrderProperty(int orderProperty) {
		this.orderProperty = orderProperty;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}
}

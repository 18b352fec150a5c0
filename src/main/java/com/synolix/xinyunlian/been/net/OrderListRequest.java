/*
 * Request body for one page of orders filtered by status; callers fill it only through setters,
 * and any int left unset stays 0.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 订单列表请求体 (order/list)
 */
public class OrderListRequest {
	private int pageNumber;
	private int pageSize;
	// 订单状态 (页签对应的值)
	private int status;

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}

/*
 * Carries paging, sort and dealer parameters for a dealer search. The int fields and headFresh are
 * primitives that read as 0 or false when never set. Only dealerId is a boxed Long that stays
 * null, so it is the one field that can mark an absent value.
 */
package com.synolix.xinyunlian.been.viewmodels;

public class DealerSearchRequest {

	private int pageSize;
	
	private int pageNumber;

	private int orderProperty;
	
	private Long dealerId;
	
	private int direction;
	
	private boolean headFresh;

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getOrderProperty() {
		return orderProperty;
	}

	public void setOrderProperty(int orderProperty) {
		this.orderProperty = orderProperty;
	}

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public boolean isHeadFresh() {
		return headFresh;
	}

	public void setHeadFresh(boolean headFresh) {
		this.headFresh = headFresh;
	}
}

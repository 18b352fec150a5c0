package com.synolix.xinyunlian.been.viewmodels;

import java.util.ArrayList;
import java.util.List;

/**
 * 经销商店铺信息
 */
public class DealerInfoBean {

	/**
	 * This class does not extend BaseDomain, so its createDate is plain display text and not
	 * millisecond digits.
	 */
	private String name;

	// 温馨提示
	private String warmTip;

	// 开店时间，原样显示
	private String createDate;

	private String customerServiceQq;

	/**
	 * Starts empty, as the shop screen loops over it without a null check.
	 */
	private List<String> promotionNameList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public String getWarmTip() {
		return warmTip;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getCustomerServiceQq() {
		return customerServiceQq;
	}

	/**
	 * This returns the list itself, so callers that modify it change this bean.
	 */
	public List<String> getPromotionNameList() {
		return promotionNameList;
	}
}

/*
 * Order note aimed at one dealer; dealerId is the key that matches a note to its dealer, and
 * remark has a setter but no getter.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 下单时给某个配送经销商的备注
 */
public class RemarkBean implements Serializable {

	private static final long serialVersionUID = -6675146502851237314L;

	private Long dealerId;

	private String remark;

	public Long getDealerId() {
		return dealerId;
	}

	public void setDealerId(Long dealerId) {
		this.dealerId = dealerId;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}

/*
 * Pairs an Integer status with a list of DiscountCouponBean entries. Both start null, and the
 * getter hands back the stored list itself.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.util.List;

public class AllDiscountCoupon implements Serializable {

	private static final long serialVersionUID = -5238392004678218977L;

	private Integer status;

	private List<DiscountCouponBean> list;

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public List<DiscountCouponBean> getList() {
		return list;
	}

	public void setList(List<DiscountCouponBean> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		// A null status or list prints as null through string concatenation.
		return "AllDiscountCoupon [status=" + status + ", list=" + list + "]";
	}
}

/*
 * Dealer holding only a name, plus the id and dates inherited from BaseDomain.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 经销商（订单和商品所属的经销商）
 */
public class DealerBean extends BaseDomain {

	private static final long serialVersionUID = 5214633062744521387L;

	private String name;

	public String getName() {
		return name;
	}
}

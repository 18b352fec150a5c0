/*
 * One node of the region tree; the id comes from BaseDomain and children holds the next level,
 * null unless filled, so leaf checks must allow for null.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.util.List;

/**
 * 地区（省、市、区县、街道），children 是下一级
 */
public class AddressAreaBean extends BaseDomain {

	private static final long serialVersionUID = -1120338505851620247L;

	private String name;

	private List<AddressAreaBean> children;

	public String getName() {
		return name;
	}

	public List<AddressAreaBean> getChildren() {
		return children;
	}
}

package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 服务端实体的基类：id 和创建、修改时间
 * The dates are kept as the text the server sends (milliseconds as digits, see CartItemBean).
 */
public class BaseDomain implements Serializable {

	private static final long serialVersionUID = -3316154379540390377L;

	private Long id;

	private String createDate;

	private String modifyDate;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Both dates are text, so parse the digits as a long count of milliseconds before formatting
	 * them.
	 */
	public String getCreateDate() {
		return createDate;
	}

	public String getModifyDate() {
		return modifyDate;
	}
}

/*
 * Registration body gathering shop, contact, address and licence image fields, set one by one
 * through setters before sending.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 注册信息提交请求体 (register/submit)
 */
public class RegisterInforRequest {
	private String address;
	/**
	 * areaId and streetId are Long, so they stay null when no area or street is chosen; the
	 * address text is kept separately.
	 */
	private Long areaId;
	private String password;
	private String phone;
	// 营业执照图片地址 (register/upload 的返回)
	private String url;
	private String name;
	private String shopName;
	private Long streetId;

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setStreetId(Long streetId) {
		this.streetId = streetId;
	}
}

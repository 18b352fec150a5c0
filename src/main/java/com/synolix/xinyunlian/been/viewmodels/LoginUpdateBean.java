/*
 * Body sent when a first login must change the password and confirm shop details. Fields are
 * filled only through setters, and passwordFlag and indexConfirm share their names with the flags
 * in MemberDetailBean.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 首次登录时修改密码和确认资料的请求
 */
public class LoginUpdateBean {

	private String shopName;

	private String name;

	private String mobile;

	private String phone;

	private String address;

	private Long areaId;

	/**
	 * streetId is a Long here, while UpdateUserInfo holds the street as text.
	 */
	private Long streetId;

	// RSA 加密后的新密码，不修改时为 ""
	private String password;

	private String passwordFlag;

	private String indexConfirm;

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public void setStreetId(Long streetId) {
		this.streetId = streetId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPasswordFlag(String passwordFlag) {
		this.passwordFlag = passwordFlag;
	}

	public void setIndexConfirm(String indexConfirm) {
		this.indexConfirm = indexConfirm;
	}
}

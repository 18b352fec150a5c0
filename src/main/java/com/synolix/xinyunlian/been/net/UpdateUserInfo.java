/*
 * Profile update body covering shop name, contacts, address and licence pictures. The street id is
 * held as text while areaId is a Long, so callers must convert a numeric street id before calling
 * setStreet. setLicencePictures keeps the list reference it is given and makes no copy, so later
 * changes to that list show up here.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.LicencePictureBean;

import java.util.List;

/**
 * 修改会员资料请求体 (member/profile/update)
 */
public class UpdateUserInfo {
	private String shopName;
	private String mobile;
	private String phone;
	private String name;
	private String address;
	// 街道 id (文本)
	private String street;
	private Long areaId;
	// 营业执照图片
	private List<LicencePictureBean> licencePictures;

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setAreaId(Long areaId) {
		this.areaId = areaId;
	}

	public void setLicencePictures(List<LicencePictureBean> licencePictures) {
		this.licencePictures = licencePictures;
	}
}

/*
 * Member's receiver: a name, a phone and the address split into province, city, area and street,
 * each kept as a display name paired with its id, plus the detailed address line. Everything is
 * read-only through getters.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 会员的收货地址（省、市、区、街道的名称和 id）
 */
public class ReceiverBean implements Serializable {

	private static final long serialVersionUID = -2498561337286517463L;

	// 收货人
	private String name;

	private String phone;

	private String province;

	private String city;

	private String area;

	private String street;

	private String address;

	/**
	 * Each id pairs with a name field above: provinceId with province, cityId with city, areaId
	 * with area and streetId with street.
	 */
	private Long provinceId;

	private Long cityId;

	private Long areaId;

	private Long streetId;

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getArea() {
		return area;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public Long getProvinceId() {
		return provinceId;
	}

	public Long getCityId() {
		return cityId;
	}

	public Long getAreaId() {
		return areaId;
	}

	public Long getStreetId() {
		return streetId;
	}
}

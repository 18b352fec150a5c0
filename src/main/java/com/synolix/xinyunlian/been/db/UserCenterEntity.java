/*
 * Maps the user-center summary to one row of the UserCenter table through xUtils annotations:
 * order amount, points, coupon counts, contact and shop details, balance, rank and gender. Each
 * field has a COLUMN_ constant that names its column both in the annotation and in any query. The
 * class only carries data: setters store values unchecked, getters return them unchanged, and
 * toString lists every field.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

@Table(name = "UserCenter")
public class UserCenterEntity extends BaseEntity {

	private static final long serialVersionUID = -5198467168056091296L;

	/**
	 * Constants are grouped differently from the fields below; COLUMN_POINT sits here while its
	 * field comes after receverAddress, so match constants to fields by annotation, not by
	 * position.
	 */
	public static final String COLUMN_ORDERAMOUNT = "orderAmount";
	public static final String COLUMN_POINT = "point";

	public static final String COLUMN_COUNTDISCOUNTCOUPON = "countDiscountCoupon";
	public static final String COLUMN_EXPIREDDISCOUNTCOUPON = "expiredDiscountCoupon";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_ADDRESS = "address";

	public static final String COLUMN_PHONE = "phone";
	public static final String COLUMN_MOBILE = "mobile";
	public static final String COLUMN_SHOPNAME = "shopName";
	public static final String COLUMN_RECEVERADDRESS = "receverAddress";
	public static final String COLUMN_GETBALANCE = "getBalance";
	public static final String COLUMN_RANKNAME = "rankName";
	public static final String COLUMN_GENDER = "gender";

	/**
	 * Kept as a String, not a number, so it is stored and returned as text and any arithmetic
	 * needs the caller to parse it first.
	 */
	@Column(column = COLUMN_ORDERAMOUNT)
	private String orderAmount;
	/**
	 * Integer wrapper, so an unset count stays null in the row instead of 0.
	 */
	@Column(column = COLUMN_COUNTDISCOUNTCOUPON)
	private Integer countDiscountCoupon;
	@Column(column = COLUMN_EXPIREDDISCOUNTCOUPON)
	private Integer expiredDiscountCoupon;
	@Column(column = COLUMN_NAME)
	private String name;
	@Column(column = COLUMN_ADDRESS)
	private String address;
	@Column(column = COLUMN_PHONE)
	private String phone;
	@Column(column = COLUMN_MOBILE)
	private String mobile;
	@Column(column = COLUMN_SHOPNAME)
	private String shopName;
	@Column(column = COLUMN_RECEVERADDRESS)
	private String receverAddress;

	/**
	 * Long wrapper, null until set, and unlike orderAmount kept as a number.
	 */
	@Column(column = COLUMN_POINT)
	private Long point;

	/**
	 * Also text rather than a number. The field name starts with get, which gives the accessors
	 * getGetBalance and setGetBalance; the stored column name comes from COLUMN_GETBALANCE, not
	 * from the field.
	 */
	@Column(column = COLUMN_GETBALANCE)
	private String getBalance;

	@Column(column = COLUMN_RANKNAME)
	private String rankName;

	@Column(column = COLUMN_GENDER)
	private String gender;

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public Integer getCountDiscountCoupon() {
		return countDiscountCoupon;
	}

	public void setCountDiscountCoupon(Integer countDiscountCoupon) {
		this.countDiscountCoupon = countDiscountCoupon;
	}

	public Integer getExpiredDiscountCoupon() {
		return expiredDiscountCoupon;
	}

	public void setExpiredDiscountCoupon(Integer expiredDiscountCoupon) {
		this.expiredDiscountCoupon = expiredDiscountCoupon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getReceverAddress() {
		return receverAddress;
	}

	public void setReceverAddress(String receverAddress) {
		this.receverAddress = receverAddress;
	}

	public Long getPoint() {
		return point;
	}

	public void setPoint(Long point) {
		this.point = point;
	}

	public String getGetBalance() {
		return getBalance;
	}

	public void setGetBalance(String getBalance) {
		this.getBalance = getBalance;
	}

	public String getRankName() {
		return rankName;
	}

	public void setRankName(String rankName) {
		this.rankName = rankName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Prints all thirteen mapped fields in declaration order, so contact details such as phone and
	 * address appear wherever this string is logged.
	 */
	@Override
	public String toString() {
		return "UserCenterEntity [orderAmount=" + orderAmount + ", countDiscountCoupon=" + countDiscountCoupon + ", expiredDiscountCoupon="
				+ expiredDiscountCoupon + ", name=" + name + ", address=" + address + ", phone=" + phone + ", mobile=" + mobile + ", shopName="
				+ shopName + ", receverAddress=" + receverAddress + ", point=" + point + ", getBalance=" + getBalance + ", rankName=" + rankName
				+ ", gender=" + gender + "]";
	}

}

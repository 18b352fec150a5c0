/*
 * Member profile returned after login, registration and profile edits, with contacts, receiver
 * address, licence images, balances and two first-login flags. Every field is read through getters
 * only. Java serialization of this class needs its nested field types to be Serializable, and
 * ReceiverBean and LicencePictureBean both are.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 会员信息（登录、注册和修改资料后返回）
 */
public class MemberDetailBean implements Serializable {

	private static final long serialVersionUID = 8716254927342815934L;

	// 店名
	private String shopName;

	private String name;

	// 固定电话
	private String phone;

	private String mobile;

	/**
	 * street is plain text; the receiver holds the street as a name and an id separately.
	 */
	private String street;

	private String address;

	// 收货地址（省市区和街道）
	private ReceiverBean receiver;

	// 营业执照图片
	private ArrayList<LicencePictureBean> licencePictures;

	// 积分
	private Long point;

	// 代金币
	private BigDecimal balance;

	// 可用优惠券张数
	private Integer countDiscountCoupon;

	// 即将过期的优惠券张数
	private Integer expiredDiscountCoupon;

	// "1": 需要修改初始密码
	private String passwordFlag;

	// "1": 需要修改初始密码并确认店铺和收货地址
	private String indexConfirm;

	public String getShopName() {
		return shopName;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address;
	}

	public ReceiverBean getReceiver() {
		return receiver;
	}

	public ArrayList<LicencePictureBean> getLicencePictures() {
		return licencePictures;
	}

	public Long getPoint() {
		return point;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public Integer getCountDiscountCoupon() {
		return countDiscountCoupon;
	}

	public Integer getExpiredDiscountCoupon() {
		return expiredDiscountCoupon;
	}

	public String getPasswordFlag() {
		return passwordFlag;
	}

	public String getIndexConfirm() {
		return indexConfirm;
	}
}

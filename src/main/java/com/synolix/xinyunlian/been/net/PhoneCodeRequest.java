/*
 * Body pairing a mobile number with the SMS code to be checked; both fields are set only through
 * setters.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 校验短信验证码请求体 (register/checkSecurity)
 */
public class PhoneCodeRequest {
	private String mobile;
	// 短信验证码
	private String security;

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setSecurity(String security) {
		this.security = security;
	}
}

/*
 * Login body carrying the phone number with either an SMS code or a password.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 手机号登录请求体 (login/securityLogin)
 */
public class PhoneLoginRequest {
	// 手机号
	private String userName;
	// 短信验证码
	private String security;
	// 密码 (账号密码登录)
	private String password;
	// false: 注册完成后直接登录, 不校验验证码
	private boolean needLogin = true;

	public PhoneLoginRequest() {
	}

	/**
	 * The only way to set security, as no setter exists for it; needLogin keeps its initial true.
	 */
	public PhoneLoginRequest(String userName, String security) {
		this.userName = userName;
		this.security = security;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNeedLogin(boolean needLogin) {
		this.needLogin = needLogin;
	}
}

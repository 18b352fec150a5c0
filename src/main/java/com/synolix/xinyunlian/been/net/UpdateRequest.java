/*
 * Password change body holding the current and the new password, both set only through setters.
 */
package com.synolix.xinyunlian.been.net;

/**
 * 修改密码请求体 (member/update)
 */
public class UpdateRequest {
	private String oldPassword;
	private String newPassword;

	public void setOldPassword(String oldPassword) {
		this.oldPassword = oldPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}
}

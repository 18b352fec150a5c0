/*
 * Holds one licence image address; it is Serializable so a list of it can be serialized inside
 * MemberDetailBean.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/**
 * 营业执照图片
 */
public class LicencePictureBean implements Serializable {

	private static final long serialVersionUID = 3085176925212049816L;

	// 图片地址（上传后服务端返回的地址）
	private String source;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}

/*
 * Maps one home-page advert row to the xUtils table AdvertiseBean, holding the image address, the
 * click target and a sort key. The COLUMN_ constants hold the same names used in the @Column
 * annotations, so queries built from them name the same columns.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 首页广告位, id 由服务器给出; 本地按 orders 排序显示
 */
@Table(name = "AdvertiseBean")
public class AdvertiseBeanEntity extends BaseEntity {

	private static final long serialVersionUID = 6342101795418432150L;
	public static final String COLUMN_IMAGE = "image";
	public static final String COLUMN_APP_URL = "appUrl";
	public static final String COLUMN_ORDERS = "orders";

	// 广告图片地址
	@Column(column = COLUMN_IMAGE)
	private String image;

	// 点击跳转地址, 如 x.do?skip=0&type=1&param=1,2,3 (见 CheckURLUtil)
	@Column(column = COLUMN_APP_URL)
	private String appUrl;

	// 排序
	@Column(column = COLUMN_ORDERS)
	private Integer orders;

	public String getImage() {
		return image;
	}

	public String getAppUrl() {
		return appUrl;
	}
}

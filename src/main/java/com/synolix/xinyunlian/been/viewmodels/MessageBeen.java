/*
 * One notice in the message list, read-only through getters. isRead is a Boolean, so a missing
 * value is null rather than false and must be checked before unboxing.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 消息列表中的一条公告
 */
public class MessageBeen {

	// 公告id，打开详情时传给 MessageInforActivity
	private Long id;

	// 是否已读
	private Boolean isRead;

	private String title;

	// 图片地址
	private String image;

	// 摘要
	private String cover;

	// 发布时间，原样显示
	private String publishDate;

	public Long getId() {
		return id;
	}

	public Boolean getIsRead() {
		return isRead;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getCover() {
		return cover;
	}

	public String getPublishDate() {
		return publishDate;
	}
}

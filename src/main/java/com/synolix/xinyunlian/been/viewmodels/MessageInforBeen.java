/*
 * Full notice for the detail screen: title, author, publish time and HTML body, all read-only
 * text.
 */
package com.synolix.xinyunlian.been.viewmodels;

/**
 * 消息详情
 */
public class MessageInforBeen {

	private String title;

	private String author;

	// 发布时间，原样显示
	private String publishDate;

	// 正文（HTML）
	private String content;

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublishDate() {
		return publishDate;
	}

	public String getContent() {
		return content;
	}
}

/*
 * Stores one search keyword per row in the SearchHistory table, read and written through a single
 * getter and setter pair.
 */
package com.synolix.xinyunlian.been.db;

import com.synolix.xinyunlian.base.bean.BaseEntity;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 搜索历史, 一行一个关键词
 */
@Table(name = "SearchHistory")
public class SearchHistoryEntity extends BaseEntity {

	private static final long serialVersionUID = -3907640219367120585L;
	public static final String COLUMN_SEARCH_HISTORY = "searchHistory";

	@Column(column = COLUMN_SEARCH_HISTORY)
	private String searchHistory;

	public String getSearchHistory() {
		return searchHistory;
	}

	public void setSearchHistory(String searchHistory) {
		this.searchHistory = searchHistory;
	}
}

/*
 * Base for stored entities: each subclass gets a Long id that xUtils maps to the id column, and it
 * is not auto-incremented.
 */
package com.synolix.xinyunlian.base.bean;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 实体类基类
 *
 */
public abstract class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public static final String COLUMN_ID = "id";

	@Id(column = COLUMN_ID)
	@NoAutoIncrement
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}

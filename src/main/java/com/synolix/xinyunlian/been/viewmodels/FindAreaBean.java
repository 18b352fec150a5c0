/*
 * Carries an area id and a string street flag as one serializable filter value for choosing a
 * supermarket address; the single constructor sets both, and the setters change them later.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.io.Serializable;

/** 超市地址筛选的调整类
 */
public class FindAreaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private Long id;
    private String isStreet="0";

    public FindAreaBean(Long id, String isStreet) {
        this.id = id;
        this.isStreet = isStreet;
    }
    
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getIsStreet() {
		return isStreet;
	}
	public void setIsStreet(String isStreet) {
		this.isStreet = isStreet;
	}
}

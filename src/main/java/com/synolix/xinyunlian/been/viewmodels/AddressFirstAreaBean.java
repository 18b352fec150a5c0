/*
 * The outer of three nested levels: a list whose elements are AddressSecondAreaBean lists.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.util.ArrayList;

/**
 * 
 * @description：省，第一级的实体Bean 里面包含了第二级
 */
public class AddressFirstAreaBean extends ArrayList<AddressSecondAreaBean>{

	private static final long serialVersionUID = -6587511751139171723L;
}

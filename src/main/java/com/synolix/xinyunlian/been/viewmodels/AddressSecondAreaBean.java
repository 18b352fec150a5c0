/*
 * The middle level: a list of AddressAreaBean entries, itself an element of AddressFirstAreaBean.
 */
package com.synolix.xinyunlian.been.viewmodels;

import java.util.ArrayList;

/**
 * 
 * @description：市，第二级的实体Bean 里面包含了第三级
 */
public class AddressSecondAreaBean extends ArrayList<AddressAreaBean>{

	private static final long serialVersionUID = -426214880500334429L;
}

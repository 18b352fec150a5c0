/*
 * A concrete list of TypeProductsBean entries, adding nothing to ArrayList itself.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.TypeProductsBean;

import java.util.ArrayList;

public class TypeProductsBeanResponse extends ArrayList<TypeProductsBean> {

	private static final long serialVersionUID = 9206433510599956192L;
}

/*
 * A concrete list of AllTypesProductsBean entries, each pairing a navigation id with products.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.AllTypesProductsBean;

import java.util.ArrayList;

public class AllTypesProductsBeanResponse extends ArrayList<AllTypesProductsBean> {

	private static final long serialVersionUID = 152681559792834814L;
}

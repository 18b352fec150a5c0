/*
 * A concrete list type holding DiscountCouponBean entries, with all behaviour inherited from
 * ArrayList.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.DiscountCouponBean;

import java.util.ArrayList;

public class DiscountCouponResponse extends ArrayList<DiscountCouponBean>{

	private static final long serialVersionUID = -3761320137706892732L;
}

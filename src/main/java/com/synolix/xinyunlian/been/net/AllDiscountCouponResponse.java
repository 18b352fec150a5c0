/*
 * A concrete list type whose superclass signature records AllDiscountCoupon as its element type.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.AllDiscountCoupon;

import java.util.ArrayList;

public class AllDiscountCouponResponse extends ArrayList<AllDiscountCoupon> {

	private static final long serialVersionUID = -2639407930176700080L;
}

/*
 * All-coupons tab; differs from the other coupon tabs only by setting type to 0.
 */
package com.synolix.xinyunlian.fragment.mycoupon;

import com.synolix.xinyunlian.base.fragment.MyCouponBaseFragment;

/**
 * 全部券
 */
public class MyAllCouponFragment extends MyCouponBaseFragment {
    @Override
    public void setType() {
        type = 0;
    }
}

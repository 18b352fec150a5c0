/*
 * Online coupon tab; differs from the other coupon tabs only by setting type to 2.
 */
package com.synolix.xinyunlian.fragment.mycoupon;

import com.synolix.xinyunlian.base.fragment.MyCouponBaseFragment;

/**
 * 线上券
 */
public class MyAPPCouponFragment extends MyCouponBaseFragment {

    @Override
    public void setType() {
        type = 2;
    }
}

/*
 * Unused coupon tab; differs from the other coupon tabs only by setting type to 1.
 */
package com.synolix.xinyunlian.fragment.mycoupon;

import com.synolix.xinyunlian.base.fragment.MyCouponBaseFragment;

/**
 * 未使用券
 */
public class MyUnUseCouponFragment extends MyCouponBaseFragment {

    @Override
    public void setType() {
        type = 1;
    }
}

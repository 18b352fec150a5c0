/*
 * Picked-up orders tab; differs from the other order tabs only by setting orderStatus to 3.
 */
package com.synolix.xinyunlian.fragment.myorder;

import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;

/**
 * 我的订单  已经取货
 */
public class MyCompleteOrderFragment extends MyOrderBaseFragment {

    @Override
    public void setOrderStatus() {
        orderStatus = 3;
    }
}

/*
 * Dispatched-but-not-picked-up tab; differs from the other order tabs only by setting orderStatus
 * to 2.
 */
package com.synolix.xinyunlian.fragment.myorder;

import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;

/**
 * 我的订单  已经派货，未取货
 */
public class MyNoReceiveOrderFragment extends MyOrderBaseFragment {

    @Override
    public void setOrderStatus() {
        orderStatus = 2;
    }
}

/*
 * All-orders tab; differs from the other order tabs only by setting orderStatus to 0.
 */
package com.synolix.xinyunlian.fragment.myorder;

import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;

/**
 * 我的订单  全部订单
 */
public class MyAllOrderFragment extends MyOrderBaseFragment {

    @Override
    public void setOrderStatus() {
        orderStatus = 0;
    }
}

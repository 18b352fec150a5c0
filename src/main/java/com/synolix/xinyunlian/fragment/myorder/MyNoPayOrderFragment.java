/*
 * Unpaid orders tab; differs from the other order tabs only by setting orderStatus to 4.
 */
package com.synolix.xinyunlian.fragment.myorder;

import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;

/**
 * 我的订单  未付款
 */
public class MyNoPayOrderFragment extends MyOrderBaseFragment {

    @Override
    public void setOrderStatus() {
        orderStatus = 4;
    }
}

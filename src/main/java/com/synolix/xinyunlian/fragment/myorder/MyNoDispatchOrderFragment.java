/*
 * Not-dispatched orders tab; differs from the other order tabs only by setting orderStatus to 1.
 */
package com.synolix.xinyunlian.fragment.myorder;

import com.synolix.xinyunlian.base.fragment.MyOrderBaseFragment;

/**
 * 我的订单  未派货
 */
public class MyNoDispatchOrderFragment extends MyOrderBaseFragment {

    @Override
    public void setOrderStatus() {
        orderStatus = 1;
    }
}

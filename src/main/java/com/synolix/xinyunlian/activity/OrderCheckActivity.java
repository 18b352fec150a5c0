/*
 * Shows the order-check screen with an OrderCheckAdapter in a NonScrollListView. initView must run
 * before initData, because initData attaches the adapter to the list that initView finds.
 */
package com.synolix.xinyunlian.activity;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.adapter.OrderCheckAdapter;
import com.synolix.xinyunlian.base.activity.BaseActivity;
import com.synolix.xinyunlian.widget.NonScrollListView;

public class OrderCheckActivity extends BaseActivity {
    //UI
    private NonScrollListView mListView;

    //Data
    private int payWay;//支付方式
    private OrderCheckAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_check;
    }

    @Override
    protected void initView() {
        // The cast requires the layout's lv_order_check view to be a NonScrollListView.
        mListView=(NonScrollListView)findViewById(R.id.lv_order_check);
    }

    @Override
    protected void initData() {
        setTitle("查看订单");
        setTitleLeftButton(R.string.txt_back);

        // The adapter is built with this activity as its context.
        mAdapter=new OrderCheckAdapter(this);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initListener() {

    }
}

/*
 * Shows the service-centre screen from its static layout, setting only the title and a back label
 * on the left title button, with no data loading or listeners.
 */
package com.synolix.xinyunlian.activity;

import com.synolix.xinyunlian.R;
import com.synolix.xinyunlian.base.activity.BaseActivity;

public class ServerCenterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_server_center;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        setTitle(R.string.txt_service_center);
        setTitleLeftButton(R.string.txt_back);
    }

    @Override
    protected void initListener() {
    }

}

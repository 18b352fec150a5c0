/*
 * Personal care tab of the home screen; overrides setNavId to put its fixed id on the inherited
 * navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 个人护理
 */
public class HomeBeautyCareFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //个护
        mNavigationBean.setSisId(1487L);
    }
}

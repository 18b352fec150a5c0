/*
 * Household care tab of the home screen; overrides setNavId to put its fixed id on the inherited
 * navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 居家护理
 */
public class HomeHouseCareFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //居护
        mNavigationBean.setSisId(1031L);
    }
}

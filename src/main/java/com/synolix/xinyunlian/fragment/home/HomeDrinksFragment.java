/*
 * Drinks tab of the home screen; overrides setNavId to put its fixed id on the inherited
 * navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 饮料
 */
public class HomeDrinksFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //饮料
        mNavigationBean.setSisId(1311L);
    }
}

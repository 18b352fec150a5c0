/*
 * Snacks tab of the home screen; overrides setNavId to put its fixed id on the inherited
 * navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 糖巧零食
 */
public class HomeSnackFragment extends HomeSortFragment {

    @Override
    protected void setNavId() {
        //零食
        mNavigationBean.setSisId(1349L);
    }
}

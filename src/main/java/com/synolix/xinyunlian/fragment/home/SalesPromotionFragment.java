/*
 * Promotion tab of the home screen; unlike the other home tabs, setNavId sets both a fixed id and
 * the display name on the inherited navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 促销
 */
public class SalesPromotionFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //促销
        mNavigationBean.setSisId(10000000l);
        mNavigationBean.setName("促销");
    }
}

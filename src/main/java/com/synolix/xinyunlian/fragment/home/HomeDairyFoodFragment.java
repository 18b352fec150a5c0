/*
 * Dairy tab of the home screen; overrides setNavId to put its fixed id on the inherited navigation
 * bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 乳品食物
 */
public class HomeDairyFoodFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //乳品
        mNavigationBean.setSisId(1155L);
    }
}

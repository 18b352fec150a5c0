/*
 * Grain and oil tab of the home screen; overrides setNavId to put its fixed id on the inherited
 * navigation bean.
 */
package com.synolix.xinyunlian.fragment.home;

import com.synolix.xinyunlian.base.fragment.HomeSortFragment;

/**
 * 粮油米面
 */
public class HomeGrainFragment extends HomeSortFragment {
    @Override
    protected void setNavId() {
        //粮油米面
        mNavigationBean.setSisId(1565L);
    }
}

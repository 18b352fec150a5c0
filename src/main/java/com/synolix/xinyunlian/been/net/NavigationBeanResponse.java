/*
 * A concrete list of NavigationBean entries, adding nothing beyond ArrayList and a
 * serialVersionUID.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.NavigationBean;

import java.util.ArrayList;

public class NavigationBeanResponse extends ArrayList<NavigationBean> {

	private static final long serialVersionUID = -687263822257115708L;
}

/*
 * Another NavigationBean list type; being a separate class, it is not assignable to
 * NavigationBeanResponse.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.NavigationBean;

import java.util.ArrayList;

public class NavigationBeanRespose extends ArrayList<NavigationBean>{

	private static final long serialVersionUID = -740980763652585828L;
}

/*
 * A concrete list of AppOrderBean orders, inheriting every operation from ArrayList.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.AppOrderBean;

import java.util.ArrayList;

public class OrderListResponse extends ArrayList<AppOrderBean> {

	private static final long serialVersionUID = 4143041374659983510L;
}

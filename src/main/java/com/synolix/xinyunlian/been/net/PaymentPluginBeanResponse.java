/*
 * A concrete list of PaymentPluginBean entries with no members beyond its serialVersionUID.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.PaymentPluginBean;

import java.util.ArrayList;

public class PaymentPluginBeanResponse extends ArrayList<PaymentPluginBean> {

	private static final long serialVersionUID = 1L;
}

/*
 * Reports the outcome of SendNumUtil's cart request: 0 for success, 1 for failure.
 */
package com.synolix.xinyunlian.utils;

public interface UpdateProductCallback {
	public void oncallback(int status);
}

/*
 * A HashMap from string keys to string values, each key holding at most one value.
 */
package com.synolix.xinyunlian.been.net;

import java.io.Serializable;
import java.util.HashMap;

public class OnLinePayResponse extends HashMap<String, String> implements Serializable{

	private static final long serialVersionUID = -3471265238444186134L;
}

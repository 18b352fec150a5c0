/*
 * A HashMap of string keys to string values with nothing added.
 */
package com.synolix.xinyunlian.been.net;

import java.io.Serializable;
import java.util.HashMap;

public class WXPayResponse extends HashMap<String, String>  implements Serializable{

	private static final long serialVersionUID = 1L;
}

/*
 * A concrete list of strings, serializable through ArrayList, with a fixed serialVersionUID.
 */
package com.synolix.xinyunlian.been.net;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description:许可证的bean
 * 
 */
public class LicenseResponse extends ArrayList<String> implements Serializable {

	private static final long serialVersionUID = 1L;
}

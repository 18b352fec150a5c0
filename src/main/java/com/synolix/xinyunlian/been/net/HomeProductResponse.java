/*
 * A concrete list of TypeProductsBeanEntity items, adding no fields or methods to ArrayList.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.db.TypeProductsBeanEntity;

import java.util.ArrayList;

public class HomeProductResponse extends ArrayList<TypeProductsBeanEntity> {

	private static final long serialVersionUID = -43540965646482752L;
}

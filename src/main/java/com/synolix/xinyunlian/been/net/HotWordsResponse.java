/*
 * A concrete list of plain strings that adds nothing to ArrayList.
 */
package com.synolix.xinyunlian.been.net;

import java.util.ArrayList;

public class HotWordsResponse  extends ArrayList<String>{

	private static final long serialVersionUID = 4558200999659125291L;
}

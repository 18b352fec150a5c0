/*
 * A concrete list of MessageBeen entries that inherits all its behaviour from ArrayList.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.viewmodels.MessageBeen;

import java.util.ArrayList;

public class MessageBeenResponse extends ArrayList<MessageBeen> {

	private static final long serialVersionUID = -865758994603434809L;
}

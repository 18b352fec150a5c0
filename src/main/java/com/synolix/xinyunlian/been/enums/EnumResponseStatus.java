/*
 * Response outcomes keyed by integer id; parse maps an id back to its constant.
 */
package com.synolix.xinyunlian.been.enums;

public enum EnumResponseStatus {
	FAILURE(0),SUCCESS(1),NEEDLOGIN(2),ILLEGAL(3);
	private int id;
	private EnumResponseStatus(int id){
		this.id = id;
	}
	/**
	 * Linear scan over values(); an id outside 0 to 3 gives null, not an exception, so callers
	 * must check.
	 */
	public static EnumResponseStatus parse(int id) {
		for(EnumResponseStatus type : EnumResponseStatus.values()) {
			if(type.id == id) {
				return type;
			}
		}
		return null;
	}
	public int getId() {
		return id;
	}
}

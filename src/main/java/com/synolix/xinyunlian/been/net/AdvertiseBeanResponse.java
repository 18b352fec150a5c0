/*
 * A named list of AdvertiseBeanEntity items; reflection can read that element type from its
 * superclass.
 */
package com.synolix.xinyunlian.been.net;

import com.synolix.xinyunlian.been.db.AdvertiseBeanEntity;

import java.util.ArrayList;

public class AdvertiseBeanResponse extends ArrayList<AdvertiseBeanEntity> {

	private static final long serialVersionUID = 8786774478392987753L;
}

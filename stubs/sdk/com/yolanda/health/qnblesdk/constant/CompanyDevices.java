// Stand-in for the QN/Yolanda scale SDK's list of the maker's own device addresses (com.yolanda.health.qnblesdk.constant.CompanyDevices).
package com.yolanda.health.qnblesdk.constant;

import java.util.ArrayList;
import java.util.List;

public class CompanyDevices {

	/** No address list is shipped with the stand-in. */
	public static final List<String> MAC_LIST = new ArrayList<String>();
}

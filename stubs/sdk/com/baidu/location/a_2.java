// Stand-in for the Baidu location SDK: a_2 is the obfuscated BDLocationListener.
package com.baidu.location;

public interface a_2 {
	/** onReceiveLocation */
	void a(BDLocation location);
}

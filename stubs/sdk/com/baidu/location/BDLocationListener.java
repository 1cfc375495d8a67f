// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener): receives the client's results.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

/* Stand-in for the Baidu location SDK's BDLocationListener (no registry serves the Baidu SDKs). */
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

// Stand-in for the location SDK's listener (a device, not served).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

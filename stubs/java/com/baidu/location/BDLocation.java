// Stand-in for the location SDK's fix (a device, not served): the position the location stand-in reports.
package com.baidu.location;

public class BDLocation {

	private final double latitude;

	private final double longitude;

	private final String addrStr;

	BDLocation(double latitude, double longitude, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The position is the one that is set, so it is exact. */
	public float getRadius() {
		return 0f;
	}

	/** "lat,lng" when the option asks for an address, else null. */
	public String getAddrStr() {
		return addrStr;
	}
}

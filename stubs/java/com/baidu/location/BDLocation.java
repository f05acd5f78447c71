// Stand-in for the Baidu location SDK's BDLocation: a position fix with its city.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final String city;

	BDLocation(double latitude, double longitude, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	// 设定的位置是精确的，精度半径为 0 米
	public float getRadius() {
		return 0;
	}

	public String getCity() {
		return city;
	}
}

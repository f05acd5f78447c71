// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer is shown, kept by BaiduMap.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	private final LocationMode mode;
	private final boolean enableDirection;
	private final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}

	public enum LocationMode {
		NORMAL
	}
}

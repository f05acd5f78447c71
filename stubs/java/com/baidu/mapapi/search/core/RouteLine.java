// Stand-in for the Baidu search SDK's RouteLine: a planned route, here just its start and end.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class RouteLine {
	private final LatLng startLocation;
	private final LatLng endLocation;

	protected RouteLine(LatLng startLocation, LatLng endLocation) {
		this.startLocation = startLocation;
		this.endLocation = endLocation;
	}

	public LatLng getStartLocation() {
		return startLocation;
	}

	public LatLng getEndLocation() {
		return endLocation;
	}
}

// Stand-in for the Baidu search SDK's DrivingRouteLine: one driving route from start to end.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(LatLng startLocation, LatLng endLocation) {
		super(startLocation, endLocation);
	}
}

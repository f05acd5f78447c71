// Replacement for the Baidu demo's DrivingRouteOverlay (not part of the SDK): puts the start and end markers of a driving route on the map.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private DrivingRouteLine routeLine;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
		this.baiduMap = baiduMap;
	}

	// null 时 addToMap 不加任何覆盖物
	public void setData(DrivingRouteLine routeLine) {
		this.routeLine = routeLine;
	}

	// 起点、终点的 Marker 加到地图上
	@Override
	public List<OverlayOptions> getOverlayOptions() {
		List<OverlayOptions> options = new ArrayList<OverlayOptions>();
		// Only start and end markers; the demo's overlay also adds step nodes and the route
		// polyline.
		if (routeLine != null) {
			options.add(new MarkerOptions().position(routeLine.getStartLocation()).icon(getStartMarker()));
			options.add(new MarkerOptions().position(routeLine.getEndLocation()).icon(getTerminalMarker()));
		}
		// Added to the map here, where the demo leaves that to addToMap.
		for (OverlayOptions option : options) {
			overlays.add(baiduMap.addOverlay(option));
		}
		return options;
	}

	@Override
	public void removeFromMap() {
		super.removeFromMap();
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	// 起点、终点图标：null 为默认图标
	public BitmapDescriptor getStartMarker() {
		return null;
	}

	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	// 路线的 Marker 点击不做处理
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}

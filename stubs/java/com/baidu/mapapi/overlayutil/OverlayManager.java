// Replacement for the Baidu demo's OverlayManager (not part of the SDK): adds a set of overlays to a BaiduMap, removes them, and fits the map to their markers.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 先移除本管理器加过的覆盖物，再把 getOverlayOptions() 的各项加到地图上。
	 */
	public void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options == null) {
			return;
		}
		for (OverlayOptions option : options) {
			overlays.add(baiduMap.addOverlay(option));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	/**
	 * 地图中心移到本管理器各 Marker 的范围中心，缩放到该范围约占 512 像素宽。
	 */
	public void zoomToSpan() {
		double north = -90, south = 90, east = -180, west = 180;
		boolean any = false;
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker && ((Marker) overlay).getPosition() != null) {
				LatLng p = ((Marker) overlay).getPosition();
				north = Math.max(north, p.latitude);
				south = Math.min(south, p.latitude);
				east = Math.max(east, p.longitude);
				west = Math.min(west, p.longitude);
				any = true;
			}
		}
		if (!any) {
			return;
		}
		double span = Math.max(north - south, east - west);
		float zoom = span > 0 ? (float) Math.min(19, Math.floor(Math.log(720 / span) / Math.log(2))) : 19;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((north + south) / 2, (east + west) / 2), zoom));
	}
}

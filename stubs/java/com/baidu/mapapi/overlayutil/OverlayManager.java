// Replacement for the Baidu demo's OverlayManager (not part of the SDK), written from OilMapActivity's use: its
// getOverlayOptions() puts each station's Marker on the map itself (to title it and give it its page as z-index) and
// returns their options; addToMap() has them made and keeps the options, zoomToSpan() fits the map to them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private List<OverlayOptions> options = new ArrayList<OverlayOptions>();

	public OverlayManager(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	/**
	 * 把覆盖物加到地图上，返回它们的选项。
	 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/**
	 * 先 removeFromMap()，再让 getOverlayOptions() 把覆盖物加上，记下它返回的选项；不再另加一份（否则每站多出无标题的 Marker）。
	 */
	public void addToMap() {
		removeFromMap();
		List<OverlayOptions> list = getOverlayOptions();
		options = list == null ? new ArrayList<OverlayOptions>() : list;
	}

	/**
	 * 忘掉记下的选项；子类自己加的覆盖物由子类移除。
	 */
	public void removeFromMap() {
		options = new ArrayList<OverlayOptions>();
	}

	/**
	 * 地图中心移到各 Marker 的范围中心，缩放到该范围约占 512 像素宽。
	 */
	public void zoomToSpan() {
		double north = -90, south = 90, east = -180, west = 180;
		boolean any = false;
		for (OverlayOptions option : options) {
			if (option instanceof MarkerOptions && ((MarkerOptions) option).getPosition() != null) {
				LatLng p = ((MarkerOptions) option).getPosition();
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
		// The demo fits the map with newLatLngBounds; here zoom is floor(log2(720 / span)), capped
		// at 19: a span of 0.1° gives log2 7200 ≈ 12.8, so zoom 12.
		double span = Math.max(north - south, east - west);
		float zoom = span > 0 ? (float) Math.min(19, Math.floor(Math.log(720 / span) / Math.log(2))) : 19;
		baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(
				new LatLng((north + south) / 2, (east + west) / 2), zoom));
	}
}

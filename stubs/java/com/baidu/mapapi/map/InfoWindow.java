// Stand-in for the Baidu map SDK's InfoWindow: an icon shown at a position, kept by BaiduMap.showInfoWindow.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	private final BitmapDescriptor bitmap;
	private final LatLng position;
	private final int yOffset;
	private final OnInfoWindowClickListener listener;

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this.bitmap = bitmap;
		this.position = position;
		this.yOffset = yOffset;
		this.listener = listener;
	}

	/**
	 * Empty here; the Baidu SDK's listener declares onInfoWindowClick().
	 */
	public interface OnInfoWindowClickListener {
	}
}

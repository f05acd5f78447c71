// Stand-in for the Baidu map SDK's Projection: a simple linear projection around the map centre (256 px per 360 degrees at zoom 0).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng center;
	private final double pxPerDegreeLng;
	private final double pxPerDegreeLat;
	private final int width;
	private final int height;

	Projection(LatLng center, float zoom, int width, int height) {
		this.center = center;
		this.width = width;
		this.height = height;
		pxPerDegreeLng = 256 * Math.pow(2, zoom) / 360;
		// 纬度方向按中心纬度拉伸，使两方向每像素的米数相同
		pxPerDegreeLat = pxPerDegreeLng / Math.cos(Math.toRadians(center.latitude));
	}

	/**
	 * Linear around the centre; the Baidu SDK projects through its Mercator map, whose scale
	 * varies with latitude.
	 */
	public Point toScreenLocation(LatLng latLng) {
		return new Point((int) Math.round(width / 2.0 + (latLng.longitude - center.longitude) * pxPerDegreeLng),
				(int) Math.round(height / 2.0 - (latLng.latitude - center.latitude) * pxPerDegreeLat));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - height / 2.0) / pxPerDegreeLat,
				center.longitude + (point.x - width / 2.0) / pxPerDegreeLng);
	}
}

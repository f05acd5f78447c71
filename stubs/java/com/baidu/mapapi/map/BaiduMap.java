// Stand-in for the Baidu map SDK's BaiduMap: keeps the overlays, info window, map status and location layer it is given, and calls its marker click listener on a tap.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private InfoWindow infoWindow;
	// 默认地图中心（北京）与缩放级别
	private LatLng center = new LatLng(39.915, 116.404);
	private float zoom = 12;
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private OnMarkerClickListener onMarkerClickListener;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Only stored and nothing is drawn, whereas the Baidu SDK shows or hides its location layer.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	// 没有动画：状态立即生效
	public void animateMapStatus(MapStatusUpdate update) {
		center = update.target;
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	public void animateMapStatus(MapStatusUpdate update, int durationMs) {
		animateMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(center, zoom, mapView.getWidth(), mapView.getHeight());
	}

	public void clear() {
		for (Overlay overlay : overlays) {
			overlay.map = null;
		}
		overlays.clear();
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	/**
	 * The window is only kept here, and tap() ignores it, whereas the Baidu SDK draws it over the
	 * map.
	 */
	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
	}

	/**
	 * 点击屏幕 (x, y)：触点附近最上层（z 值最大，同值取后加的）的 Marker 交给点击监听。
	 */
	void tap(float x, float y) {
		if (onMarkerClickListener == null) {
			return;
		}
		float slop = 24 * mapView.getResources().getDisplayMetrics().density;
		Projection projection = getProjection();
		Marker hit = null;
		for (Overlay overlay : overlays) {
			if (!(overlay instanceof Marker) || ((Marker) overlay).getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(((Marker) overlay).getPosition());
			if (Math.abs(p.x - x) <= slop && Math.abs(p.y - y) <= slop
					&& (hit == null || overlay.getZIndex() >= hit.getZIndex())) {
				hit = (Marker) overlay;
			}
		}
		if (hit != null) {
			onMarkerClickListener.onMarkerClick(hit);
		}
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}

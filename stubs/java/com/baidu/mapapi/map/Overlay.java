// Stand-in for the Baidu map SDK's Overlay: something kept on the stand-in map, with a z-index.
package com.baidu.mapapi.map;

public abstract class Overlay {
	// 所在的地图，未加入或已移除时为 null
	BaiduMap map;
	private int zIndex;

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	public int getZIndex() {
		return zIndex;
	}

	public void remove() {
		if (map != null) {
			map.remove(this);
			map = null;
		}
	}
}

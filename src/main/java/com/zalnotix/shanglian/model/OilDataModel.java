/*
 * Data holder for one fuel station on a map: name, address, a distance kept as text, a position as
 * a LatLng, and a flag that separates the app's own merchants from search results. Nothing is
 * validated, and every object field may be null until set.
 */
package com.zalnotix.shanglian.model;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图上的一个加油站：flag为true时是商连商户，false时是百度检索到的加油站
 */
public class OilDataModel {
	private String name;
	private String address;
	/**
	 * 距离，单位千米
	 */
	private String distance;
	private boolean flag;
	private LatLng mLatLng;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public boolean getFlag() {
		return flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	public LatLng getmLatLng() {
		return mLatLng;
	}
	public void setmLatLng(LatLng mLatLng) {
		this.mLatLng = mLatLng;
	}
}

/*
 * Plain data holder for one merchant offer. Start and end times are kept as text exactly as set,
 * with no parsing and no check that the start comes first.
 */
package com.zalnotix.shanglian.model;

/**
 * 商户的一条优惠：起止时间与说明
 */
public class PreferentialsModel {
	private String startTime;
	private String endTime;
	private String preferentialIntro;

	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPreferentialIntro() {
		return preferentialIntro;
	}
	public void setPreferentialIntro(String preferentialIntro) {
		this.preferentialIntro = preferentialIntro;
	}
}

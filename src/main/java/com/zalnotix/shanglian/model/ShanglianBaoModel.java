/*
 * Display record of two int values and a name string, with plain accessors. It does not extend
 * SimapleModel.
 */
package com.zalnotix.shanglian.model;

public class ShanglianBaoModel {
	/**
	 * Both int fields default to 0 until their setters run.
	 */
	private int image;
	private int greyIamgID;
	private String shanglianbaoName;
	
	public int getImage() {
		return image;
	}
	public void setImage(int image) {
		this.image = image;
	}
	public String getShanglianbaoName() {
		return shanglianbaoName;
	}
	public void setShanglianbaoName(String shanglianbaoName) {
		this.shanglianbaoName = shanglianbaoName;
	}
	public int getGreyIamgID() {
		return greyIamgID;
	}
	public void setGreyIamgID(int greyIamgID) {
		this.greyIamgID = greyIamgID;
	}
	
}

/*
 * Detail record for one merchant, made of fourteen string fields and a list of PreferentialsModel
 * entries, on top of the inherited error fields. Every accessor is a direct field read or write
 * with no validation, parsing or copying, so any field that has not been set reads as null.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/***
 * 本地生活详细信息
 * 
 * **/
public class SosoDetailsModel  extends SimapleModel{
	/** 商户名称*/
	private String merchantName;
	/** 商户简称*/
	private String merchantAbb;
	/** 信息*/
	private String info;
	/** 关键字*/
	private String keyword;
	/** 商户图像 */
	private String merchantPicUrl;	
	/** 电话*/
	private String telephone;
	/** 地址*/
	private String address;
	/** 商户坐标*/
	private String mapCoordinates;
	/** 网站url*/
	private String websiteUrl;
	/** 公交线路*/
	private String busLine;
	/** 用卡规则*/
	private String merchRule;
	/** 区域*/
	private String area;
	/** 优惠简介*/
	private String preferentialIntro;
	
	private String cardTypes;
	
	private List<PreferentialsModel> PreferentialsList;
	
	/**
	 * Returns the stored list reference itself, or null before setPreferentialsList runs, so edits
	 * to the returned list change this object's state.
	 */
	public List<PreferentialsModel> getPreferentialsList() {
		return PreferentialsList;
	}
	/**
	 * The parameter differs from the field only in case, so the assignment without this still
	 * targets the field PreferentialsList. Renaming the parameter to match the field would shadow
	 * it, and the line would then assign the parameter to itself.
	 */
	public void setPreferentialsList(List<PreferentialsModel> preferentialsList) {
		PreferentialsList = preferentialsList;
	}
	public String getMerchantName() {
		return merchantName;
	}
	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}
	public String getMerchantAbb() {
		return merchantAbb;
	}
	public void setMerchantAbb(String merchantAbb) {
		this.merchantAbb = merchantAbb;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public String getMerchantPicUrl() {
		return merchantPicUrl;
	}
	public void setMerchantPicUrl(String merchantPicUrl) {
		this.merchantPicUrl = merchantPicUrl;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Coordinates are kept as one string, and no code here splits them into separate numbers.
	 */
	public String getMapCoordinates() {
		return mapCoordinates;
	}
	public void setMapCoordinates(String mapCoordinates) {
		this.mapCoordinates = mapCoordinates;
	}
	public String getWebsiteUrl() {
		return websiteUrl;
	}
	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}
	public String getBusLine() {
		return busLine;
	}
	public void setBusLine(String busLine) {
		this.busLine = busLine;
	}
	public String getMerchRule() {
		return merchRule;
	}
	public void setMerchRule(String merchRule) {
		this.merchRule = merchRule;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getPreferentialIntro() {
		return preferentialIntro;
	}
	public void setPreferentialIntro(String preferentialIntro) {
		this.preferentialIntro = preferentialIntro;
	}
	/**
	 * cardTypes is kept as one string and is not split into separate entries here.
	 */
	public String getCardTypes() {
		return cardTypes;
	}
	public void setCardTypes(String cardTypes) {
		this.cardTypes = cardTypes;
	}
	
	
}

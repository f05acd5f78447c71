/*
 * Holds one result row of the 小眼 search list as a plain mutable bean. It carries a display group
 * (image resource, name, support, discount, region, distance) and a merchant-detail group (number,
 * contact, address, coordinates, card and platform data). Values pass through unchanged, with no
 * parsing, validation or defaults beyond Java's null and 0. It extends SimapleModel and implements
 * Serializable.
 */
package com.zalnotix.shanglian.model;

import java.io.Serializable;

/**
 * 
 *小眼搜索列表返回的信息
 */
public class SosoDistanceListModel extends SimapleModel implements
		Serializable {

	/**
	 * Every field below is optional text except sosoDistanceImage; nothing here trims, checks or
	 * parses the values, so callers must handle null.
	 */
	private String district; // 所在区域
	private String preferentialIntro; // 活动说明
	/**
	 * Only primitive field, so it reads 0 rather than null when never set.
	 */
	private int sosoDistanceImage;// 小眼左侧图片
	private String distanceName;// 单位名称
	private String distanceSupport;// 支持卡类别
	private String distanceDiscount;// 优惠信息
	private String distanceRegion;// 优惠所属区域
	/**
	 * Kept as one raw string; the class never splits it into numbers, so the format is whatever
	 * the producer wrote.
	 */
	private String distance;// 经纬度

	/**
	 * This second group is never set by the six-argument constructor, so it stays null until each
	 * setter is called.
	 */
	private String merchantAbb;// 商户简称
	private String merchantNo;// 商户编号
	private String info;// 单位信息
	private String keyword;// 关键字
	private String logoUrl;// logo地址
	private String telephone;// 电话
	private String address;// 地址
	/**
	 * Separate from distance; the two coordinate-like strings are never synchronised, and setting
	 * one leaves the other as it was.
	 */
	private String mapCoordinates;// 坐标
	private String websiteUrl;// 网址
	private String busLine;// 公交信息
	/**
	 * A string, not a number, so any unit or arithmetic is left to the reader of the value.
	 */
	private String rangKM; // 范围
	private String businessCircle; // 商圈
	private String preferentialType; // 优惠类型
	/**
	 * Kept as text; several card types, if present, are not split into a list here.
	 */
	private String cardTypes; // 卡类型编码
	private String cardMeide; // 卡介质
	private String platform; // 开通平台

	/**
	 * Leaves every String null and sosoDistanceImage 0, for objects filled field by field through
	 * setters.
	 */
	public SosoDistanceListModel() {
		super();
	}

	/**
	 * Fills only the six list-display fields; for example new SosoDistanceListModel(img, "name",
	 * "card", "10%", "area", "coords") leaves merchantNo, telephone and the other merchant fields
	 * null.
	 */
	public SosoDistanceListModel(int sosoDistanceImage, String distanceName,
			String distanceSupport, String distanceDiscount,
			String distanceRegion, String distance) {
		super();
		this.sosoDistanceImage = sosoDistanceImage;
		this.distanceName = distanceName;
		this.distanceSupport = distanceSupport;
		this.distanceDiscount = distanceDiscount;
		this.distanceRegion = distanceRegion;
		this.distance = distance;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getPreferentialIntro() {
		return preferentialIntro;
	}

	public void setPreferentialIntro(String preferentialIntro) {
		this.preferentialIntro = preferentialIntro;
	}

	public int getSosoDistanceImage() {
		return sosoDistanceImage;
	}

	public void setSosoDistanceImage(int sosoDistanceImage) {
		this.sosoDistanceImage = sosoDistanceImage;
	}

	public String getDistanceName() {
		return distanceName;
	}

	public void setDistanceName(String distanceName) {
		this.distanceName = distanceName;
	}

	public String getDistanceSupport() {
		return distanceSupport;
	}

	public void setDistanceSupport(String distanceSupport) {
		this.distanceSupport = distanceSupport;
	}

	public String getDistanceDiscount() {
		return distanceDiscount;
	}

	public void setDistanceDiscount(String distanceDiscount) {
		this.distanceDiscount = distanceDiscount;
	}

	public String getDistanceRegion() {
		return distanceRegion;
	}

	public void setDistanceRegion(String distanceRegion) {
		this.distanceRegion = distanceRegion;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getMerchantAbb() {
		return merchantAbb;
	}

	public void setMerchantAbb(String merchantAbb) {
		this.merchantAbb = merchantAbb;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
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

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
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

	public String getRangKM() {
		return rangKM;
	}

	public void setRangKM(String rangKM) {
		this.rangKM = rangKM;
	}

	public String getBusinessCircle() {
		return businessCircle;
	}

	public void setBusinessCircle(String businessCircle) {
		this.businessCircle = businessCircle;
	}

	public String getPreferentialType() {
		return preferentialType;
	}

	public void setPreferentialType(String preferentialType) {
		this.preferentialType = preferentialType;
	}

	public String getCardTypes() {
		return cardTypes;
	}

	public void setCardTypes(String cardTypes) {
		this.cardTypes = cardTypes;
	}

	public String getCardMeide() {
		return cardMeide;
	}

	public void setCardMeide(String cardMeide) {
		this.cardMeide = cardMeide;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}

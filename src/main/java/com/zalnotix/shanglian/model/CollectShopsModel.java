/*
 * Holds a public list of ShopsDetails entries and a totalCount string, on top of the inherited
 * error fields.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class CollectShopsModel extends SimapleModel{
	public ArrayList<ShopsDetails> details;
	/**
	 * totalCount is text, and no code here ties it to details.size(), so the two can differ.
	 */
	public String totalCount;
	
	/**
	 * ShopsDetails is a public non-static inner class, so creating one needs an existing
	 * CollectShopsModel instance.
	 */
	public class ShopsDetails{
//		merchantNo商户号
		public String merchantNo;
//		keyword关键词
		public String keyword;
//		rangKM与中心点距离（KM）	
		public String rangKM;
		public String address;
//		mapCoordinates地图坐标（经纬度）	
		public String mapCoordinates;
//		cardMeide卡媒介	
		public String cardMeide;
//		cardTypes卡类型
		public String cardTypes;
		public String platform;
//		merchantName商户名称	
		public String merchantName;
//		info简介	
		public String info;
//		preferentialIntro优惠简介
		public String preferentialIntro;
//		discount折扣	
		public String discount;
//		logoUrl	Logo URL
		public String logoUrl;
//		tel电话
		public String telephone;
//		网址
		public String websiteUrl;
//		公交线路
		public String busLine;
		public String district;
		public String city;
		//本地生活	要用的商圈	
		public String circleName;

		public String merchantAbb;
		public String preferentialType;
	}
}

package com.zalnotix.shanglian.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopsModel extends SimapleModel{
	/**
	 * Named detail, as in ShopDetailsModel; totalCount is a String and must be parsed before
	 * counting.
	 */
	public ArrayList<ShopsDetails> detail;
	public String totalCount;
	
	/**
	 * Non-static inner class; an instance needs an enclosing ShopsModel.
	 */
	public class ShopsDetails implements Serializable{
//		merchantNo商户号
		public String merchantNo;
//		keyword关键词
		public String keyword;
//		rangKM与中心点距离（KM）	
		public String rangKM;
		public String district;
		public String address;
//		cardMeide卡媒介	
		public String cardMeide;
//		cardTypes卡类型
		public String cardTypes;
//		platform	平台标识
		public String platform;
//		merchantName商户名称	
		public String merchantName;
//		merchantAbb	商户简称
		public String merchantAbb;
		public String merchantServiceInfo;//商家服务信息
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
		public String preferentialType;
		public String circleName;
//		地图坐标（经纬度）
		public String mapCoordinates;
		public String city;
	}
}

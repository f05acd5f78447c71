/*
 * Holds a list of ShopDetail entries, on top of the inherited error fields. Each entry describes
 * one shop with text fields plus two nested lists, one of Preferentials and one of Ambitus.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class ShopDetailsModel extends SimapleModel{
	public ArrayList<ShopDetail> detail;
	
	/**
	 * ShopDetail, Preferentials and Ambitus are all non-static inner classes, so each instance
	 * needs an enclosing ShopDetailsModel.
	 */
	public class ShopDetail{
		// 优惠折扣
		public String discount;
		// 门店地址
		public String address;
		public String keyword;
		public String merchantPicUrl;
		public String merchantName;
		public String merchantAbb;
		// 服务时段
		public String serviceTime;
		// 所在区域
		public String area;
		public String preferentialIntro;
		// 地图坐标（经纬度）
		public String mapCoordinates;
		public String telephone;
		public String websiteUrl;
		public String busLine;
		public String info;
		// 收藏状态标示
		public String collecStatus;
		// 收藏数
		public String collectNum;
		public String cardMeide;
		public String cardTypes;
		// 商家特色
		public String merchantFeature;
		// 用卡规则
		public String merchRule;
		// 优惠券优惠说明
		public String couponpreferentials;
		// 一般评论数量
		public String normalCommNum;
		// 好评数量
		public String goodCommNum;
		// 差评数量
		public String badCommNum;
		// 优惠金额设置
		public ArrayList<Preferentials> preferentials;
		// 签到送积分范围
		public ArrayList<Ambitus> ambitus;
		// 可抵扣金额
		public String offPwdAmount;
	}

	/**
	 * Holds only a start time and an end time as strings; no code here checks their format or
	 * order.
	 */
	public class Preferentials{
		public String startTime;
		public String endTime;
		
	}
	
	/**
	 * Each entry keeps its merchant number, short name, discount and platform flag as plain
	 * strings.
	 */
	public class Ambitus{
		public String shortName;
		public String merchantNo;
		public String discount;	
		public String platformFlag;

	}
}

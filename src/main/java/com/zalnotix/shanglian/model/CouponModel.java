package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class CouponModel extends SimapleModel{
	public ArrayList<Coupon> details;
	
	public class Coupon{
//		couponAmt	优惠金额	String
//		descibe	描述	String
//		startTime	生效时间
//		endTime	结束时间
//		couponStatus	优惠券状态
//		couponBatchID	券所属批次ID
//		couponLogo	券的logoUrl	String
		public String couponAmt;
		public String descibe;
		public String startTime;
		public String endTime;
		public String couponStatus;
		public String couponBatchID;
		public String couponLogo;
		/**
		 * The only non-String field; defaults to false.
		 */
		public boolean isDrop;
	}
}

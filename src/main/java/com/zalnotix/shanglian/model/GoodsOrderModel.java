package com.zalnotix.shanglian.model;

public class GoodsOrderModel extends SimapleModel {
	/**
	 * Amounts are Strings in fen; divide by 100 for yuan, e.g. "1250" is 12.50.
	 */
	public String goodsAmount;
	public String feeAmount;
	public String payAmount;
	
//	goodsAmount	商品总金额(单位：分)	String
//	feeAmount	优惠买单金额(单位：分)	String
//	payAmount	现金支付金额(单位：分)	String
}

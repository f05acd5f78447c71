package com.zalnotix.shanglian.model;

public class OffPwdModel extends SimapleModel {
	/**
	 * Deductible amount held as a String; parse before arithmetic.
	 */
	public String offPwdAmount;
//	offPwdAmount	可抵扣金额	String
}

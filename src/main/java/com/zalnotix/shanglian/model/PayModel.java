package com.zalnotix.shanglian.model;

public class PayModel extends SimapleModel{
	/**
	 * A single payment status, alongside the inherited error fields.
	 */
	public String payStatus;
//	payStatus	交易流水状态	String
}

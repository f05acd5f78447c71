/*
 * Standalone record of three strings with accessors. It does not extend SimapleModel.
 */
package com.zalnotix.shanglian.model;

public class QueryBalanceModel { 
	private  String quse;//用途
	private  String qDate;//日期
	private  String qMoney;//金额
	/**
	 * All three fields stay null until their setters run.
	 */
	public QueryBalanceModel() {
		super();
	}
	public QueryBalanceModel(String quse, String qDate, String qMoney) {
		super();
		this.quse = quse;
		this.qDate = qDate;
		this.qMoney = qMoney;
	}
	public String getQuse() {
		return quse;
	}
	public void setQuse(String quse) {
		this.quse = quse;
	}
	public String getqDate() {
		return qDate;
	}
	public void setqDate(String qDate) {
		this.qDate = qDate;
	}
	public String getqMoney() {
		return qMoney;
	}
	public void setqMoney(String qMoney) {
		this.qMoney = qMoney;
	}
	
}

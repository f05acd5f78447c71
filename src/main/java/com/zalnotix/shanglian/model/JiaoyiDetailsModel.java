/*
 * Plain transaction record of seven strings with accessors. It does not extend SimapleModel, so it
 * carries no error fields.
 */
package com.zalnotix.shanglian.model;

public class JiaoyiDetailsModel {
	/**
	 * Sets only type, date, money and result; accountName, consumeSite and dcFlag stay null until
	 * their setters run.
	 */
	public JiaoyiDetailsModel(String tradType, String tradDate,
			String tradMoney, String tradResult) {
		super();
		this.tradType = tradType;
		this.tradDate = tradDate;
		this.tradMoney = tradMoney;
		this.tradResult = tradResult;
	}
	/**
	 * Leaves every field null.
	 */
	public JiaoyiDetailsModel() {
		super();
	}
	private String  accountName;
	private String  consumeSite;//消费地点
	/** 交易类型*/
	private String tradType;
	/** 交易日期*/
	private String tradDate;
	/** 交易金额*/
	private String tradMoney;
	/** 交易结果*/
	private String tradResult;
	/**出入账标示**/
	private String dcFlag;
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getConsumeSite() {
		return consumeSite;
	} 
	public void setConsumeSite(String consumeSite) {
		this.consumeSite = consumeSite;
	}
	public String getTradType() {
		return tradType;
	}
	public void setTradType(String tradType) {
		this.tradType = tradType;
	}
	public String getTradDate() {
		return tradDate;
	}
	public void setTradDate(String tradDate) {
		this.tradDate = tradDate;
	}
	/**
	 * The amount is returned as stored text, so any sum or comparison needs parsing by the caller.
	 */
	public String getTradMoney() {
		return tradMoney;
	}
	public void setTradMoney(String tradMoney) {
		this.tradMoney = tradMoney;
	}
	public String getTradResult() {
		return tradResult;
	}
	public void setTradResult(String tradResult) {
		this.tradResult = tradResult;
	}
	public String getDcFlag() {
		return dcFlag;
	}
	public void setDcFlag(String dcFlag) {
		this.dcFlag = dcFlag;
	}
}

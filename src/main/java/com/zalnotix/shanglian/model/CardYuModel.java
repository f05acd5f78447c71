/*
 * Record of strings for one account: names, three balances, card type and consume site. It also
 * holds a list of JiaoyiDetailsModel entries, on top of the inherited error fields. The accessors
 * are plain field reads and writes with no parsing, so every balance stays as text and is null
 * until set.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/***
 * 上联宝卡的余额
 * ***/
public class CardYuModel extends SimapleModel{
	/** 账户名称*/
	private String accountName;
	/** 卡名称*/
	private String cardName;
	/** z+i卡余额*/
	private String balance;
	/** z+i卡卡类型*/
	private String cardType;
	/** z+i卡消费地点 */
	private String consumeSite;
	/** b+卡余额*/
	private String icyumoney;
	/** e+卡余额*/
	private String eBalance;
	/**
	 * The list is stored by reference, so changes the caller makes after setJiaoyiDetailsList show
	 * up through the getter.
	 */
	private List<JiaoyiDetailsModel> jiaoyiDetailsList;
	

	public List<JiaoyiDetailsModel> getJiaoyiDetailsList() {
		return jiaoyiDetailsList;
	}
	public void setJiaoyiDetailsList(List<JiaoyiDetailsModel> jiaoyiDetailsList) {
		this.jiaoyiDetailsList = jiaoyiDetailsList;
	}
	public String getBalance() {
		return balance;	
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getIcyumoney() {
		return icyumoney;
	}
	public void setIcyumoney(String icyumoney) {
		this.icyumoney = icyumoney;
	}
	public String geteBalance() {
		return eBalance;
	}
	public void seteBalance(String eBalance) {
		this.eBalance = eBalance;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public String getConsumeSite() {
		return consumeSite;
	}
	public void setConsumeSite(String consumeSite) {
		this.consumeSite = consumeSite;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	
}

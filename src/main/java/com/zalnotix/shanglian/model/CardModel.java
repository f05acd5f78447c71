/*
 * Serializable card record that holds three strings with plain accessors, on top of the inherited
 * error fields.
 */
package com.zalnotix.shanglian.model;

import java.io.Serializable;

/***
 * 用户卡的一些基本信息
 * **/
public class CardModel extends SimapleModel implements Serializable {
	/**
	 * SimapleModel is not Serializable, so errorCode and failureDetail are never written to the
	 * stream. After deserialization they come from SimapleModel's no-arg constructor and read
	 * null.
	 */
	private static final long serialVersionUID = 1L;
	private String cardSessionKey;
	private String prepaidCardMask;
	private String cardType;
	
	
	public String getCardSessionKey() {
		return cardSessionKey;
	}
	public void setCardSessionKey(String cardSessionKey) {
		this.cardSessionKey = cardSessionKey;
	}
	public String getPrepaidCardMask() {
		return prepaidCardMask;
	}
	public void setPrepaidCardMask(String prepaidCardMask) {
		this.prepaidCardMask = prepaidCardMask;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	
}

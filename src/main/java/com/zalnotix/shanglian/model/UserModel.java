/*
 * Holds the signed-in member's profile fields as text plus a cache of bound cards. The card count
 * is kept apart from the cached list so screens can compare the two. deletePerpaidCardCount lowers
 * the count by one. setCardList keeps cardList non-null, so callers may call size() without a
 * check.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员信息：登录(BM0010)与个人信息(BM0007)的应答，由UserParser填写；
 * BaseApplication.userModel保存当前会员，卡列表缓存在cardList中
 */
public class UserModel extends SimapleModel {
	private String memberSessionKey;
	private String phoneNumber;
	private String isNewMessage;
	private String balance;
	private String headUrl;
	private String memberNameWithCode;
	private String memberMaskName;
	private String memberName;
	/**
	 * 绑定的卡张数，以文本保存，如"3"
	 */
	private String perpaidCardCount;
	/**
	 * 绑定的卡列表，从不为null，未读取时为空
	 */
	private List<CardModel> cardList = new ArrayList<CardModel>();

	public String getMemberSessionKey() {
		return memberSessionKey;
	}
	public void setMemberSessionKey(String memberSessionKey) {
		this.memberSessionKey = memberSessionKey;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public String getIsNewMessage() {
		return isNewMessage;
	}
	public void setIsNewMessage(String isNewMessage) {
		this.isNewMessage = isNewMessage;
	}
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getMemberNameWithCode() {
		return memberNameWithCode;
	}
	public void setMemberNameWithCode(String memberNameWithCode) {
		this.memberNameWithCode = memberNameWithCode;
	}
	public void setMemberMaskName(String memberMaskName) {
		this.memberMaskName = memberMaskName;
	}
	public String getMemberName() {
		return memberName;
	}
	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}
	public String getPerpaidCardCount() {
		return perpaidCardCount;
	}
	public void setPerpaidCardCount(String perpaidCardCount) {
		this.perpaidCardCount = perpaidCardCount;
	}
	/**
	 * 删除一张卡后张数减一；张数不是数字时不变
	 */
	public void deletePerpaidCardCount() {
		// For example, "3" becomes "2" and "0" becomes "-1". A null or non-numeric count makes
		// parseInt throw NumberFormatException, which is ignored, so the value stays as it was.
		try {
			perpaidCardCount = String.valueOf(Integer.parseInt(perpaidCardCount) - 1);
		} catch (NumberFormatException e) {
		}
	}
	public List<CardModel> getCardList() {
		// Returns the live list, not a copy, so callers that change it change the cache.
		return cardList;
	}
	/**
	 * null视为空列表
	 */
	public void setCardList(List<CardModel> cardList) {
		this.cardList = cardList == null ? new ArrayList<CardModel>() : cardList;
	}
}

/*
 * Public card key and card type strings on top of the inherited error fields.
 */
package com.zalnotix.shanglian.model;

public class BindCardModel extends SimapleModel {
	public String cardSessionKey;
	public String cardType;
}

/*
 * Carries one merchant key string beside the inherited error fields.
 */
package com.zalnotix.shanglian.model;

public class BusinessLoginModel extends SimapleModel {
	// 商户用户标识
	public String merchantSessionKey;
}

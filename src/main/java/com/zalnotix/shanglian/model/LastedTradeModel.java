package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class LastedTradeModel extends SimapleModel {
	public ArrayList<LastedTradeDetails> details;
	/**
	 * Non-static inner class; each instance needs an enclosing LastedTradeModel.
	 */
	public class LastedTradeDetails{
//		merchantNo	商户号	String
		public String merchantNo;
//		merchantName	商户名称	String
		public String merchantName;
//		merchantAbb	商户简称	String
		public String merchantAbb;
//		consumeTime	消费时间	String
		public String consumeTime;
//		logoUrl	商户LogoURL	String
		public String logoUrl;
//		consumeSite	消费地点	
		public String consumeSite;
	}
}

package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class BusinessTradeModel extends SimapleModel {
	public ArrayList<BusinessTradeDetials> details;
	
	/**
	 * Non-static inner class, so an instance needs an enclosing BusinessTradeModel. Amounts and
	 * times are plain strings.
	 */
	public class BusinessTradeDetials{
		public String cardNo;
		public String tradeTime;
		public String terminalNo;
		public String terminalSeqNo;
		public String tradeAmount;
		public String tradeType;

		// cardNo, 卡号
		// tradeTime, 交易时间
		// terminalNo 终端号
		// terminalSeqNo 终端流水号
		// tradeAmount, 交易金额
		// tradeType	交易类型
	}
}

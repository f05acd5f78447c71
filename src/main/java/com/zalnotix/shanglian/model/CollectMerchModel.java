/*
 * Holds a list of MerchDetails entries and a total count kept as a String, on top of the inherited
 * error fields.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class CollectMerchModel extends SimapleModel{
	public ArrayList<MerchDetails> details;
	public String totalCount;
	
	/**
	 * MerchDetails is package-private and non-static, so only this package can name it, and each
	 * instance is tied to an enclosing CollectMerchModel.
	 */
	class MerchDetails{
		public String merchantNo;
		public String keyword	;
		public String rangKM;
		public String cardMeide;
		public String cardTypes;
		public String platform;
		public String merchantName;
		public String merchantAbb;
		public String city	;
		public String district;
		public String address	;
		public String mapCoordinates;
		public String telephone;
		public String websiteUrl;
		public String busLine;
		public String info;
		public String preferentialIntro	;
		public String preferentialType;
		public String businessCircle;
		public String logoUrl;
	}
}

/*
 * Holds a public list of GoodsDetail entries, each with an id string and an amount string.
 */
package com.zalnotix.shanglian.model;

import java.util.ArrayList;

public class GoodsModle extends SimapleModel{
	public ArrayList<GoodsDetail> details;
	public class GoodsDetail{
		public String goodsId;
		public String goodsAmount;
	}
}

/*
 * Wraps a list of spinner entries in a SimapleModel subclass so it travels as one object.
 */
package com.zalnotix.shanglian.model;

import java.util.List;

/**
 * 小眼搜索 优惠商区,向前一段距离的数据
 */
public class SosoSpinnerListModel extends SimapleModel{

	/**
	 * Stays null until setList is called; the getter returns the stored list reference itself.
	 */
	private List<SosoSpinnerModel> list;

	public List<SosoSpinnerModel> getList() {
		return list;
	}

	public void setList(List<SosoSpinnerModel> list) {
		this.list = list;
	}
	
}

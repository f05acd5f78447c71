/*
 * Holds one spinner entry as a key and a value, plus an optional count, all stored as strings.
 */
package com.zalnotix.shanglian.model;

/**
 * 小眼搜索 优惠商区,向前一段距离的数据
 */
public class SosoSpinnerModel{

	/**
	 * Not taken by either constructor; it stays null unless setStatisticsCount is called.
	 */
	private String statisticsCount;
	private String dataKey;
	private String dateValue;
	
	public String getStatisticsCount() {
		return statisticsCount;
	}

	public void setStatisticsCount(String statisticsCount) {
		this.statisticsCount = statisticsCount;
	}

	public SosoSpinnerModel(){
		super();
	}

	/**
	 * Sets key and value together; statisticsCount is left null, so callers needing it must set it
	 * separately.
	 */
	public SosoSpinnerModel(String dataKey, String dateValue) {
		super();
		this.dataKey = dataKey;
		this.dateValue = dateValue;
	}

	public String getDataKey() {
		return dataKey;
	}

	public void setDataKey(String dataKey) {
		this.dataKey = dataKey;
	}

	public String getDateValue() {
		return dateValue;
	}

	public void setDateValue(String dateValue) {
		this.dateValue = dateValue;
	}
}

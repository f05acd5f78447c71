/*
 * Base class that gives each subclass an errorCode string and a failureDetail string with
 * accessors. Both read null until set.
 */
package com.zalnotix.shanglian.model;

/**
 * 公共的errorcode以及failuredetail
 * **/
public class SimapleModel {
	private String errorCode;
	private String failureDetail;
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getFailureDetail() {
		return failureDetail;
	}
	public void setFailureDetail(String failureDetail) {
		this.failureDetail = failureDetail;
	}
}

/*
 * Holder for one app display entry, storing the type code and current code passed to its setters.
 */
package com.zalnotix.shanglian.parser;

/**
 * 应用展示(BM0012)中的一项：类型代码与当前选用的代码
 */
public class ShanglianAppModel {
	private String typeCode;
	private String currentCode;

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
	public void setCurrentCode(String currentCode) {
		this.currentCode = currentCode;
	}
}

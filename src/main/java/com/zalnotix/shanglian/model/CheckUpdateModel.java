/*
 * Four public string fields that describe an update check, on top of the inherited error fields.
 */
package com.zalnotix.shanglian.model;

public class CheckUpdateModel extends SimapleModel{
	public String updateInf;
	public String appVersion;
	public String downloadUrl;
	public String isUpdate;
	
//	updateInf=更新信息
//	appVersion=版本编号
//	downloadUrl=下载链接
//	isUpdate=信息标识
}

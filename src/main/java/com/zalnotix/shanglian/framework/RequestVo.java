/*
 * Describes one request for NetUtil: the form fields, which address to use, the parser for the
 * reply, and whether a progress dialog appears.
 */
package com.zalnotix.shanglian.framework;

import java.util.HashMap;

/**
 * @Description 请求参数封装实体类
 */
public class RequestVo {
	// 请求参数，以表单(UTF-8)方式提交
	public HashMap<String, String> requestDataMap;
	// true时请求fullUrl，false时请求NetFinal.url
	public boolean useFullUrl;
	public String fullUrl;
	// 解析返回内容的解析器
	public BaseParser<?> jsonParser;
	// 是否显示等待进度框，默认显示
	public Boolean showDlg = true;
}

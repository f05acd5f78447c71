/*
 * Checks a phone number against one precompiled pattern; null gives false instead of reaching the
 * matcher.
 */
package com.zalnotix.shanglian.util;

import java.util.regex.Pattern;

/**
 * @Description 数据校验工具类
 */
public class DataUtil {

	// 大陆手机号：1开头，第二位3-9，共11位数字
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean checkPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}

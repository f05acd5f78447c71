/*
 * Null-tolerant emptiness check; a string of only spaces counts as not empty.
 */
package com.zalnotix.shanglian.util;

/**
 * @Description 字符串工具类
 */
public class StringUtil {

	/**
	 * null或空串返回true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}

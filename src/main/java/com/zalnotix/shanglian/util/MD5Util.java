/*
 * Builds the text that gets signed from a string map: keys sorted by String order, each pair
 * written as key=value and joined with &, with no encoding.
 */
package com.zalnotix.shanglian.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * @Description 签名相关工具类
 */
public class MD5Util {

	/**
	 * 按参数名升序拼接成"key1=value1&key2=value2"的待签名串
	 */
	public static String mapStringKeySortToLinkString(Map<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			// The & goes before every pair except the first, so {b=2, a=1} gives "a=1&b=2" and an
			// empty map gives "".
			if (i > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(params.get(key));
		}
		return sb.toString();
	}
}

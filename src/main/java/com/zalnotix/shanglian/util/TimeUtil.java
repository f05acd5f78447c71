/*
 * Formats the current moment as fourteen digits, with a new formatter on each call so no
 * SimpleDateFormat is shared.
 */
package com.zalnotix.shanglian.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 时间工具类
 */
public class TimeUtil {

	/**
	 * 当前时间"yyyyMMddHHmmss"，如"20150601123045"，用于订单号
	 */
	public static String getTime() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}
}

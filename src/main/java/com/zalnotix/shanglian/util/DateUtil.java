/*
 * Reformats compact dates and tests whether a date is not later than today, with no time of day
 * involved.
 */
package com.zalnotix.shanglian.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * @Description 日期工具类
 */
public class DateUtil {

	/**
	 * 把"yyyyMMdd"转成"yyyy-MM-dd"，如"20150601"得"2015-06-01"；其它格式原样返回
	 */
	public static String format(String date) {
		try {
			SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
			// With strict parsing, impossible dates such as 20150231 throw and are returned
			// unchanged; null also lands in the catch and comes back as null.
			in.setLenient(false);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(in.parse(date));
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * 日期(月份从1开始)不晚于今天返回true
	 */
	public static boolean checkDate2(int year, int month, int day) {
		Calendar now = Calendar.getInstance();
		// Packs dates as yyyymmdd integers so one comparison orders them; MONTH is zero-based,
		// hence the +1.
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
				+ now.get(Calendar.DAY_OF_MONTH);
		return year * 10000 + month * 100 + day <= today;
	}
}

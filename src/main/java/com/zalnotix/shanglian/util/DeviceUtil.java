/*
 * Reads the display metrics and the app's own version name through the given context.
 */
package com.zalnotix.shanglian.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * @Description 设备信息工具类
 */
public class DeviceUtil {

	/**
	 * 屏幕尺寸信息
	 */
	public static DisplayMetrics getScreenInfo(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 应用的版本名，读取失败返回空串
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, callers get an empty string instead of a checked
			// exception.
			return "";
		}
	}
}

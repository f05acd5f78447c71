package com.zalnotix.shanglian.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import java.io.File;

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
			return "";
		}
	}

	/**
	 * 清理缓存目录，返回清理掉的文件个数
	 */
	public static int clearCacheFolder(File dir) {
		return IOHelper.clearCacheFolder(dir);
	}

	/**
	 * 目录下文件的总大小(字节)
	 */
	public static long totalFileSize(File dir) {
		return IOHelper.totalFileSize(dir);
	}
}
